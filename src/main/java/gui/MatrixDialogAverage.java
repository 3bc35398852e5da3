/*
 * Adds two count tables, for instrument groups and keys, and a save button to the pitch matrix.
 * Saving looks up the category whose name equals the dialog title and deletes its stored note
 * amounts, instruments and tonalities. It then inserts one row for each non-zero pitch count,
 * instrument group and key, all over one connection that is closed at the end. If no category has
 * that name, it shows an error and changes nothing.
 */
package gui;

import data.IInstrument;
import data.INoteAmount;
import data.ITonality;

import database.DatabaseInterface;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jm.music.data.Note;

/**
 * The average of several files: pitch shares in percent, instrument groups and keys, which can
 * be saved as the statistics of the category named by the title.
 */
public class MatrixDialogAverage extends MatrixDialog {

    private int[] pitches;
    private LinkedHashMap<String, Integer> instrumentGroup;
    private LinkedHashMap<String, Integer> keyGroup;
    private String user, pw, url;

    public MatrixDialogAverage(java.awt.Frame parent, boolean modal, int[] pitches, LinkedHashMap<String, Integer> instrumentGroup,
            LinkedHashMap<String, Integer> keyGroup, String title, String user, String pw, String url) {
        // The super constructor builds the pitch table into the CENTER of the content pane first.
        super(parent, modal, pitches, title);
        this.pitches = pitches;
        this.instrumentGroup = instrumentGroup;
        this.keyGroup = keyGroup;
        this.user = user;
        this.pw = pw;
        this.url = url;
        // Both classes declare a private initComponents, so the super constructor ran
        // MatrixDialog's and this call runs this class's own.
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        btnSave = new javax.swing.JButton("save in database");
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        javax.swing.JPanel panGroups = new javax.swing.JPanel(new GridLayout(1, 2, 5, 5));
        panGroups.add(new JScrollPane(countTable("Instrument group", instrumentGroup)));
        panGroups.add(new JScrollPane(countTable("Key", keyGroup)));
        panGroups.setPreferredSize(new java.awt.Dimension(640, 250));
        // SOUTH and NORTH leave CENTER to the pitch table that MatrixDialog placed there.
        getContentPane().add(panGroups, BorderLayout.SOUTH);
        getContentPane().add(btnSave, BorderLayout.NORTH);
        pack();
    }

    private JTable countTable(String name, LinkedHashMap<String, Integer> counts) {
        DefaultTableModel model = new DefaultTableModel(new String[]{name, "Count"}, 0);
        // LinkedHashMap keeps insertion order, so the rows follow the order in which the caller
        // filled the map.
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            model.addRow(new Object[]{entry.getKey(), entry.getValue()});
        }
        return new JTable(model);
    }

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {
        SaveInDatabase();
    }

    /**
     * Replaces the note amounts, instruments and tonalities of the category named by the title.
     */
    public void SaveInDatabase() {
        DatabaseInterface dbi = new DatabaseInterface(user, pw, url);
        // The category is identified only by the window title, so the title must be the exact
        // category name.
        int category = dbi.getCategoryIdForName(getTitle());
        if (category == -1) {
            dbi.closeConnection();
            JOptionPane.showMessageDialog(this, "There is no category " + getTitle(), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Old rows are deleted before the inserts, so saving twice replaces the data instead of
        // adding a second copy.
        dbi.deleteNoteAmount(category);
        dbi.deleteInstrument(category);
        dbi.deleteTonality(category);
        for (int pitch = 0; pitch < pitches.length; pitch++) {
            // Zero counts are skipped, so only pitches that occur get a row.
            if (pitches[pitch] > 0) {
                INoteAmount noteAmount = new INoteAmount();
                // A jMusic Note of that pitch, with length 1, is built only to get its name.
                noteAmount.setName(new Note(pitch, 1).getNote());
                // Pitch 61 gives 61 / 12 - 1 = 4, named C#, matching the rows of the table.
                noteAmount.setOctave(pitch / 12 - 1);
                noteAmount.setPitch(pitch);
                noteAmount.setAmount(pitches[pitch]);
                noteAmount.setCategory(category);
                dbi.insertNoteAmount(noteAmount);
            }
        }
        for (Map.Entry<String, Integer> entry : instrumentGroup.entrySet()) {
            if (entry.getValue() > 0) {
                IInstrument instrument = new IInstrument();
                instrument.setInstrument(entry.getKey());
                instrument.setCount(entry.getValue());
                instrument.setCategory(category);
                dbi.insertInstrument(instrument);
            }
        }
        // keys are named "Major C#" or "Minor A"
        for (Map.Entry<String, Integer> entry : keyGroup.entrySet()) {
            if (entry.getValue() > 0) {
                ITonality tonality = new ITonality();
                // "Major C#" keeps the text after the first space, "C#"; a key without a space
                // stays whole, since indexOf gives -1 and the substring starts at 0.
                tonality.setKey(entry.getKey().substring(entry.getKey().indexOf(" ") + 1));
                // Any key not starting with "Major" is stored as minor.
                tonality.setMajor(entry.getKey().startsWith("Major"));
                tonality.setCount(entry.getValue());
                tonality.setCategory(category);
                dbi.insertTonality(tonality);
            }
        }
        // Closed only here, after all inserts; the early return above closes it on its own.
        dbi.closeConnection();
    }

    private javax.swing.JButton btnSave;
}
