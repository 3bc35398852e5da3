/*
 * Dialog for choosing one of the user's existing categories. initCategories must run before it is
 * shown, because it fills the combo box from the database. Start passes the chosen category's id
 * and name, plus the submotif choice, to the AnalyserForm and flags detection to start.
 */
package gui;

import database.DatabaseInterface;

import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Chooses the category the detected motifs are stored in.
 */
public class DetectionDialogLarge extends javax.swing.JDialog {

    private AnalyserForm parent;
    /**
     * Maps category name to id; the names are the combo items, so the selected item is looked up
     * here. Empty until initCategories runs.
     */
    private HashMap<String, Integer> categories = new HashMap<>();

    public DetectionDialogLarge(AnalyserForm parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        cmbCategory = new javax.swing.JComboBox<>();
        chkSubmotifs = new javax.swing.JCheckBox("store submotifs", true);
        btnStart = new javax.swing.JButton("Start");
        btnCancel = new javax.swing.JButton("Cancel");

        setTitle("Add motifs to database");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridLayout(0, 2, 5, 5));
        getContentPane().add(new javax.swing.JLabel("Category:"));
        getContentPane().add(cmbCategory);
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

    /**
     * Fills the list with the categories of the given user.
     */
    public void initCategories(String username) {
        DatabaseInterface dbi = new DatabaseInterface(AnalyserForm.DB_USER, AnalyserForm.DB_PASSWORD, AnalyserForm.DB_URL);
        // Replaces the whole map, so entries loaded for an earlier user do not linger.
        categories = dbi.getCategories(username);
        dbi.closeConnection();
        // Clears old items because the same dialog can be filled again later.
        cmbCategory.removeAllItems();
        // HashMap iteration order is unspecified, so the list is not sorted by name or by id.
        for (String name : categories.keySet()) {
            cmbCategory.addItem(name);
        }
        // Repacks because longer names can widen the combo box.
        pack();
    }

    private void btnStartActionPerformed(java.awt.event.ActionEvent evt) {
        String name = (String) cmbCategory.getSelectedItem();
        // The selection is null when the list is empty, that is when the user has no category.
        if (name == null) {
            JOptionPane.showMessageDialog(this, "You have to choose a category", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The name came from this same map, so the lookup finds the id stored with it.
        parent.setCategoryID(categories.get(name));
        parent.setCategoryName(name);
        parent.setSubmotifs(chkSubmotifs.isSelected());
        parent.setStartDetect(true);
        dispose();
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnStart;
    private javax.swing.JCheckBox chkSubmotifs;
    private javax.swing.JComboBox<String> cmbCategory;
}
