/*
 * Lets the user load a MIDI file, pick the genre it came from and a target genre with a target
 * key, and build a converted copy of the score. Genres, their instrument lists and their key
 * counts come from DatabaseInterface, and each genre change refreshes the part table through
 * fillTable. On Convert, each part takes the program number of its mapped group, and the copy is
 * transposed to the chosen key. MIDIAnalyser then turns it into an IScore, which the Play and Save
 * buttons use. The file chooser fills scr, and the original can be played on its own at any time
 * after loading.
 */
package gui;

import data.IInstrument;
import data.IScore;
import data.ITonality;

import database.DatabaseInterface;

import java.awt.Rectangle;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;
import jm.music.tools.Mod;
import jm.util.Play;
import jm.util.Read;
import jm.util.Write;

import midi.KeyFinder;
import midi.MIDIAnalyser;
import midi.MIDIPlayer;

public class ConvertDialog extends javax.swing.JDialog {
	private String user = "";
	private String pw = "";
	private String url = "";
	private String path = "";
	/**
	 * Maps each category name shown in both genre combo boxes to its database id, which
	 * getInstruments and getTonalities take.
	 */
	private HashMap<String, Integer> categories = new HashMap<String, Integer>();
	/**
	 * The score read from the chosen MIDI file; it is never transposed or re-instrumented, so it
	 * stays the source for the table, key detection, "play original" and each new conversion.
	 */
	private Score scr = new Score();
	/**
	 * Instrument lists of the target genre (iinew) and the previous genre (iiold);
	 * getTargetInstrument pairs them by list position.
	 */
	private ArrayList<IInstrument> iinew;
	private ArrayList<IInstrument> iiold;
	/**
	 * The copy of scr that btnConvertActionPerformed re-instruments and transposes.
	 */
	private Score newScr = null;
	/**
	 * Analysed form of the converted score; playback and saving both read it, and it stays null
	 * until the first conversion.
	 */
	private IScore iScr;
	/**
	 * Index equals semitones above C, so TransposeScore's duration array and getHalftoneSteps
	 * share this order; FormatKeys rewrites A#, D# and G# to the flat spellings used here.
	 */
	private String[] transposeStep = new String[] { "C", "C#", "D", "Eb",
			"E", "F", "F#", "G", "Ab", "A", "Bb", "B" };
	/**
	 * True while the original is not playing, so the next click on btnPlayOriginal starts it;
	 * false while it plays, so the next click stops it.
	 */
	private boolean StartStop = true;
	private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnConvert;
    private javax.swing.JButton btnMidi;
    private javax.swing.JButton btnPlay;
    private javax.swing.JButton btnPlayOriginal;
    private javax.swing.JButton btnSave;
    private javax.swing.JButton btnStop;
    private javax.swing.JComboBox cmbGenre;
    private javax.swing.JComboBox<String> cmbKey;
    private javax.swing.JComboBox cmbPrevGenre;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel panDown;
    private javax.swing.JPanel panMiddle;
    private javax.swing.JPanel panUp;
    private javax.swing.JTable tabParts;
    private javax.swing.JTextField txtMidi;

	/**
	 * Creates new form ConvertDialog
	 */
	public ConvertDialog(java.awt.Frame parent, boolean modal, String user, String pw, String url, String path) {
		super(parent, modal);
		initComponents();
		this.path = path;
		this.user = user;
		this.pw = pw;
		this.url = url;
		// Playback and saving stay disabled until a file is loaded (play original) or a conversion
		// has produced iScr (play, save).
		btnPlay.setEnabled(false);
		btnStop.setEnabled(false);
		btnSave.setEnabled(false);
		btnPlayOriginal.setEnabled(false);

		// Zentrierung
		Rectangle parentBounds = parent.getBounds();
		// Centres the dialog over the parent, using the size pack() gave it in initComponents; for
		// example a 800x600 parent at (100,50) and a 400x300 dialog give x = 400-200+100 = 300 and
		// y = 300-150+50 = 200.
		this.setBounds(
				(int) (parentBounds.getWidth() / 2 - this.getBounds()
						.getWidth() / 2) + (int) parentBounds.getX(),
				(int) (parentBounds.getHeight() / 2 - this.getBounds()
						.getHeight() / 2) + (int) parentBounds.getY(),
				(int) this.getBounds().getWidth(), (int) this.getBounds()
						.getHeight());

		// One connection serves all the start-up queries and is closed at the end of the
		// constructor.
		DatabaseInterface dbi = new DatabaseInterface(user, pw, url);
		LinkedHashMap<String, Integer> cat = dbi.getCategoriesOrdered();
		Iterator it = cat.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			// Both combo boxes get the same names in the database's order, so both start on the
			// first category.
			cmbPrevGenre.addItem(pairs.getKey());
			cmbGenre.addItem(pairs.getKey());
			// The map lets the handlers turn the selected name back into the category id.
			categories.put(pairs.getKey().toString(), (int) pairs.getValue());
		}
		// Loads the instrument lists for whatever each combo box selects now, so fillTable can map
		// parts before the user changes any genre.
		iiold = dbi.getInstruments(categories.get(cmbPrevGenre.getSelectedItem()
				.toString()));
		iinew = dbi.getInstruments(categories.get(cmbGenre.getSelectedItem()
				.toString()));

