/*
 * Collects settings for the genetic composer and shows what it returns: category, a key taken from
 * the category's stored tonalities, tempo, length, start population, fitness, the three operator
 * switches, and a table of instruments with volumes. Choosing a category refills the key list.
 * Compose reads the table and the controls, shows a status dialog, builds the composer on a
 * background thread, and hands the result back on the event thread, where it is stored in
 * composition. Play, Stop, Save and Note sheet are enabled only while composition is non-null, so
 * their handlers rely on that. Each database query opens and closes its own DatabaseInterface.
 */
package gui;

import compose.PolyphonGeneticComposer;

import data.ITonality;
import data.MIDIInstrumentData;

import database.DatabaseInterface;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.io.File;
import java.util.LinkedHashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import jm.music.data.Score;
import jm.util.Write;

import midi.MIDIAnalyser;
import midi.MIDIPlayer;
import midi.MidiToSheetMusic;

/**
 * Settings for the genetic composer, and the composition it returns.
 */
public class PolyphoneComposingDialog extends javax.swing.JDialog {

    /**
     * The composer's number for unpitched percussion.
     */
    private static final int PERCUSSION = 200;

    /**
     * path is the folder the save chooser opens in.
     */
    private String user, pw, url, path;
    private LinkedHashMap<String, Integer> categories;
    /**
     * Instrument name to program number; the names fill cmbInstrument in the map's order, and Add
     * looks the chosen name up here.
     */
    private LinkedHashMap<String, Integer> instrumentNumbers = new MIDIInstrumentData().getAllInstruments();
    /**
     * Null until a compose run succeeds; stays at the last result until the next run replaces it.
     */
    private Score composition = null;

