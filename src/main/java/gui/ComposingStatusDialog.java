/*
 * Wait dialog with an indeterminate progress bar that is shown while the composer runs; it stays
 * up until the composer calls Finished.
 */
package gui;

import java.awt.BorderLayout;

/**
 * Shown while the composer runs.
 */
public class ComposingStatusDialog extends javax.swing.JDialog {

    public ComposingStatusDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        lblStatus = new javax.swing.JLabel("Composing, please wait ...");
        proBar = new javax.swing.JProgressBar();

        setTitle("Compose");
        // The close box does nothing, so the user cannot dismiss the dialog before Finished
        // disposes it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        lblStatus.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        proBar.setIndeterminate(true);
        getContentPane().add(lblStatus, BorderLayout.CENTER);
        getContentPane().add(proBar, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Called by the composer when the composition is done.
     */
    public void Finished() {
        // If the dialog is modal, disposing it also lets the blocked setVisible call of its opener
        // return.
        dispose();
    }

    private javax.swing.JLabel lblStatus;
    private javax.swing.JProgressBar proBar;
}
