/*
 * Shows a file's instruments and percussion side by side. Each program number is listed with the
 * name that MIDIInstrumentData maps to it, next to a one-column table of percussion note numbers.
 */
package gui;

import data.MIDIInstrumentData;

import java.awt.GridLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The instruments of a file by program number and name, and its percussion notes.
 */
public class InstrumentDialog extends javax.swing.JDialog {

    public InstrumentDialog(java.awt.Frame parent, boolean modal, List<Integer> instruments, List<Integer> percussions, String title) {
        super(parent, modal);
        initComponents(instruments, percussions);
        setTitle(title);
        setLocationRelativeTo(parent);
    }

    private void initComponents(List<Integer> instruments, List<Integer> percussions) {
        DefaultTableModel instrumentModel = new DefaultTableModel(new String[]{"Program", "Instrument"}, 0);
        // The map goes from name to program number, so names have to be found by a reverse search.
        Map<String, Integer> names = new MIDIInstrumentData().getAllInstruments();
        for (int instrument : instruments) {
            String name = "";
            // Scans every entry; if several names share the number, the last one iterated wins,
            // and no match leaves the name empty.
            for (Map.Entry<String, Integer> entry : names.entrySet()) {
                // The Integer value is unboxed to int here, so the comparison is by value.
                if (entry.getValue() == instrument) {
                    name = entry.getKey();
                }
            }
            instrumentModel.addRow(new Object[]{instrument, name});
        }
        DefaultTableModel percussionModel = new DefaultTableModel(new String[]{"Percussion note"}, 0);
        for (int percussion : percussions) {
            percussionModel.addRow(new Object[]{percussion});
        }
        tInstruments = new JTable(instrumentModel);
        tPercussions = new JTable(percussionModel);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridLayout(1, 2, 5, 5));
        getContentPane().add(new JScrollPane(tInstruments));
        getContentPane().add(new JScrollPane(tPercussions));
        // Fixed size instead of pack, so the two scroll panes get a usable area even with long
        // lists.
        setSize(600, 300);
    }

    private javax.swing.JTable tInstruments;
    private javax.swing.JTable tPercussions;
}