		// Each key entry has the form "<key> major|minor (<count>)", which TransposeScore later
		// splits at the first and last space.
		if (categories.containsKey(cmbGenre.getSelectedItem().toString())) {
			int i = categories
					.get(cmbGenre.getSelectedItem().toString());
			ArrayList<ITonality> ito = dbi.getTonalities(i);
			for (ITonality t : ito) {
				if (t.isMajor()) {
					cmbKey.addItem(t.getKey() + " major (" + t.getCount() + ")");
				} else {
					cmbKey.addItem(t.getKey() + " minor (" + t.getCount() + ")");
				}
			}
		}

		dbi.closeConnection();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panUp = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        txtMidi = new javax.swing.JTextField();
        btnMidi = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        cmbPrevGenre = new javax.swing.JComboBox<>();
        cmbGenre = new javax.swing.JComboBox();
        jLabel4 = new javax.swing.JLabel();
        btnPlayOriginal = new javax.swing.JButton();
        panMiddle = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        cmbKey = new javax.swing.JComboBox<>();
        jScrollPane1 = new javax.swing.JScrollPane();
        tabParts = new javax.swing.JTable();
        panDown = new javax.swing.JPanel();
        btnCancel = new javax.swing.JButton();
        btnConvert = new javax.swing.JButton();
        btnStop = new javax.swing.JButton();
        btnPlay = new javax.swing.JButton();
        btnSave = new javax.swing.JButton();

        // Closing by the window frame disposes the dialog; formWindowClosing runs first and stops
        // any playback.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Convert MIDI Genre");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        panUp.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel1.setText("MIDI:");

