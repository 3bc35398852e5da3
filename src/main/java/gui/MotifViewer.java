/*
 * Lists the motif ids stored for one category, filtered by tempo and by "interesting" level, and
 * draws the chosen motif as sheet music that can be played. The constructor loads the category map
 * and fills cmbCategory, whose action listener runs the filter query and refills the list.
 * Selecting an id reads its notes, key and time signature, builds a jMusic Score in motifScore,
 * and puts its sheet in panSheet. Play reads that shared score. Each database step opens its own
 * DatabaseInterface and closes it before returning.
 */
package gui;

import data.Beat;
import data.MultiBeat;
import data.NoteData;

import database.DatabaseInterface;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

import midi.MIDIAnalyser;
import midi.MIDIPlayer;
import midi.MidiToSheetMusic;

/**
 * Lists the stored motifs of a category and draws and plays the chosen one.
 */
public class MotifViewer extends javax.swing.JDialog {

    /**
     * Kept only to open a fresh DatabaseInterface for each query, since no connection stays open
     * between events.
     */
    private String user, pw, url;
    /**
     * Category name to database id, in the order the database returns them; the names fill
     * cmbCategory, and the filter looks the chosen name up here to get the id for its query.
     */
    private LinkedHashMap<String, Integer> categories;
    /**
     * Stays null until a motif is selected, and Play does nothing while it is null; each new
     * selection replaces it.
     */
    private Score motifScore = null;

