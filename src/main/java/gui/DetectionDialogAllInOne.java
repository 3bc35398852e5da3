/*
 * Creates a new category under the typed name for the user in AnalyserForm.username. If the insert
 * succeeds, it hands the new id, the name and the submotif choice to the AnalyserForm and flags it
 * to start detection. A name that already exists keeps the dialog open with an error, and Cancel
 * closes it without touching the form.
 */
package gui;

import database.DatabaseInterface;

import java.awt.GridLayout;

import javax.swing.JOptionPane;

/**
 * Names the new category that "Store New Category" creates.
 */
public class DetectionDialogAllInOne extends javax.swing.JDialog {

    private AnalyserForm parent;

    public DetectionDialogAllInOne(AnalyserForm parent, boolean modal, String username, String name) {
        super(parent, modal);
        this.parent = parent;
        initComponents();
        // Prefills the suggested name, which the user may edit.
        txtName.setText(name);
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        txtName = new javax.swing.JTextField(20);
        // Submotifs are stored unless the user unticks this.
        chkSubmotifs = new javax.swing.JCheckBox("store submotifs", true);
        btnStart = new javax.swing.JButton("Start");
        btnCancel = new javax.swing.JButton("Cancel");

        setTitle("Store New Category");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridLayout(0, 2, 5, 5));
        getContentPane().add(new javax.swing.JLabel("New category:"));
        getContentPane().add(txtName);
        getContentPane().add(chkSubmotifs);
        getContentPane().add(new javax.swing.JLabel());
        getContentPane().add(btnStart);
        getContentPane().add(btnCancel);
        btnStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStartActionPerformed(evt);
            }
        });
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        pack();
    }

    private void btnStartActionPerformed(java.awt.event.ActionEvent evt) {
        String name = txtName.getText();
        DatabaseInterface dbi = new DatabaseInterface(AnalyserForm.DB_USER, AnalyserForm.DB_PASSWORD, AnalyserForm.DB_URL);
        // A return of -1 is read as the name being taken already.
        int id = dbi.insertCategory(name, AnalyserForm.username);
        // Closed before the result is checked, so the error path releases the connection too.
        dbi.closeConnection();
        if (id == -1) {
            JOptionPane.showMessageDialog(this, "The category " + name + " exists already", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        parent.setCategoryID(id);
        parent.setCategoryName(name);
        parent.setSubmotifs(chkSubmotifs.isSelected());
        // Set last, so the start flag is raised only after id, name and submotif choice are in
        // place.
        parent.setStartDetect(true);
        // Disposed only on success; after an error the user can type another name.
        dispose();
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnStart;
    private javax.swing.JCheckBox chkSubmotifs;
    private javax.swing.JTextField txtName;
}