    public PolyphoneComposingDialog(java.awt.Frame parent, boolean modal, String user, String pw, String url, String path) {
        super(parent, modal);
        this.user = user;
        this.pw = pw;
        this.url = url;
        this.path = path;
        // Must come before initComponents, which builds cmbInstrument from this map's keys, so
        // that "Percussion" appears in the list.
        instrumentNumbers.put("Percussion", PERCUSSION);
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
        cmbKey = new javax.swing.JComboBox<>();
        // Integer arguments make these models hold Integer values, which the (int) casts in the
        // compose thread unbox; spnFitness is built from doubles, so it holds Double for its
        // (double) cast.
        spnTempo = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(120, 20, 300, 1));
        spnLength = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(10, 1, 600, 1));
        spnPopulation = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(5, 2, 100, 1));
        spnFitness = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0.5, 0.0, 1.0, 0.05));
        chkCrossover = new javax.swing.JCheckBox("Crossover", true);
        chkNPointCrossover = new javax.swing.JCheckBox("n-point Crossover", true);
        chkMutation = new javax.swing.JCheckBox("Mutation", true);
        cmbInstrument = new javax.swing.JComboBox<>(instrumentNumbers.keySet().toArray(new String[0]));
        // Volume runs 0 to 127, the range of a MIDI velocity or volume value.
        spnVolume = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(100, 0, 127, 1));
        btnAdd = new javax.swing.JButton("Add");
        btnRemove = new javax.swing.JButton("Remove");
        // Columns are name, program number and volume; cells cannot be edited, so rows come only
        // from Add, and Compose reads columns 1 and 2 as ints.
        tInstruments = new javax.swing.JTable(new DefaultTableModel(new String[]{"Instrument", "Program", "Volume"}, 0) {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        btnCompose = new javax.swing.JButton("Compose");
        btnPlay = new javax.swing.JButton(new javax.swing.ImageIcon(getClass().getResource("/icons/play.png")));
        btnStop = new javax.swing.JButton(new javax.swing.ImageIcon(getClass().getResource("/icons/stop.png")));
        btnSave = new javax.swing.JButton(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png")));
        btnSheet = new javax.swing.JButton(new javax.swing.ImageIcon(getClass().getResource("/icons/Note.png")));
        btnClose = new javax.swing.JButton("Close");

        setTitle("Compose");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Adding the first category in the constructor selects it and fires this listener, so the
        // key list is filled without user action.
        cmbCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbCategoryActionPerformed(evt);
            }
        });
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        btnCompose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnComposeActionPerformed(evt);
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
        btnSave.setToolTipText("Save");
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        btnSheet.setToolTipText("Note sheet");
        btnSheet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSheetActionPerformed(evt);
            }
        });
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        // Closing the dialog, by its frame or by Close, stops any playback.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                btnStopActionPerformed(null);
            }
        });
        // The result buttons start disabled because composition is still null.
        setResultButtons(false);

        // Two columns, so each label sits beside its control.
        javax.swing.JPanel panSettings = new javax.swing.JPanel(new GridLayout(0, 2, 5, 5));
        panSettings.add(new javax.swing.JLabel("Category:"));
        panSettings.add(cmbCategory);
        panSettings.add(new javax.swing.JLabel("Key:"));
        panSettings.add(cmbKey);
        panSettings.add(new javax.swing.JLabel("Tempo:"));
        panSettings.add(spnTempo);
        panSettings.add(new javax.swing.JLabel("Track length (seconds):"));
        panSettings.add(spnLength);
        panSettings.add(new javax.swing.JLabel("Start population:"));
        panSettings.add(spnPopulation);
        panSettings.add(new javax.swing.JLabel("Fitness:"));
        panSettings.add(spnFitness);
        panSettings.add(chkCrossover);
        panSettings.add(chkNPointCrossover);
        panSettings.add(chkMutation);
        // Empty cell beside chkMutation, so cmbInstrument and its add panel start the next row
        // together.
        panSettings.add(new javax.swing.JLabel());
        panSettings.add(cmbInstrument);
        javax.swing.JPanel panAdd = new javax.swing.JPanel(new GridLayout(1, 0, 5, 5));
        panAdd.add(spnVolume);
        panAdd.add(btnAdd);
        panAdd.add(btnRemove);
        panSettings.add(panAdd);
        javax.swing.JPanel panButtons = new javax.swing.JPanel();
        panButtons.add(btnPlay);
        panButtons.add(btnStop);
        panButtons.add(btnSave);
        panButtons.add(btnSheet);
        panButtons.add(btnCompose);
        panButtons.add(btnClose);
        JScrollPane scrollInstruments = new JScrollPane(tInstruments);
        scrollInstruments.setPreferredSize(new java.awt.Dimension(450, 120));
        getContentPane().add(panSettings, BorderLayout.NORTH);
        getContentPane().add(scrollInstruments, BorderLayout.CENTER);
        getContentPane().add(panButtons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Lists the keys of the category's files, the most common first.
     */
    private void cmbCategoryActionPerformed(java.awt.event.ActionEvent evt) {
        // Cleared first so keys of the previous category do not remain.
        cmbKey.removeAllItems();
        DatabaseInterface dbi = new DatabaseInterface(user, pw, url);
        // Each item reads like "C# major (3)", the number in brackets being the tonality's count.
        for (ITonality t : dbi.getTonalities(categories.get((String) cmbCategory.getSelectedItem()))) {
            cmbKey.addItem(t.getKey() + (t.isMajor() ? " major (" : " minor (") + t.getCount() + ")");
        }
        dbi.closeConnection();
    }

    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
        // The program number comes from the name; the same instrument can be added more than once,
        // each as its own row.
        String name = (String) cmbInstrument.getSelectedItem();
        ((DefaultTableModel) tInstruments.getModel()).addRow(new Object[]{name, instrumentNumbers.get(name), spnVolume.getValue()});
    }

    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt) {
        // getSelectedRow is -1 when no row is selected, so Remove does nothing then.
        if (tInstruments.getSelectedRow() != -1) {
            ((DefaultTableModel) tInstruments.getModel()).removeRow(tInstruments.getSelectedRow());
        }
    }

    /**
     * Runs the composer off the event thread while a status dialog is shown.
     */
    private void btnComposeActionPerformed(java.awt.event.ActionEvent evt) {
        DefaultTableModel model = (DefaultTableModel) tInstruments.getModel();
        // A key exists only when the category has stored tonalities, and the composer needs at
        // least one instrument row.
        if (cmbKey.getSelectedItem() == null || model.getRowCount() == 0) {
            JOptionPane.showMessageDialog(this, "Choose a category with a key and at least one instrument", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Parallel arrays: row i gives program instruments[i] and volume volumes[i]; final so the
        // background thread can read them.
        final int[] instruments = new int[model.getRowCount()];
        final int[] volumes = new int[model.getRowCount()];
        for (int i = 0; i < instruments.length; i++) {
            instruments[i] = (int) model.getValueAt(i, 1);
            volumes[i] = (int) model.getValueAt(i, 2);
        }
        // "C# minor (3)" is handed on as "C# minor"
        String item = (String) cmbKey.getSelectedItem();
        // Cut at the last space so the space inside "C# minor" survives.
        final String key = item.substring(0, item.lastIndexOf(" "));
        final int category = categories.get((String) cmbCategory.getSelectedItem());
        // Not modal, so this method goes on to start the thread while the status dialog is shown;
        // it is also handed to the composer.
        final ComposingStatusDialog csd = new ComposingStatusDialog(this, false);
        csd.setVisible(true);
        // Compose and the result buttons are off during a run, so no second run can start while
        // one is working.
        setResultButtons(false);
        btnCompose.setEnabled(false);
        // The composer runs off the event thread, so the dialogs stay responsive while it works.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PolyphonGeneticComposer composer = new PolyphonGeneticComposer(category, (int) spnTempo.getValue(),
                        (int) spnLength.getValue(), instruments, volumes, (int) spnPopulation.getValue(),
                        (double) spnFitness.getValue(), key, user, pw, url, csd, chkCrossover.isSelected(),
                        chkNPointCrossover.isSelected(), chkMutation.isSelected());
                // The result is handed back through invokeLater so the status dialog, the buttons
                // and composition are changed on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        csd.dispose();
                        btnCompose.setEnabled(true);
                        composition = composer.getComposition();
                        // A null result leaves the result buttons disabled and explains the two
                        // cases to the user.
                        if (composition == null) {
                            JOptionPane.showMessageDialog(PolyphoneComposingDialog.this,
                                    "No composition could be made.\nEither the category has no motifs that fit these instruments and this key,\n"
                                    + "or the bred beats left the playable pitch range or could not be chained.", "Information",
                                    JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            setResultButtons(true);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Called with false at start and when a run begins, and with true only after a non-null
     * composition.
     */
    private void setResultButtons(boolean b) {
        btnPlay.setEnabled(b);
        btnStop.setEnabled(b);
        btnSave.setEnabled(b);
        btnSheet.setEnabled(b);
    }

    private void btnPlayActionPerformed(java.awt.event.ActionEvent evt) {
        // composition is non-null here, since this button is enabled only after a successful run.
        MIDIPlayer.play(new MIDIAnalyser().analyseTask(composition));
    }

    private void btnStopActionPerformed(java.awt.event.ActionEvent evt) {
        // MIDIPlayer.stop throws NullPointerException when nothing has been played yet; that case
        // is ignored.
        try {
            MIDIPlayer.stop();
        } catch (NullPointerException npe) {
            // nothing plays
        }
    }

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {
        // Opens in path and shows only .mid files, with "composition.mid" as the proposed name.
        JFileChooser fc = new JFileChooser(path);
        fc.setFileFilter(new FileNameExtensionFilter("MIDIs", "mid", "MID"));
        fc.setAcceptAllFileFilterUsed(false);
        fc.setSelectedFile(new File("composition.mid"));
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            String fileName = fc.getSelectedFile().getAbsolutePath();
            // The check ignores case, so "song.MID" is kept as it is while "song" becomes
            // "song.mid".
            if (!fileName.toLowerCase().endsWith(".mid")) {
                fileName += ".mid";
            }
            Write.midi(composition, fileName);
        }
    }

    private void btnSheetActionPerformed(java.awt.event.ActionEvent evt) {
        JFrame sheet = new MidiToSheetMusic(composition, true).getNoteSheetFrame();
        // as the main window's note sheets: no larger than that window, scrolled, and taking input
        // while this modal dialog stays open
        sheet.setSize(Math.min(sheet.getWidth(), getOwner().getWidth()), Math.min(sheet.getHeight(), getOwner().getHeight()));
        sheet.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        sheet.setVisible(true);
    }

    private void btnCloseActionPerformed(java.awt.event.ActionEvent evt) {
        // dispose leads to windowClosed, which stops playback.
        dispose();
    }

    private javax.swing.JButton btnAdd;
    private javax.swing.JButton btnClose;
    private javax.swing.JButton btnCompose;
    private javax.swing.JButton btnPlay;
    private javax.swing.JButton btnRemove;
    private javax.swing.JButton btnSave;
    private javax.swing.JButton btnSheet;
    private javax.swing.JButton btnStop;
    private javax.swing.JCheckBox chkCrossover;
    private javax.swing.JCheckBox chkMutation;
    private javax.swing.JCheckBox chkNPointCrossover;
    private javax.swing.JComboBox<String> cmbCategory;
    private javax.swing.JComboBox<String> cmbInstrument;
    private javax.swing.JComboBox<String> cmbKey;
    private javax.swing.JTable tInstruments;
    private javax.swing.JSpinner spnFitness;
    private javax.swing.JSpinner spnLength;
    private javax.swing.JSpinner spnPopulation;
    private javax.swing.JSpinner spnTempo;
    private javax.swing.JSpinner spnVolume;
}