        btnMidi.setText("...");
        btnMidi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnMidiActionPerformed(evt);
            }
        });

        jLabel2.setText("previous Genre:");

        cmbPrevGenre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbPrevGenreActionPerformed(evt);
            }
        });

        cmbGenre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbGenreActionPerformed(evt);
            }
        });

        jLabel4.setText("Target-Genre:");

        btnPlayOriginal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/play.png"))); // NOI18N
        btnPlayOriginal.setToolTipText("Play");
        btnPlayOriginal.setFocusable(false);
        btnPlayOriginal.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnPlayOriginal.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnPlayOriginal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPlayOriginalActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panUpLayout = new javax.swing.GroupLayout(panUp);
        panUp.setLayout(panUpLayout);
        panUpLayout.setHorizontalGroup(
            panUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panUpLayout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(panUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4)
                    .addGroup(panUpLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnPlayOriginal, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(txtMidi)
                    .addComponent(cmbGenre, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cmbPrevGenre, javax.swing.GroupLayout.Alignment.LEADING, 0, 289, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addComponent(btnMidi, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(39, 39, 39))
        );
        panUpLayout.setVerticalGroup(
            panUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panUpLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(panUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(panUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(txtMidi, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnMidi))
                    .addComponent(btnPlayOriginal, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(cmbPrevGenre, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmbGenre, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panMiddle.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel3.setText("Key:");

        // Part column holds the Integer part index, and the two String columns hold the mapped
        // target group and the part's own group; no cell is editable, so the table only changes
        // through fillTable.
        tabParts.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Part", "mapped Instrument", "Instrument"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Integer.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // The table scrolls inside panMiddle below the key selector.
        jScrollPane1.setViewportView(tabParts);

        javax.swing.GroupLayout panMiddleLayout = new javax.swing.GroupLayout(panMiddle);
        panMiddle.setLayout(panMiddleLayout);
        panMiddleLayout.setHorizontalGroup(
            panMiddleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panMiddleLayout.createSequentialGroup()
                .addGap(32, 32, 32)
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panMiddleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(cmbKey, 0, 344, Short.MAX_VALUE))
                .addGap(84, 84, 84))
        );
        panMiddleLayout.setVerticalGroup(
            panMiddleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panMiddleLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panMiddleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(cmbKey, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                .addContainerGap())
        );

        panDown.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        btnCancel.setText("Close");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        btnConvert.setText("Convert");
        btnConvert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConvertActionPerformed(evt);
            }
        });

        btnStop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/stop.png"))); // NOI18N
        btnStop.setToolTipText("Stop");
        btnStop.setFocusable(false);
        btnStop.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnStop.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStopActionPerformed(evt);
            }
        });

        btnPlay.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/play.png"))); // NOI18N
        btnPlay.setToolTipText("Play");
        btnPlay.setFocusable(false);
        btnPlay.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnPlay.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnPlay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPlayActionPerformed(evt);
            }
        });

        btnSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        btnSave.setToolTipText("Save");
        btnSave.setFocusable(false);
        btnSave.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnSave.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panDownLayout = new javax.swing.GroupLayout(panDown);
        panDown.setLayout(panDownLayout);
        panDownLayout.setHorizontalGroup(
            panDownLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panDownLayout.createSequentialGroup()
                .addGap(65, 65, 65)
                .addComponent(btnPlay, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnStop, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnSave, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnConvert)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancel)
                .addGap(24, 24, 24))
        );
        panDownLayout.setVerticalGroup(
            panDownLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panDownLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(panDownLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(btnSave, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnPlay, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnStop, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(panDownLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btnCancel)
                        .addComponent(btnConvert)))
                .addContainerGap())
        );

        // The three etched panels stack vertically at their preferred heights and stretch to the
        // dialog width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(panUp, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(panMiddle, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(panDown, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panUp, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panMiddle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panDown, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // pack() fixes the dialog size here, before the constructor reads getBounds for centering.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnConvertActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnConvertActionPerformed
		// An empty name field means no file has been loaded yet, since btnMidiActionPerformed is
		// the only place that sets it.
		if (txtMidi.getText().equals("")) {
			JOptionPane
					.showMessageDialog(this,
							"Please select a MIDI-File to convert.", "Error",
							JOptionPane.ERROR_MESSAGE);
		} else {
			// The conversion works on a copy, so scr stays untouched for "play original" and for
			// later conversions.
			newScr = scr.copy();
			// Row i was built from part i of scr by fillTable, and the copy keeps the same part
			// order, so row index and part index match.
			DefaultTableModel tableModel = (DefaultTableModel) tabParts
					.getModel();

			int instr;
			for (int i = 0; i < tableModel.getRowCount(); i++) {
				// Column 1 holds the mapped group name; a name no case matches, such as
				// "Percussion" or the empty string, yields 200.
				instr = getInstrumentFromGroup(tableModel.getValueAt(i, 1)
						.toString());
				// Parts without a mapping keep their original program number.
				if (instr != 200) {
					newScr.getPart(i).setInstrument(instr);
				}
			}

			// Transposition comes after the instrument changes and changes the same copy in place.
			newScr = TransposeScore(newScr);

			// Convert Score to IScore
			MIDIAnalyser analyser = new MIDIAnalyser();
			// Later steps (play, save) use this analysed IScore and not newScr.
			iScr = analyser.analyseTask(newScr);

			// Play and save become available only after a conversion has produced iScr.
			btnPlay.setEnabled(true);
			btnSave.setEnabled(true);
		}
    }// GEN-LAST:event_btnConvertActionPerformed

	/**
	 * Sums the rounded duration of each pitch class of scr into twelve bins, lets KeyFinder pick
	 * the current key, and transposes every non-drum part of s by the shortest step count to the
	 * key chosen in cmbKey. It then sets s's key quality from the chosen mode and returns s.
	 */
	private Score TransposeScore(Score s) {
		// Durations für die Noten-Gewichtung initialisieren
		double[] noteDurations = new double[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0 };
		// Rounds to at most two decimals; the replace below turns a locale decimal comma back into
		// a point so Double.valueOf can parse it, for example 0.3333 becomes "0,33" and then 0.33.
		DecimalFormat roundDuration = new DecimalFormat("#.##");

		// The durations come from scr, the unconverted score; since s was copied from scr and not
		// yet transposed, the pitches are the same.
		for (Part p : scr.getPartArray()) {
			for (Phrase ip : p.getPhraseArray()) {
				for (Note in : ip.getNoteArray()) {
					// Skips rests, which jMusic gives the pitch Integer.MIN_VALUE.
					if (in.getPitch() != Integer.MIN_VALUE) {
						double duration = in.getRhythmValue();
						duration = Double.valueOf(roundDuration
								.format(duration).replace(",", "."));

						// Bins follow transposeStep's order; a name that matches no case adds
						// nothing.
						switch (in.getNote()) {
						case "C":
							noteDurations[0] += duration;
							break;
						case "C#":
							noteDurations[1] += duration;
							break;
						case "D":
							noteDurations[2] += duration;
							break;
						case "Eb":
							noteDurations[3] += duration;
							break;
						case "E":
							noteDurations[4] += duration;
							break;
						case "F":
							noteDurations[5] += duration;
							break;
						case "F#":
							noteDurations[6] += duration;
							break;
						case "G":
							noteDurations[7] += duration;
							break;
						case "Ab":
							noteDurations[8] += duration;
							break;
						case "A":
							noteDurations[9] += duration;
							break;
						case "Bb":
							noteDurations[10] += duration;
							break;
						case "B":
							noteDurations[11] += duration;
							break;
						}
					}
				}
			}
		}

		// Tonart ermitteln
		KeyFinder kf = new KeyFinder(noteDurations);
		// Keeps the text after the first space of KeyFinder's result as the current key name.
		String oldKey = kf.getKey().substring(
				kf.getKey().indexOf(" ") + 1);
		// For an entry such as "Eb minor (3)" this yields "Eb", and the next expression takes the
		// text between the first and last space, "minor".
		String newKey = cmbKey.getSelectedItem().toString()
				.substring(0, cmbKey.getSelectedItem().toString().indexOf(" "));
		String newMajor = cmbKey
				.getSelectedItem()
				.toString()
				.substring(
						cmbKey.getSelectedItem().toString().indexOf(" ") + 1,
						cmbKey.getSelectedItem().toString().lastIndexOf(" "));

		// Tonart vergleichen
		int Steps = getHalftoneSteps(oldKey, newKey);

		// PARTS transponieren
		for (Part p : s.getPartArray()) {
			// Channel 9 is the General MIDI drum channel; transposing it would swap drum sounds,
			// so those parts are left alone.
			if (p.getChannel() != 9) {
				Mod.transpose(p, Steps);
			}
		}

		// Key quality 0 is set for "major", and 1 for any other mode text.
		if (newMajor.equalsIgnoreCase("major")) {
			s.setKeyQuality(0);
		} else {
			s.setKeyQuality(1);
		}

		// The score passed in is changed in place and then returned.
		return s;
	}

	/**
	 * Rewrites the sharp names A#, D# and G# to the flats in transposeStep; any other name passes
	 * through unchanged.
	 */
	private String FormatKeys(String s) {
		switch (s) {
		case "A#":
			s = "Bb";
			break;
		case "D#":
			s = "Eb";
			break;
		case "G#":
			s = "Ab";
			break;
		}
		return s;
	}

	/**
	 * Returns the signed semitone shift from one key name to another, choosing the shorter way
	 * around the twelve-step circle. A name found nowhere in transposeStep counts as index 0, C.
	 */
	private int getHalftoneSteps(String From, String To) {
		int StepOld = 0;
		int StepNew = 0;

		// Without this, a key spelled A#, D# or G# would match nothing and fall back to C.
		From = FormatKeys(From);
		To = FormatKeys(To);

		// The match ignores case, so "bb" and "Bb" give the same index.
		for (int i = 0; i < transposeStep.length; i++) {
			if (transposeStep[i].equalsIgnoreCase(From)) {
				StepOld = i;
			}

			if (transposeStep[i].equalsIgnoreCase(To)) {
				StepNew = i;
			}
		}

		// Kürzesten weg ermitteln
		int x1 = StepOld - StepNew;
		// Traced for C (0) to A (9): x1 = -9 becomes 3, x2 = 9 is not negative so x1 flips to -3,
		// and -3 is returned, three semitones down instead of nine up.
		int x2 = StepNew - StepOld;

		// Traced for C (0) to D (2): x1 = -2 becomes 10, x2 = 2 flips x1 to -10, and since |-10|
		// is not below |2| the result is 2.
		if (x1 < 0) {
			x1 = x1 + 12;
		} else {
			x1 *= -1;
		}

		// Traced for D (2) to C (0): x1 = 2 becomes -2, x2 = -2 becomes 10, and -2 is returned.
		if (x2 < 0) {
			x2 = x2 + 12;
		} else {
			x1 *= -1;
		}

		// On a tie, as for C to F# (6 either way), x2 = 6 is returned; equal keys give 0.
		if (Math.abs(x1) < Math.abs(x2)) {
			return x1;
		} else {
			return x2;
		}
	}

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnCancelActionPerformed
    	// Disposing does not stop playback here, since windowClosing fires only for the window
    	// frame.
    	this.dispose();
    }// GEN-LAST:event_btnCancelActionPerformed

    private void btnMidiActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnMidiActionPerformed
		// The chooser opens at path, which holds the previously loaded file once one was chosen.
		JFileChooser fc = new JFileChooser(path);
		fc.setMultiSelectionEnabled(false);
		FileNameExtensionFilter filter = new FileNameExtensionFilter("MIDIs",
				"mid", "MID");
		fc.setFileFilter(filter);
		// Only .mid or .MID files can be chosen.
		fc.setAcceptAllFileFilterUsed(false);
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// path now points at the file itself, so the next chooser opens in its folder.
			path = fc.getSelectedFile().toString();
			// The shown name drops the last four characters, the ".mid" extension, and also
			// becomes the score title and the default save name.
			txtMidi.setText(fc.getSelectedFile().getName()
					.substring(0, fc.getSelectedFile().getName().length() - 4));
			// Reads the file into the shared scr field, so the table and any later conversion use
			// the new file.
			Read.midi(scr, path);
			scr.setTitle(txtMidi.getText());
			// The table is rebuilt from the new parts with the current genre mappings.
			fillTable();
			btnPlayOriginal.setEnabled(true);
		}
    }// GEN-LAST:event_btnMidiActionPerformed

    private void cmbPrevGenreActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cmbPrevGenreActionPerformed
		// Only known category names trigger a reload; the list is refetched and the table
		// remapped.
		if (categories.containsKey(cmbPrevGenre.getSelectedItem().toString())) {
			DatabaseInterface dbi = new DatabaseInterface(user, pw, url);
			iiold = dbi.getInstruments(categories.get(cmbPrevGenre
					.getSelectedItem().toString()));
			dbi.closeConnection();
			fillTable();
		}
    }// GEN-LAST:event_cmbPrevGenreActionPerformed

    private void cmbGenreActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cmbGenreActionPerformed
		// Switching the target genre replaces both the key list and iinew before the table is
		// remapped.
		if (categories.containsKey(cmbGenre.getSelectedItem().toString())) {
			int i = categories
					.get(cmbGenre.getSelectedItem().toString());
			// Old keys are cleared so only the tonalities of the new genre remain.
			cmbKey.removeAllItems();
			DatabaseInterface dbi = new DatabaseInterface(user, pw, url);
			ArrayList<ITonality> it = dbi.getTonalities(i);
			// Tonalities and instruments are both read on one connection, closed before the combo
			// box is filled.
			iinew = dbi.getInstruments(i);
			dbi.closeConnection();
			for (ITonality t : it) {
				if (t.isMajor()) {
					cmbKey.addItem(t.getKey() + " major (" + t.getCount() + ")");
				} else {
					cmbKey.addItem(t.getKey() + " minor (" + t.getCount() + ")");
				}
			}
			// Rows are rebuilt so the mapped-instrument column reflects the new target genre.
			fillTable();
		}
    }// GEN-LAST:event_cmbGenreActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {// GEN-FIRST:event_formWindowClosing
    	// Each stop call has its own try, so a NullPointerException from the first does not skip
    	// the second.
    	try {
    		MIDIPlayer.stop();
    	} catch (NullPointerException npe) {
    		// do nothing
    	}
    	
    	try {
    		Play.stopMidi();
    	} catch (NullPointerException npe) {
    		// do nothing
    	}
    }// GEN-LAST:event_formWindowClosing

    private void btnPlayActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnPlayActionPerformed
    	// Nothing plays before a conversion; afterwards the stop button is enabled.
    	if (iScr != null)
    	{
    		MIDIPlayer.play(iScr);
    		btnStop.setEnabled(true);
    	}
    }// GEN-LAST:event_btnPlayActionPerformed

    private void btnStopActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnStopActionPerformed
    	// A NullPointerException from the player is ignored, so Stop can be pressed whether or not
    	// anything is playing.
    	try {
    		MIDIPlayer.stop();
    	} catch (NullPointerException npe) {
    		// do nothing
    	}
    }// GEN-LAST:event_btnStopActionPerformed

    private void btnPlayOriginalActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnPlayOriginalActionPerformed
    	// Acts only once a file has been loaded.
    	if (!txtMidi.getText().equalsIgnoreCase(""))
    	{
    		// The button doubles as play and stop: its icon changes to show which action the next
    		// click takes.
    		if (StartStop)
    		{
        		if (scr != null)
        		{
        			StartStop = false;
            		btnPlayOriginal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/stop.png")));
        			// This plays scr, the loaded file, not the converted copy, once and without
        			// waiting for its end, so the button can stop it.
        			Play.midi(scr, false, false, 1, 0);
        		}
    		}
    		else
    		{
    			// The state and icon switch back before stopping, so the button reads "play" even
    			// if stopMidi throws.
    			try {
    				StartStop = true;
    				btnPlayOriginal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/play.png")));
                	Play.stopMidi();
    			} catch (NullPointerException npe) {
    				// do nothing
    			}
    		}
    	}
    }// GEN-LAST:event_btnPlayOriginalActionPerformed

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnSaveActionPerformed
		JFileChooser fc = new JFileChooser(path);
		fc.setMultiSelectionEnabled(false);
		FileNameExtensionFilter filter = new FileNameExtensionFilter("MIDIs",
				"mid", "MID");
		fc.setFileFilter(filter);
		fc.setAcceptAllFileFilterUsed(false);
		// Offers "<name>_converted.mid" in the last used folder as the default.
		fc.setSelectedFile(new File(txtMidi.getText() + "_converted.mid"));
		int userSelection = fc.showSaveDialog(this);
		if (userSelection == JFileChooser.APPROVE_OPTION) {
			String fileName = fc.getSelectedFile().getAbsolutePath();
			// Adds the extension when the typed name lacks it, whatever case the user typed.
			if (!fileName.toLowerCase().endsWith(".mid"))
				fileName += ".mid";
			// Writes the analysed IScore's music structure, so the file holds the converted score
			// and not scr.
			Write.midi(iScr.getMusicStructure(), fileName);
		}
    }// GEN-LAST:event_btnSaveActionPerformed

	/**
	 * Rebuilds the part table from scr: one row per part in part order, with its index, mapped
	 * target group and own group. Nothing happens until both genre combo boxes have a selection.
	 */
	private void fillTable() {
		if (cmbGenre.getSelectedItem() != null
				&& cmbPrevGenre.getSelectedItem() != null) {
			DefaultTableModel tableModel = (DefaultTableModel) tabParts
					.getModel();

			// The count is taken once, because each removeRow(0) shrinks the model.
			int rowCount = tableModel.getRowCount();
			for (int l = 0; l < rowCount; l++) {
				tableModel.removeRow(0);
			}

			if (scr != null) {
				int j = 0;
				String newInst;
				for (Part p : scr.getPartArray()) {
					// Drum-channel parts are labelled "Percussion" in both columns; that label
					// maps to no program number, so Convert leaves them as they are.
					if (p.getChannel() == 9) {
						tableModel.insertRow(tableModel.getRowCount(),
								new Object[] { j, "Percussion", "Percussion" });
					} else {
						// The mapped group depends on iiold and iinew, which the genre handlers
						// reload before calling this method.
						newInst = getTargetInstrument(p.getInstrument());
						tableModel.insertRow(
								tableModel.getRowCount(),
								new Object[] {
										j,
										newInst,
										getInstrumentGroup(p.getInstrument()) });
					}
					// j counts every part, drum parts included, so row index and part index stay
					// equal.
					j++;
				}
			}
		}
	}

	/**
	 * Finds the part's group in the previous genre's list and returns the entry at the same
	 * position in the target genre's list. For example, with iiold [Piano, Guitar] and iinew
	 * [Organ, Bass], program 26 (Guitar, index 1) maps to "Bass".
	 */
	private String getTargetInstrument(int instrument) {
		String instr;
		if (cmbGenre.getSelectedItem() != null
				&& cmbPrevGenre.getSelectedItem() != null) {
			instr = getInstrumentGroup(instrument);

			// The first match wins if a group appears more than once in iiold.
			for (int i = 0; i < iiold.size(); i++) {
				if (iiold.get(i).getInstrument().equalsIgnoreCase(instr)) {
					// A target list shorter than the matched position gives an empty mapping.
					if (iinew.size() > i) {
						return iinew.get(i).getInstrument();
					} else {
						return "";
					}
				}
			}
		}

		// No match, or no selection in either combo box, also yields the empty string, which
		// Convert treats as "keep the instrument".
		return "";
	}

	/**
	 * Each group maps to the second program number of its block of eight in the numbering used by
	 * getInstrumentGroup: Piano 1, Organ 17, and so on up to Sound Effects 121. The value 200
	 * marks "no mapping" to the caller.
	 */
	private int getInstrumentFromGroup(String group) {
		switch (group) {
		case "Piano":
			return 1;
		case "Chromatic Percussion":
			return 9;
		case "Organ":
			return 17;
		case "Guitar":
			return 25;
		case "Bass":
			return 33;
		case "Strings":
			return 41;
		case "Ensemble":
			return 49;
		case "Brass":
			return 57;
		case "Reed":
			return 65;
		case "Pipe":
			return 73;
		case "Synth Lead":
			return 81;
		case "Synth Pad":
			return 89;
		case "Synth Effects":
			return 97;
		case "Ethnic":
			return 105;
		case "Percussive":
			return 113;
		case "Sound Effects":
			return 121;
		}

		// Reached for "Percussion", the empty string and any other name not listed above.
		return 200;
	}

	/**
	 * The ranges follow the sixteen General MIDI instrument families, eight program numbers each
	 * from 0. Any value outside 0 to 127 returns "Percussions".
	 */
	private String getInstrumentGroup(int instrument) {
		// Each range is inclusive at both ends; for example program 26 falls in 24 to 31 and gives
		// "Guitar".
		if (instrument >= 0 && instrument <= 7) {
			return "Piano";
		}

		if (instrument >= 8 && instrument <= 15) {
			return "Chromatic Percussion";
		}

		if (instrument >= 16 && instrument <= 23) {
			return "Organ";
		}

		if (instrument >= 24 && instrument <= 31) {
			return "Guitar";
		}

		if (instrument >= 32 && instrument <= 39) {
			return "Bass";
		}

		if (instrument >= 40 && instrument <= 47) {
			return "Strings";
		}

		if (instrument >= 48 && instrument <= 55) {
			return "Ensemble";
		}

		if (instrument >= 56 && instrument <= 63) {
			return "Brass";
		}

		if (instrument >= 64 && instrument <= 71) {
			return "Reed";
		}

		if (instrument >= 72 && instrument <= 79) {
			return "Pipe";
		}

		if (instrument >= 80 && instrument <= 87) {
			return "Synth Lead";
		}

		if (instrument >= 88 && instrument <= 95) {
			return "Synth Pad";
		}

		if (instrument >= 96 && instrument <= 103) {
			return "Synth Effects";
		}

		if (instrument >= 104 && instrument <= 111) {
			return "Ethnic";
		}

		if (instrument >= 112 && instrument <= 119) {
			return "Percussive";
		}

		if (instrument >= 120 && instrument <= 127) {
			return "Sound Effects";
		}

		// Negative values and values above 127 land here.
		return "Percussions";
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		/* Set the Nimbus look and feel */
		// <editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel.
         */
		try {
			// The first installed look and feel named "Nimbus" is applied; if none is, the default
			// stays.
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager
					.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			// Each failure to set the look and feel is logged, and the dialog still opens.
			java.util.logging.Logger.getLogger(ConvertDialog.class.getName())
					.log(java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(ConvertDialog.class.getName())
					.log(java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(ConvertDialog.class.getName())
					.log(java.util.logging.Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(ConvertDialog.class.getName())
					.log(java.util.logging.Level.SEVERE, null, ex);
		}
		// </editor-fold>

		/* Create and display the dialog */
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				// The dialog is built on the event thread with a fresh frame as parent, which the
				// centering code needs for getBounds.
				ConvertDialog dialog = new ConvertDialog(new javax.swing.JFrame(),
						true, null, null, null, null);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					@Override
					public void windowClosing(java.awt.event.WindowEvent e) {
						// Closing the stand-alone dialog ends the program.
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
}