    public MotifViewer(java.awt.Frame parent, boolean modal, String user, String pw, String url) {
        super(parent, modal);
        this.user = user;
        this.pw = pw;
        this.url = url;
        // Components and listeners must exist before categories are added, because adding the
        // first item to an empty JComboBox selects it and fires its action listener, which fills
        // the motif list.
        initComponents();
        DatabaseInterface dbi = new DatabaseInterface(user, pw, url);
        categories = dbi.getCategoriesOrdered();
        dbi.closeConnection();
        for (String name : categories.keySet()) {
            cmbCategory.addItem(name);
        }
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        cmbCategory = new javax.swing.JComboBox<>();
        // Index 0, "all", means no filter; indices 1 and 2 equal their labels and are passed on as
        // the filter value.
        cmbTempo = new javax.swing.JComboBox<>(new String[]{"all", "1", "2"});
        cmbInteresting = new javax.swing.JComboBox<>(new String[]{"all", "1", "2"});
        // The filter and selection handlers cast the model back to DefaultListModel, so the model
        // must stay of this type.
        lstMotifs = new javax.swing.JList<>(new DefaultListModel<Integer>());
        panSheet = new javax.swing.JPanel(new BorderLayout());
        btnPlay = new javax.swing.JButton(new javax.swing.ImageIcon(getClass().getResource("/icons/play.png")));
        btnStop = new javax.swing.JButton(new javax.swing.ImageIcon(getClass().getResource("/icons/stop.png")));

        setTitle("Motif Viewer");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // One listener shared by all three combos, so a change to any of them reruns the query
        // with all current filter values.
        java.awt.event.ActionListener filter = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterActionPerformed(evt);
            }
        };
        cmbCategory.addActionListener(filter);
        cmbTempo.addActionListener(filter);
        cmbInteresting.addActionListener(filter);
        lstMotifs.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                lstMotifsValueChanged(evt);
            }
        });
        btnPlay.setToolTipText("Play");
        btnPlay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPlayActionPerformed(evt);
            }
        });
        btnStop.setToolTipText("Stop");
        btnStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStopActionPerformed(evt);
            }
        });
        // With DISPOSE_ON_CLOSE, windowClosed follows dispose; stopping here keeps the sequencer
        // from playing on after the dialog is gone. The handler ignores its event, so null is
        // enough.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                btnStopActionPerformed(null);
            }
        });

        javax.swing.JPanel panTop = new javax.swing.JPanel();
        panTop.add(new javax.swing.JLabel("Category:"));
        panTop.add(cmbCategory);
        panTop.add(new javax.swing.JLabel("Tempo:"));
        panTop.add(cmbTempo);
        panTop.add(new javax.swing.JLabel("Interesting:"));
        panTop.add(cmbInteresting);
        panTop.add(btnPlay);
        panTop.add(btnStop);
        JScrollPane scrollMotifs = new JScrollPane(lstMotifs);
        scrollMotifs.setPreferredSize(new java.awt.Dimension(100, 400));
        JScrollPane scrollSheet = new JScrollPane(panSheet);
        scrollSheet.setPreferredSize(new java.awt.Dimension(600, 400));
        getContentPane().add(panTop, BorderLayout.NORTH);
        getContentPane().add(scrollMotifs, BorderLayout.WEST);
        getContentPane().add(scrollSheet, BorderLayout.CENTER);
        pack();
    }

    /**
     * Lists the motifs of the chosen category that pass the tempo and interesting filters.
     */
    private void filterActionPerformed(java.awt.event.ActionEvent evt) {
        // No selected item means no category to query, so the list is left as it is.
        if (cmbCategory.getSelectedItem() == null) {
            return;
        }
        int category = categories.get((String) cmbCategory.getSelectedItem());
        int tempo = cmbTempo.getSelectedIndex();
        int interesting = cmbInteresting.getSelectedIndex();
        DatabaseInterface dbi = new DatabaseInterface(user, pw, url);
        LinkedList<Integer> ids;
        // The query is chosen by which filters are "all": for example tempo index 2 with
        // interesting index 0 calls getTempoMotifsForCategory(category, 2), and both nonzero call
        // getSpecificMotifsForCategory.
        if (tempo == 0 && interesting == 0) {
            ids = dbi.getAllMotifsForCategory(category);
        } else if (interesting == 0) {
            ids = dbi.getTempoMotifsForCategory(category, tempo);
        } else if (tempo == 0) {
            ids = dbi.getInterestingMotifsForCategory(category, interesting);
        } else {
            ids = dbi.getSpecificMotifsForCategory(category, tempo, interesting);
        }
        dbi.closeConnection();
        DefaultListModel<Integer> model = (DefaultListModel<Integer>) lstMotifs.getModel();
        // Cleared first so the list shows only the latest query's ids, in the order returned.
        model.clear();
        for (int id : ids) {
            model.addElement(id);
        }
    }

    private void lstMotifsValueChanged(javax.swing.event.ListSelectionEvent evt) {
        Integer id = lstMotifs.getSelectedValue();
        // Events during a mouse drag are skipped so only the final selection loads from the
        // database; a null id means nothing is selected.
        if (evt.getValueIsAdjusting() || id == null) {
            return;
        }
        DatabaseInterface dbi = new DatabaseInterface(user, pw, url);
        Part part = new Part();
        // A polyphonic motif is several rows of notes, each row becoming its own phrase in the one
        // part; a monophonic motif is a single list and gives one phrase.
        if (dbi.isPolyphonMotif(id)) {
            MultiBeat mb = dbi.getPolyphonMotif(id);
            part.setInstrument(mb.getInstrument());
            for (NoteData[] row : mb.getBeat()) {
                part.addPhrase(toPhrase(row));
            }
        } else {
            Beat b = dbi.getMonophonMotif(id);
            part.setInstrument(b.getInstrument());
            part.addPhrase(toPhrase(b.getBeat().toArray(new NoteData[0])));
        }
        // The key's tonic is the text before the first space, and it counts as major when the text
        // ends in "major"; "C# minor" gives tonic "C#" and major false, so the key text must
        // contain a space.
        String key = dbi.getMotifKey(id);
        // signature[0] is the numerator and signature[1] the denominator, used both for the score
        // and for the sheet drawing.
        int[] signature = dbi.getMotifNumeratorAndDenominator(id);
        // Closed only after the key and signature reads, which need the same connection as the
        // note reads.
        dbi.closeConnection();

        // Replaced before drawing, so Play always plays the motif whose sheet is shown.
        motifScore = new Score("Motif " + id);
        motifScore.setNumerator(signature[0]);
        motifScore.setDenominator(signature[1]);
        motifScore.add(part);
        // the key reads "C# minor"
        MidiToSheetMusic mtsm = new MidiToSheetMusic(motifScore, false, signature[0], signature[1],
                key.substring(0, key.indexOf(" ")), key.endsWith("major"));
        // The old sheet is removed before the new component is added; revalidate and repaint are
        // needed for the panel to lay out and show the change.
        panSheet.removeAll();
        panSheet.add(mtsm.getNoteSheetJScoreComponent(), BorderLayout.CENTER);
        panSheet.revalidate();
        panSheet.repaint();
    }

    /**
     * One jMusic note per note of the motif, lasting its quantized duration in quarters.
     */
    private Phrase toPhrase(NoteData[] notes) {
        // Every phrase starts at 0.0, so all rows of a polyphonic motif sound together from the
        // start.
        Phrase phrase = new Phrase(0.0);
        for (NoteData nd : notes) {
            // Notes with a quantized duration of zero or less are dropped; setting the duration
            // makes each note sound for its full rhythm value rather than the constructor's own
            // length.
            if (nd.getQuantizedDuration() > 0) {
                Note n = new Note(nd.getPitch(), nd.getQuantizedDuration());
                n.setDuration(nd.getQuantizedDuration());
                phrase.add(n);
            }
        }
        return phrase;
    }

    private void btnPlayActionPerformed(java.awt.event.ActionEvent evt) {
        if (motifScore != null) {
            // MIDIPlayer.play stops any score already playing before it starts this one.
            MIDIPlayer.play(new MIDIAnalyser().analyseTask(motifScore));
        }
    }

    private void btnStopActionPerformed(java.awt.event.ActionEvent evt) {
        // MIDIPlayer.stop throws NullPointerException when nothing has been played yet; catching
        // it lets Stop and window close do nothing in that case.
        try {
            MIDIPlayer.stop();
        } catch (NullPointerException npe) {
            // nothing plays
        }
    }

    /**
     * All created in initComponents, before any listener can run.
     */
    private javax.swing.JButton btnPlay;
    private javax.swing.JButton btnStop;
    private javax.swing.JComboBox<String> cmbCategory;
    private javax.swing.JComboBox<String> cmbInteresting;
    private javax.swing.JComboBox<String> cmbTempo;
    private javax.swing.JList<Integer> lstMotifs;
    private javax.swing.JPanel panSheet;
}
