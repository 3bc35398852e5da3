/*
 * Status window for the five steps of storing a new category. Each label starts disabled, and
 * setLabelEnabled brings a step's label to the enabled look and appends a check mark once that
 * step finishes.
 */
package gui;

import java.awt.GridLayout;

import javax.swing.JLabel;

/**
 * Shows which steps of "Store New Category" are done; a step's label is enabled once it is.
 */
public class AllInOneStatusDialog extends javax.swing.JDialog {

    public AllInOneStatusDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        setTitle("Store New Category");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // One column with as many rows as labels are added, with 5 px gaps.
        getContentPane().setLayout(new GridLayout(0, 1, 5, 5));
        labels = new JLabel[] {
            new JLabel("1. Average saved (note amounts, instruments, keys)"),
            new JLabel("2. Motifs stored"),
            new JLabel("3. Beat transitions stored"),
            new JLabel("4. Beat tempo set"),
            new JLabel("5. Interesting measures set")};
        for (JLabel label : labels) {
            label.setEnabled(false);
            label.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 10, 2, 10));
            getContentPane().add(label);
        }
        pack();
    }

    /**
     * Marks step 1 to 5 as done.
     */
    public void setLabelEnabled(int step) {
        // step is 1-based, so step 1 maps to labels[0]; 0 or anything above 5 throws
        // ArrayIndexOutOfBoundsException. Calling it twice for one step appends a second check
        // mark.
        labels[step - 1].setEnabled(true);
        labels[step - 1].setText(labels[step - 1].getText() + " \u2713");
        // Repacks because the longer text can widen the dialog.
        pack();
    }

    private JLabel[] labels;
}
