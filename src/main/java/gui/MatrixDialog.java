/*
 * Dialog with a non-editable table of per-pitch counts. The pitches array is cut into rows of
 * twelve, and each row is labelled with its octave, with column 1 being C.
 */
package gui;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * How often each pitch occurs, one row per octave and one column per note.
 */
public class MatrixDialog extends javax.swing.JDialog {

    private static final String[] NOTES = {"C", "C#", "D", "Eb", "E", "F", "F#", "G", "Ab", "A", "Bb", "B"};

    public MatrixDialog(java.awt.Frame parent, boolean modal, int[] pitches, String title) {
        super(parent, modal);
        initComponents(pitches);
        setTitle(title);
        setLocationRelativeTo(parent);
    }

    private void initComponents(int[] pitches) {
        String[] columns = new String[NOTES.length + 1];
        columns[0] = "Octave";
        System.arraycopy(NOTES, 0, columns, 1, NOTES.length);
        DefaultTableModel model = new DefaultTableModel(columns, 0) {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };
        // pitch 0 is C of octave -1, so 128 pitches fill eleven rows
        for (int octave = 0; octave * 12 < pitches.length; octave++) {
            Object[] row = new Object[columns.length];
            // The row label is shifted by one, so pitch 60 lands in row 5, labelled octave 4.
            row[0] = octave - 1;
            // The second bound guards against an array whose length is not a multiple of 12.
            for (int note = 0; note < 12 && octave * 12 + note < pitches.length; note++) {
                row[note + 1] = pitches[octave * 12 + note];
            }
            model.addRow(row);
        }
        tPitches = new JTable(model);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        JScrollPane scrollPane = new JScrollPane(tPitches);
        scrollPane.setPreferredSize(new java.awt.Dimension(640, 220));
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        pack();
    }

    protected javax.swing.JTable tPitches;
}
