/*
 * Main Swing window that shows a directory of MIDI files as a tree, computes per-file note
 * statistics and their running average, detects motifs and beat transitions and stores them in a
 * database under a category, and opens player, sheet, composer and viewer dialogs. Tree selections
 * become file paths through getPathFromFile and are walked recursively, with countFiles run first
 * so the progress bar knows its maximum. Statistics go through analyseMIDI into almfd, whose index
 * doubles as the row ID that the table handlers look up. Detection goes through startWork and
 * detectAndStoreMIDI, which add to totals and a 12×12 transition matrix held in shared fields.
 * Long runs happen on a worker thread held in thread, with controls disabled by setButtons until
 * they end. Settings and an optional saved login are loaded from app.properties in the constructor
 * and written back when the window closes.
 */
package gui;

import data.AverageMIDIFileData;
import data.Beat;
import data.BeatTransition;
import data.IScore;
import data.MIDIFileData;
import data.MotifData;
import data.MultiMotifData;

import database.DatabaseInterface;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;
import jm.util.Play;
import jm.util.Read;

import midi.KeyFinder;
import midi.MIDIAnalyser;
import midi.MIDIPlayer;
import midi.MidiQuantizer;
import midi.MidiToSheetMusic;

import motif.PolyphonMotifDetection;

/**
 * The main user interface.
 *
 */
public class AnalyserForm extends javax.swing.JFrame {

    /**
     * Passed to every motif insert call as the submotif flag; changed through setSubmotifs.
     */
    private boolean bSubmotifs = true;
    /**
     * Root directory shown in the tree; getPathFromFile puts it in front of every selected path.
     * It is loaded from the PATH property and written back on close, and it becomes null when the
     * property file has no PATH entry.
     */
    public static String path;
    /**
     * One Score shared by every analyseMIDI call; Read.midi fills it again for each file, after
     * its title has been set from the file name.
     */
    private static Score scr = new Score();
    /**
     * Number of rests found in non-percussion parts of the file being analysed; set back to zero
     * after each file.
     */
    private int other = 0;
    /**
     * Per-file statistics in analysis order. Each entry's ID is set to its index when it is added,
     * and the table handlers read column 0 back as an index into this list, so this list and the
     * Data table are cleared together.
     */
    private ArrayList<MIDIFileData> almfd = new ArrayList<>();
    /**
     * One average entry per analysis run; as with almfd, the ID equals the list index, and the
     * Average table's column 0 holds it.
     */
    private ArrayList<AverageMIDIFileData> avgData = new ArrayList<>();
    /**
     * Per-file accumulators: lowNote starts at 127 and highNote at 0, so the first pitch replaces
     * both, and initMIDIData restores these starting values after each file. The motif size,
     * interval and extension values are only written by their setters here.
     */
    private int highNote = 0, lowNote = 127, ascending = 0, descending = 0, minMotifSize = 3, maxMotifSize = 7, allowedInterval = 1, maxMotifExtention = 3;
    /**
     * Pitch that a file's first note is compared with in upOrDown; it starts at 60 for every file.
     */
    private int prev = 60;
    /**
     * shortestNote starts at 100 and longestNote at 0, so the first duration replaces both; a file
     * with no pitched notes keeps these starting values.
     */
    private double longestNote = 0.0, shortestNote = 100;
    /**
     * Database category that beat transitions and motifs are stored under; -1 until setCategoryID
     * is called.
     */
    private int categoryId = -1;
    /**
     * Title under which saveInDB stores the average.
     */
    private String categoryName = "";
    /**
     * Read by the windowClosed handlers of the detection dialogs, which start work only when it is
     * true. It is cleared before each such dialog opens and again at the end of startWork, so each
     * run needs setStartDetect(true) anew.
     */
    private boolean startDetect = false;
    /**
     * fileCount is the total from countFiles and becomes the progress bar maximum;
     * currentFileCount rises by one for each MIDI file processed.
     */
    private int fileCount = 0, currentFileCount = 0;
    /**
     * Worker thread of the running analysis or detection; the closing handler stops it if it is
     * still alive.
     */
    private Thread thread = null;
    /**
     * Filled by startWork from the database for the current username.
     */
    private int userId = -1;
    private MIDIAnalyser midiAnalyser;
    /**
     * Shared by the table helpers and pointed at whichever table model they work on, so it carries
     * no state from one call to the next.
     */
    private DefaultTableModel tableModel;
    private IScore iScore;
    /**
     * sdf writes the Console table's Timestamp column as hours:minutes:seconds and parses it back;
     * sdf2 writes the Timespan column as minutes:seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("mm:ss");
    private Calendar curTime, startTime;
    
    /**
     * Summed duration per pitch class for the current file, indexed C=0 to B=11 as in
     * getIntForNote, and handed to KeyFinder to find the key.
     */
    private double[] noteDurations = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Motif totals over one detection run, reset at the start of startWork and shown in its
     * closing summary; the Poly counters hold the polyphonic motifs.
     */
    private int AllRep = 0, AllSeq = 0, AllKrebs = 0, AllMirror = 0, AllPolyRep = 0, AllPolySeq = 0, AllPolyKrebs = 0, AllPolyMirror = 0;
    
    /**
     * Counts of beat-to-beat transitions indexed [from pitch class][to pitch class] with the same
     * 0 to 11 mapping; cleared at the start of startWork and turned into percentages at its end.
     */
    private int[][] beatTransitions = new int[12][12];
    
    /**
     * True while the combined flow started from mNewCategoryActionPerformed runs; startWork then
     * skips its summary message and clears the flag.
     */
    private boolean AllInOne = false;
    /**
     * Status dialog of the combined flow; startWork advances its labels only when this is not
     * null.
     */
    private AllInOneStatusDialog aiosd = null;
    
    /**
     * Login and database credentials, read from app.properties at startup and written back on
     * close; username and password are written only when saveLogin is true.
     */
    public static String username = null, password = null, DB_USER, DB_PASSWORD, DB_URL;      
    /**
     * loggedIn decides whether the database dialogs open directly or behind a login dialog.
     */
    public static boolean saveLogin = false, loggedIn = false;

    /**
     * Constructor:<br>
     * Reads the properties from the configuration file and updates the user
     * interface according to these properties.
     */
    public AnalyserForm() {
        // initComponents has to run first, since every component used below is created there.
        initComponents();        
        
        path = "";

        Properties prop = null;
        // A missing or unreadable app.properties is ignored; prop is still non-null then, so each
        // getProperty below returns null and the fields stay null.
        try {
            prop = new Properties();
            try (FileInputStream in = new FileInputStream("app.properties")) {
                prop.load(in);
            }
        } catch (IOException ex) { }
        if(prop != null) {
            path = prop.getProperty("PATH");
            username = prop.getProperty("USERNAME");
            password = prop.getProperty("PASSWORD");
            
            DB_USER = prop.getProperty("DB_USER");
            DB_PASSWORD = prop.getProperty("DB_PASS");
            DB_URL = prop.getProperty("DB_URL");
        }

        //check if the user was logged in at the end of the last session
        if(username != null && password != null && DB_USER != null && DB_PASSWORD != null && DB_URL != null) {
            // The saved login is tried only when all five values are present; a connection that is
            // not up or a failed login leaves loggedIn false. The connection is closed right after
            // the check.
            DatabaseInterface databaseInterface = new DatabaseInterface(DB_USER, DB_PASSWORD, DB_URL);
            if (databaseInterface.isDatabaseConnectionUp()) {
                // getBytes encodes the password with the platform default charset.
                if (databaseInterface.login(username, password.getBytes())) {
                    //the saved login was valid
                    loggedIn = true;
                    saveLogin = true;
                }
                databaseInterface.closeConnection();
            }
        }             

        // The bar shows text such as "file 2 of 5 files." and a real value instead of an
        // indeterminate animation.
        proBar.setStringPainted(true);
        proBar.setIndeterminate(false);
        // Tab 3 is Log; it stays disabled until the show Log check box is ticked.
        tabData.setEnabledAt(3, false);
        
        // Replaces the text pane made in initComponents. The pane follows the viewport width only
        // while its preferred width fits, so long log lines scroll sideways instead of wrapping.
        txtLog = new JTextPane(){
            @Override
            public boolean getScrollableTracksViewportWidth() {
                return getUI().getPreferredSize(this).width <= getParent().getSize().width;
            }
        };
        txtLog.setFont(new Font("Courier New", Font.PLAIN, 12));
        // The new pane has to be put into the scroll pane, because the Log tab shows jScrollPane5
        // and would otherwise keep showing the old pane.
        jScrollPane5.setViewportView(txtLog);
        
        // Enables the buttons and menu items that fit the selected tab, matched by title: sheet
        // and instruments work only on Data rows, notes works on Data and Average rows, and
        // nothing row-based is offered on Console or Log. The Composer menu is enabled on every
        // tab.
        ChangeListener changeListener = new ChangeListener() {
          @Override
          public void stateChanged(ChangeEvent changeEvent) {
            JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
            int index = sourceTabbedPane.getSelectedIndex();
            switch(sourceTabbedPane.getTitleAt(index)){
                case "Data":
                    btnSheet.setEnabled(true);
                    btnNotes.setEnabled(true);
                    btnInstruments.setEnabled(true);
                    mNoteSheet.setEnabled(true);
                    mNotes.setEnabled(true);
                    mInstruments.setEnabled(true);
                    mComposer.setEnabled(true);
                    break;
                case "Average":
                    btnSheet.setEnabled(false);
                    btnNotes.setEnabled(true);
                    btnInstruments.setEnabled(false);
                    mNoteSheet.setEnabled(false);
                    mNotes.setEnabled(true);
                    mInstruments.setEnabled(false);
                    mComposer.setEnabled(true);
                    break;
                case "Console":
                    btnSheet.setEnabled(false);
                    btnNotes.setEnabled(false);
                    btnInstruments.setEnabled(false);
                    mNoteSheet.setEnabled(false);
                    mNotes.setEnabled(false);
                    mInstruments.setEnabled(false);
                    mComposer.setEnabled(true);
                    break;
                case "Log":
                    btnSheet.setEnabled(false);
                    btnNotes.setEnabled(false);
                    btnInstruments.setEnabled(false);
                    mNoteSheet.setEnabled(false);
                    mNotes.setEnabled(false);
                    mInstruments.setEnabled(false);
                    mComposer.setEnabled(true);
                    break;
            }
          }
        };
        tabData.addChangeListener(changeListener);
        
        // The tree is filled from the saved directory at start; with no saved path it stays
        // disabled until a directory is chosen.
        if(path != null && !path.equalsIgnoreCase("")){
            tFiles.setEnabled(true);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)tFiles.getModel().getRoot();
            root.removeAllChildren();
            addNodes(root, new File(path));
            // updateUI makes the tree redraw after its nodes were changed directly in the model,
            // and expandRow(0) opens the root.
            tFiles.updateUI();
            tFiles.expandRow(0);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds the toolbar, the file tree, the four tabs and the menus, and connects each
        // control to its handler. Tab order matters: Data is index 0, Average 1, Console 2 and Log
        // 3, and other methods select and test tabs by these numbers.
        jToolBar1 = new javax.swing.JToolBar();
        btnPlay = new javax.swing.JButton();
        btnStop = new javax.swing.JButton();
        jSeparator5 = new javax.swing.JToolBar.Separator();
        btnAnalyse = new javax.swing.JButton();
        btnNotes = new javax.swing.JButton();
        btnSheet = new javax.swing.JButton();
        btnInstruments = new javax.swing.JButton();
        btnClear = new javax.swing.JButton();
        jSeparator6 = new javax.swing.JToolBar.Separator();
        btnDatabaseAdd = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        tFiles = new javax.swing.JTree();
        panData = new javax.swing.JPanel();
        tabData = new javax.swing.JTabbedPane();
        jScrollPane2 = new javax.swing.JScrollPane();
        tAnalyse = new javax.swing.JTable();
        jScrollPane3 = new javax.swing.JScrollPane();
        tAverage = new javax.swing.JTable();
        jScrollPane4 = new javax.swing.JScrollPane();
        tConsole = new javax.swing.JTable();
        jScrollPane5 = new javax.swing.JScrollPane();
        txtLog = new javax.swing.JTextPane();
        proBar = new javax.swing.JProgressBar();
        jMenuBar1 = new javax.swing.JMenuBar();
        mFile = new javax.swing.JMenu();
        mChoose = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        mClose = new javax.swing.JMenuItem();
        mAnalyse = new javax.swing.JMenu();
        start = new javax.swing.JMenuItem();
        mNotes = new javax.swing.JMenuItem();
        mNoteSheet = new javax.swing.JMenuItem();
        mInstruments = new javax.swing.JMenuItem();
        clear = new javax.swing.JMenuItem();
        mMotifs = new javax.swing.JMenu();
        mAdd = new javax.swing.JMenuItem();
        mMotifViewer = new javax.swing.JMenuItem();
        mComposer = new javax.swing.JMenu();
        mNewCategory = new javax.swing.JMenuItem();
        mCompose = new javax.swing.JMenuItem();
        mConvert = new javax.swing.JMenuItem();
        mLog = new javax.swing.JMenu();
        mChkLog = new javax.swing.JCheckBoxMenuItem();
        mnuHelp = new javax.swing.JMenu();
        mHelp = new javax.swing.JMenuItem();

        // Closing disposes the window; the windowClosing handler below saves settings and stops
        // playback first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("MIDI Analyser");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/icons/noteIcon.png")));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jToolBar1.setRollover(true);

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
        jToolBar1.add(btnPlay);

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
        jToolBar1.add(btnStop);
        jToolBar1.add(jSeparator5);

        btnAnalyse.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/icon_lupe.png"))); // NOI18N
        btnAnalyse.setToolTipText("Analyse MIDI");
        btnAnalyse.setFocusable(false);
        btnAnalyse.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnAnalyse.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnAnalyse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAnalyseActionPerformed(evt);
            }
        });
        jToolBar1.add(btnAnalyse);

        btnNotes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/matrix.png"))); // NOI18N
        btnNotes.setToolTipText("Show Notes");
        btnNotes.setFocusable(false);
        btnNotes.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnNotes.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnNotes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNotesActionPerformed(evt);
            }
        });
        jToolBar1.add(btnNotes);

        btnSheet.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Note.png"))); // NOI18N
        btnSheet.setToolTipText("Show Notesheet");
        btnSheet.setFocusable(false);
        btnSheet.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnSheet.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnSheet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSheetActionPerformed(evt);
            }
        });
        jToolBar1.add(btnSheet);

        btnInstruments.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/instruments.png"))); // NOI18N
        btnInstruments.setToolTipText("Show Instruments");
        btnInstruments.setFocusable(false);
        btnInstruments.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnInstruments.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnInstruments.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnInstrumentsActionPerformed(evt);
            }
        });
        jToolBar1.add(btnInstruments);

        btnClear.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Trash.png"))); // NOI18N
        btnClear.setToolTipText("Clear Table");
        btnClear.setFocusable(false);
        btnClear.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnClear.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnClearActionPerformed(evt);
            }
        });
        jToolBar1.add(btnClear);
        jToolBar1.add(jSeparator6);

        btnDatabaseAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/database_add.png"))); // NOI18N
        btnDatabaseAdd.setToolTipText("Add motifs to database");
        btnDatabaseAdd.setFocusable(false);
        btnDatabaseAdd.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnDatabaseAdd.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnDatabaseAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDatabaseAddActionPerformed(evt);
            }
        });
        jToolBar1.add(btnDatabaseAdd);

        // The root is labelled "MIDIs"; getPathFromFile skips this label and the directory node
        // under it.
        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("MIDIs");
        tFiles.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        // Disabled until a directory has been loaded.
        tFiles.setEnabled(false);
        jScrollPane1.setViewportView(tFiles);

        tAnalyse.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "ID", "Title", "Key", "Rests", "Lowest Note", "Highest Note", "Shortest Note", "Longest Note", "Upwards", "Downwards"
            }
        ) {
            // The column classes let the table render numbers as numbers, and every cell is
            // read-only. Column 0 holds the ID that indexes almfd, and Rests shows getOther.
            Class[] types = new Class [] {
                java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.Double.class, java.lang.Double.class, java.lang.Integer.class, java.lang.Integer.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tAnalyse.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tAnalyseMouseClicked(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                tAnalyseMouseExited(evt);
            }
        });
        jScrollPane2.setViewportView(tAnalyse);

        tabData.addTab("Data", jScrollPane2);

        tAverage.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "ID", "Title", "Rests", "Lowest Note", "Highest Note", "Shortest Note", "Longest Note", "Upwards", "Downwards"
            }
        ) {
            // Same layout as the Data table without the Key column; column 0 holds the index into
            // avgData.
            Class[] types = new Class [] {
                java.lang.Integer.class, java.lang.String.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.Double.class, java.lang.Double.class, java.lang.Integer.class, java.lang.Integer.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tAverage.setAutoscrolls(false);
        jScrollPane3.setViewportView(tAverage);

        tabData.addTab("Average", jScrollPane3);

        tConsole.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "File", "Repetition", "Sequence", "Reversion", "Inversion", "Timestamp", "Timespan"
            }
        ) {
            // One row per file handled by detectAndStoreMIDI, newest first; Reversion and
            // Inversion hold the Krebs and Spiegel motif counts.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane4.setViewportView(tConsole);

        tabData.addTab("Console", jScrollPane4);

        // This pane is replaced in the constructor by one with a 12-point font.
        txtLog.setFont(new java.awt.Font("Courier New", 0, 10)); // NOI18N
        jScrollPane5.setViewportView(txtLog);

        tabData.addTab("Log", jScrollPane5);

        javax.swing.GroupLayout panDataLayout = new javax.swing.GroupLayout(panData);
        panData.setLayout(panDataLayout);
        panDataLayout.setHorizontalGroup(
            panDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tabData, javax.swing.GroupLayout.DEFAULT_SIZE, 744, Short.MAX_VALUE)
        );
        panDataLayout.setVerticalGroup(
            panDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tabData)
        );

        mFile.setText("File");

        mChoose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/folder.png"))); // NOI18N
        mChoose.setText("Choose Directory");
        mChoose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mChooseActionPerformed(evt);
            }
        });
        mFile.add(mChoose);
        mFile.add(jSeparator1);

        mClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Close.png"))); // NOI18N
        mClose.setText("Close");
        mClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mCloseActionPerformed(evt);
            }
        });
        mFile.add(mClose);

        jMenuBar1.add(mFile);

        mAnalyse.setText("Analyse");

        start.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/icon_lupe.png"))); // NOI18N
        start.setText("Analyse MIDI");
        start.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startActionPerformed(evt);
            }
        });
        mAnalyse.add(start);

        mNotes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/matrix.png"))); // NOI18N
        mNotes.setText("Show Notes");
        mNotes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mNotesActionPerformed(evt);
            }
        });
        mAnalyse.add(mNotes);

        mNoteSheet.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Note.png"))); // NOI18N
        mNoteSheet.setText("Notesheet");
        mNoteSheet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mNoteSheetActionPerformed(evt);
            }
        });
        mAnalyse.add(mNoteSheet);

        mInstruments.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/instruments.png"))); // NOI18N
        mInstruments.setText("Show Instruments");
        mInstruments.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mInstrumentsActionPerformed(evt);
            }
        });
        mAnalyse.add(mInstruments);

        clear.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Trash.png"))); // NOI18N
        clear.setText("Clear Table");
        clear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearActionPerformed(evt);
            }
        });
        mAnalyse.add(clear);

        jMenuBar1.add(mAnalyse);

        mMotifs.setText("Motifs");

        mAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/database_add.png"))); // NOI18N
        mAdd.setText("Add motifs to database");
        mAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mAddActionPerformed(evt);
            }
        });
        mMotifs.add(mAdd);

        mMotifViewer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Note.png"))); // NOI18N
        mMotifViewer.setText("View Motifs");
        mMotifViewer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mMotifViewerActionPerformed(evt);
            }
        });
        mMotifs.add(mMotifViewer);

        jMenuBar1.add(mMotifs);

        mComposer.setText("Composer");

        mNewCategory.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/magic_wand.png"))); // NOI18N
        mNewCategory.setText("Store New Category");
        mNewCategory.setPreferredSize(new java.awt.Dimension(165, 30));
        mNewCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mNewCategoryActionPerformed(evt);
            }
        });
        mComposer.add(mNewCategory);

        mCompose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/irc-voice.png"))); // NOI18N
        mCompose.setText("Compose");
        mCompose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mComposeActionPerformed(evt);
            }
        });
        mComposer.add(mCompose);

        mConvert.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/convert.png"))); // NOI18N
        mConvert.setText("Convert");
        mConvert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mConvertActionPerformed(evt);
            }
        });
        mComposer.add(mConvert);

        jMenuBar1.add(mComposer);

        mLog.setText("Log");

        // Switches the Log tab on and off; when ticked, the quantizer and the motif detector are
        // also given txtLog to write into.
        mChkLog.setText("show Log");
        mChkLog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mChkLogActionPerformed(evt);
            }
        });
        mLog.add(mChkLog);

        jMenuBar1.add(mLog);

        mnuHelp.setText("Help");
        mnuHelp.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                mnuHelpMouseClicked(evt);
            }
        });
        mnuHelp.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                mnuHelpMenuSelected(evt);
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
        });

        mHelp.setText("show Help");
        mHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mHelpActionPerformed(evt);
            }
        });
        mnuHelp.add(mHelp);

        jMenuBar1.add(mnuHelp);

        setJMenuBar(jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The toolbar sits above the tree on the left, and the progress bar above the tabs on the
        // right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jScrollPane1)
                    .addComponent(jToolBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(proBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(panData, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jToolBar1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(proBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
                    .addComponent(panData, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        pack();
    }
    // </editor-fold>

    public void setLoginData(boolean successful, String user, String pass, boolean save){
        // A failed login clears loggedIn but keeps the previous user name and password; the save
        // flag is taken either way.
        if(successful){
            loggedIn = true;
            username = user;
            password = pass;
        }else{
            loggedIn = false;
        }
        saveLogin = save;
    }

    public String getLoggedInUsername(){return username;}
    
    /**
     * Lets the user pick a directory, starting from the current one, then rebuilds the tree from
     * it; cancelling leaves path and tree unchanged.
     */
    private void mChooseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mChooseActionPerformed
        JFileChooser fc = new JFileChooser(path);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
            path = fc.getSelectedFile().toString();
            // The tree is rebuilt with one node for the chosen directory, and addNodes nests that
            // directory's contents under it.
            clearFileTreeView();
            tFiles.setEnabled(true);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)tFiles.getModel().getRoot();
            root.removeAllChildren();
            addNodes(root, new File(path));
            tFiles.updateUI();
            tFiles.expandRow(0);
        }
    }//GEN-LAST:event_mChooseActionPerformed

    /**
     * dispose does not raise windowClosing, so the save-and-stop step is called directly here; it
     * works with a null event.
     */
    private void mCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mCloseActionPerformed
        formWindowClosing(null);
        this.dispose();
    }//GEN-LAST:event_mCloseActionPerformed

    /**
     * Starts statistics analysis of the selected tree entries on a worker thread. Files are
     * counted first so the progress bar has its maximum, and controls stay disabled until
     * analyseFiles turns them back on.
     */
    private void startActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startActionPerformed
        TreePath paths[] = tFiles.getSelectionPaths();
        if(paths != null){
            countFiles();
            currentFileCount = 0;
            proBar.setMaximum(fileCount);
            setButtons(false);
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    analyseFiles();
                }
            });
        thread.start();
        }else{
            JOptionPane.showMessageDialog(this, "You have to select at least one entry which contains a MIDI-file", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_startActionPerformed

    /**
     * Runs on the worker thread. A selection ending in .mid is analysed directly; any other
     * selection is treated as a folder, and every MIDI file below it is analysed. After the loop
     * the tables are rebuilt once, with the first selection's label as the title of the new
     * average.
     */
    private void analyseFiles(){
        TreePath paths[] = tFiles.getSelectionPaths();
        for (TreePath p : paths){
            String pathToMidi = getPathFromFile(p);
            if(pathToMidi.toLowerCase().endsWith(".mid")){
                currentFileCount++;
                // The progress update is posted to the event thread; the posted task reads
                // currentFileCount when it runs, so it may show a count that has moved on since
                // posting.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        proBar.setString("file " + currentFileCount + " of " + fileCount + " files.");
                        proBar.setValue(currentFileCount);
                    }
                });
                analyseMIDI(pathToMidi);
            }else{
                DefaultMutableTreeNode tn = (DefaultMutableTreeNode)p.getLastPathComponent();
                getSelectedFolder(tn, true);
            }
        }
        updateTable(paths[0].getLastPathComponent().toString());
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        tabData.setSelectedIndex(0);
        setButtons(true);
    }
    
    private void clearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearActionPerformed
        btnClearActionPerformed(evt);
    }//GEN-LAST:event_clearActionPerformed

    private void btnPlayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPlayActionPerformed
        play();
    }//GEN-LAST:event_btnPlayActionPerformed

    private void btnStopActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStopActionPerformed
        stop();
    }//GEN-LAST:event_btnStopActionPerformed

    private void btnAnalyseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAnalyseActionPerformed
        startActionPerformed(evt);
    }//GEN-LAST:event_btnAnalyseActionPerformed

    /**
     * Opens a sheet music window for each selected Data row. The file is read again from its saved
     * path, quantized into beats and laid out with the score's time signature, and a window larger
     * than the main window is cut to its width or height.
     */
    private void btnSheetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSheetActionPerformed
        int[] iRows = tAnalyse.getSelectedRows();
        if (tAnalyse.getSelectedRowCount() > 0){

            // With logging on, the Log tab is brought forward so the quantizer's output can be
            // followed.
            if(mChkLog.isSelected()){
                tabData.setSelectedIndex(3);
            }
            
            for(int i = 0; i < tAnalyse.getSelectedRowCount(); i++){
                // Column 0 holds the ID, which is the row's index in almfd.
                int j = (int)tAnalyse.getModel().getValueAt(iRows[i], 0);        //  Converting to a Score
                Score score = new Score();        
                score.setTitle(almfd.get(j).getFilepath().substring(almfd.get(j).getFilepath().lastIndexOf(File.separator)+1));
                Read.midi(score, almfd.get(j).getFilepath());                

                MidiQuantizer mq;
                if(mChkLog.isSelected()){
                    mq = new MidiQuantizer(txtLog);
                }else{
                    mq = new MidiQuantizer();
                }

                MidiToSheetMusic mtsm = new MidiToSheetMusic(mq.getQuantizedScoreInBeats(score), score.getNumerator(), score.getDenominator(), score.getTitle());
                JFrame jf = mtsm.getNoteSheetFrame();
                if(jf.getWidth() > getWidth()){
                    jf.setSize(getWidth(), jf.getHeight());
                }
                if(jf.getHeight() > getHeight()){
                    jf.setSize(jf.getWidth(), getHeight());
                }
                jf.setVisible(true);
            }
        }else{
            JOptionPane.showMessageDialog(this, "You have to select at least one row", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btnSheetActionPerformed

    /**
     * Clears the table of the selected tab. Clearing Data or Average also replaces the matching
     * list, so new IDs start again at 0 and keep matching list indexes; Console has no list behind
     * it, and Log empties the text pane.
     */
    private void btnClearActionPerformed(java.awt.event.ActionEvent evt) {
        switch(tabData.getSelectedIndex()){
            case 0:
                clearTableView(tAnalyse);
                almfd = new ArrayList<>();
                break;
            case 1:
                clearTableView(tAverage);
                avgData = new ArrayList<>();
                break;
            case 2:
                clearTableView(tConsole);
                break;
            case 3:
                txtLog.setText("");
                break;
        }
    }
    
    /**
     * Saves settings to app.properties and replaces its whole content. Null values are written as
     * empty strings, because Properties rejects null; the login is written only when saveLogin is
     * set, so otherwise the file no longer holds it.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing

        Properties prop = new Properties();
        prop.setProperty("PATH", (path == null ? "" : path));
        if(saveLogin){
            prop.setProperty("USERNAME", username);
            prop.setProperty("PASSWORD", password);
        }
        prop.setProperty("DB_USER", (DB_USER == null ? "" : DB_USER));
        prop.setProperty("DB_PASS", (DB_PASSWORD == null ? "" : DB_PASSWORD));
        prop.setProperty("DB_URL", (DB_URL == null ? "" : DB_URL));
        try (FileOutputStream out = new FileOutputStream("app.properties")) {
            prop.store(out, null);
        } catch (IOException ex) {
            // A failed write is logged and closing carries on.
            java.util.logging.Logger.getLogger(AnalyserForm.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // Stops playback and ends any running worker thread before the window is disposed.
        // jMusic's players (Convert's "play original") are closed too: an open sequencer would
        // keep the program running.
        stop();
        Play.closeAll();
        // A worker that is still running is ended before the window goes away.
        if(thread != null && thread.isAlive()){
            thread.stop();
        }
    }//GEN-LAST:event_formWindowClosing

    private void mNoteSheetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mNoteSheetActionPerformed
        btnSheetActionPerformed(evt);
    }//GEN-LAST:event_mNoteSheetActionPerformed

    /**
     * Sets fileCount to the number of MIDI files the current selection covers, with the same rule
     * as the analysis loops: a selection ending in .mid counts once, and anything else is walked
     * as a folder.
     */
    private void countFiles(){
        fileCount = 0;
        TreePath paths[] = tFiles.getSelectionPaths();
        for (TreePath p : paths){
            if(getPathFromFile(p).toLowerCase().endsWith(".mid")){
                fileCount++;
            }else{
                DefaultMutableTreeNode tn = (DefaultMutableTreeNode)p.getLastPathComponent();
                getFolderFileCount(tn);
            }
        } 
    }

    /**
     * Adds one to fileCount for each node below tn whose label ends in .mid, and recurses into
     * every other node; an empty folder adds nothing.
     */
    private void getFolderFileCount(DefaultMutableTreeNode tn){
        TreeNode[] tno;
        for(int i = 0; i < tn.getChildCount(); i++){
            DefaultMutableTreeNode t = (DefaultMutableTreeNode)tn.getChildAt(i);
            tno = t.getPath();
            if(tno[tno.length - 1].toString().toLowerCase().endsWith(".mid")){
                fileCount++;
            }else{
                getFolderFileCount(t);
            }
        }
    }

    /**
     * Prepares motif detection for the selected entries and opens the detection settings dialog,
     * behind a login dialog when nobody is logged in. The worker running startWork is created only
     * when that dialog closes with startDetect set.
     */
    private void btnDatabaseAddActionPerformed(java.awt.event.ActionEvent evt) {
        TreePath paths[] = tFiles.getSelectionPaths();
        // Cleared so that closing the dialog without starting detection starts nothing.
        startDetect = false;
        
        if(paths != null){
            countFiles();

            currentFileCount = 0;
            // Progress is reset here on the event thread before the dialog opens.
            proBar.setString("");
            proBar.setValue(0);
            proBar.setMaximum(fileCount);
            DetectionDialogLarge detectionDialogLarge = new DetectionDialogLarge(this, true);
            // windowClosed runs once the dialog has been disposed, and only then is the worker
            // started.
            detectionDialogLarge.addWindowListener(new WindowAdapter(){
                public void windowClosed(WindowEvent e){
                    if(startDetect){
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                startWork();
                            }
                        });
                        thread.start();
                    }
                }
            });

            if(loggedIn){
                // The dialog's category list is loaded for the logged-in user before it is shown.
                detectionDialogLarge.initCategories(username);
                detectionDialogLarge.setVisible(true);
            }else{
                // The login dialog is given the detection dialog; what follows a login is handled
                // there.
                DatabaseLoginDialogAnalyser loginDialog = new DatabaseLoginDialogAnalyser(this, true, detectionDialogLarge);
                loginDialog.setVisible(true);
            }
        }else{
            JOptionPane.showMessageDialog(this, "You have to select at least one entry which contains a MIDI-file", "Error", JOptionPane.ERROR_MESSAGE);
        }                       
    }

    /**
     * Opens a pitch matrix for each selected row of the Data or Average tab; on other tabs nothing
     * happens. An empty selection shows an error and the loop then runs zero times. Average rows
     * also pass the instrument and key groups and the database credentials.
     */
    private void btnNotesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNotesActionPerformed
        switch(tabData.getSelectedIndex()){
            case 0:
                if(tAnalyse.getSelectedRows().length == 0){
                    JOptionPane.showMessageDialog(this, "You have to select at least one row", "Error", JOptionPane.ERROR_MESSAGE);
                }
                for(int i : tAnalyse.getSelectedRows()){
                    // Column 0 holds the ID, which is the index into almfd.
                    int j = (int)tAnalyse.getModel().getValueAt(i, 0);
                    MatrixDialog maf = new MatrixDialog(this, false, almfd.get(j).getPitches(), (String)tAnalyse.getModel().getValueAt(i, 1));
                    maf.setVisible(true);
                }
                break;
            case 1:
                if(tAverage.getSelectedRows().length == 0){
                    JOptionPane.showMessageDialog(this, "You have to select at least one row", "Error", JOptionPane.ERROR_MESSAGE);
                }
                for(int i : tAverage.getSelectedRows()){
                    // Column 0 of the Average table holds the index into avgData.
                    int j = (int)tAverage.getModel().getValueAt(i, 0);
                    MatrixDialogAverage maf = new MatrixDialogAverage(this, false, avgData.get(j).getPitches(), avgData.get(j).getInstrumentGroup(), avgData.get(j).getKeyGroup(), (String)tAverage.getModel().getValueAt(i, 1), DB_USER, DB_PASSWORD, DB_URL);
                    maf.setVisible(true);
                }
                break;
        }
    }//GEN-LAST:event_btnNotesActionPerformed

    private void mNotesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mNotesActionPerformed
        btnNotesActionPerformed(evt);
    }//GEN-LAST:event_mNotesActionPerformed

    private void mAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mAddActionPerformed
        btnDatabaseAddActionPerformed(evt);
    }//GEN-LAST:event_mAddActionPerformed

    private void tAnalyseMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tAnalyseMouseClicked

    }//GEN-LAST:event_tAnalyseMouseClicked

    private void tAnalyseMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tAnalyseMouseExited

    }//GEN-LAST:event_tAnalyseMouseExited

    /**
     * Opens the instrument list of each selected Data row, together with its percussion pitches;
     * an empty selection only shows the error.
     */
    private void btnInstrumentsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnInstrumentsActionPerformed
        if(tAnalyse.getSelectedRows().length == 0){
            JOptionPane.showMessageDialog(this, "You have to select at least one row", "Error", JOptionPane.ERROR_MESSAGE);
        }
        for(int i : tAnalyse.getSelectedRows()){
            int j = (int)tAnalyse.getModel().getValueAt(i, 0);
            InstrumentDialog id = new InstrumentDialog(this, false, almfd.get(j).getInstruments(), almfd.get(j).getPercussion(), (String)tAnalyse.getModel().getValueAt(i, 1));
            id.setVisible(true);
        }
    }//GEN-LAST:event_btnInstrumentsActionPerformed

    private void mInstrumentsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mInstrumentsActionPerformed
        btnInstrumentsActionPerformed(evt);
    }//GEN-LAST:event_mInstrumentsActionPerformed

    /**
     * The dialog is created first and then shown either directly or through a login dialog that is
     * handed it; composing and the motif viewer follow the same pattern.
     */
    private void mConvertActionPerformed(java.awt.event.ActionEvent evt) {                                         
        ConvertDialog cd = new ConvertDialog(this, true, DB_USER, DB_PASSWORD, DB_URL, path);
        
        if(loggedIn){
            cd.setVisible(true);
        }else{
            DatabaseLoginDialogConverter loginDialog = new DatabaseLoginDialogConverter(this, true, cd);
            loginDialog.setVisible(true);
        }
    }                                        

    private void mComposeActionPerformed(java.awt.event.ActionEvent evt) {                                         
        PolyphoneComposingDialog pcd = new PolyphoneComposingDialog(this, true, DB_USER, DB_PASSWORD, DB_URL, path);
        
        if(loggedIn){
            pcd.setVisible(true);
        }else{
            DatabaseLoginDialogComposing loginDialog = new DatabaseLoginDialogComposing(this, true, pcd);
            loginDialog.setVisible(true);
        }
    }                                        

    /**
     * Enables or disables the Log tab to match the check box. When logging is turned off the
     * Console tab is selected, so the disabled Log tab is not left in view.
     */
    private void mChkLogActionPerformed(java.awt.event.ActionEvent evt) {                                              
        tabData.setEnabledAt(3, mChkLog.isSelected());
        if(!mChkLog.isSelected()){
            tabData.setSelectedIndex(2);
        }
    }                                             

    private void mMotifViewerActionPerformed(java.awt.event.ActionEvent evt) {                                             
        MotifViewer mv = new MotifViewer(this, true, DB_USER, DB_PASSWORD, DB_URL);
        
        if(loggedIn){
            mv.setVisible(true);
        }else{
            DatabaseLoginDialogMotifViewer loginDialog = new DatabaseLoginDialogMotifViewer(this, true, mv);
            loginDialog.setVisible(true);
        }
    }                                            

    /**
     * Runs the whole flow for one selection: statistics analysis, storing the average, then motif
     * detection and storage. startDetect is cleared, so only a started name dialog runs them.
     */
    private void mNewCategoryActionPerformed(java.awt.event.ActionEvent evt) {                                             
        TreePath paths[] = tFiles.getSelectionPaths();
        startDetect = false;
        
        if(paths != null){
            AllInOne = true;
            // The status dialog is non-modal and shown before the name dialog, so it stays visible
            // through the whole run; startWork advances its labels and disposes it.
            aiosd = new AllInOneStatusDialog(this, false);
            aiosd.setVisible(true);
            DetectionDialogAllInOne detectionDialogAllInOne = new DetectionDialogAllInOne(this, true, username, paths[0].getLastPathComponent().toString());
            detectionDialogAllInOne.addWindowListener(new WindowAdapter(){
                public void windowClosed(WindowEvent e){
                    // Both tables and both lists are emptied first, so the average computed by
                    // analyseFiles is the only Average entry, and saveInDB can read it from row 0.
                    if(startDetect){
                        countFiles();
                        currentFileCount = 0;
                        proBar.setMaximum(fileCount);
                        setButtons(false);
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        clearTableView(tAnalyse);
                        almfd = new ArrayList<>();
                        clearTableView(tAverage);
                        avgData = new ArrayList<>();
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                analyseFiles();
                                // The rest follows on this thread once both tables are filled,
                                // so the event thread stays free. The average is stored first.
                                // Then the progress bar is reset and motif detection runs over
                                // the same selection.
                                saveInDB();
                                // Label 1 marks the statistics step as done; startWork sets labels
                                // 2 to 5.
                                aiosd.setLabelEnabled(1);

                                // The counters are reset because startWork walks the same files
                                // again against the total from countFiles.
                                currentFileCount = 0;
                                proBar.setString("");
                                proBar.setValue(0);
                                proBar.setMaximum(fileCount);

                                startWork();
                            }
                        });
                        thread.start();
                    }else{
                        // Cancelled: the flag is cleared and the status dialog closed.
                        AllInOne = false;
                        aiosd.dispose();
                    }
                }
            });

            if(loggedIn){
                detectionDialogAllInOne.setVisible(true);
            }else{
                DatabaseLoginDialogAllInOne loginDialog = new DatabaseLoginDialogAllInOne(this, true, detectionDialogAllInOne);
                loginDialog.setVisible(true);
            }
        }else{
            JOptionPane.showMessageDialog(this, "You have to select at least one entry which contains a MIDI-file", "Error", JOptionPane.ERROR_MESSAGE);
        }                                
    }                                            

    private void mnuHelpMenuSelected(javax.swing.event.MenuEvent evt) {                                     
        
    }                                    

    private void mnuHelpMouseClicked(java.awt.event.MouseEvent evt) {                                     
    }                                    

    /**
     * Opens Help.htm from the working directory in the default browser; a failure is only logged.
     */
    private void mHelpActionPerformed(java.awt.event.ActionEvent evt) {    
        try {
            File htmlFile = new File("Help.htm");
            Desktop.getDesktop().browse(htmlFile.toURI());
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(AnalyserForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }                                                                                 

    /**
     * Stores the average of the files just analysed under categoryName by calling
     * MatrixDialogAverage's save without showing the dialog. It reads the ID from row 0 of the
     * Average table, which the combined flow leaves with a single row.
     */
    private void saveInDB() {
        int j = (int)tAverage.getModel().getValueAt(0, 0);
        MatrixDialogAverage maf = new MatrixDialogAverage(this, false, avgData.get(j).getPitches(), avgData.get(j).getInstrumentGroup(), avgData.get(j).getKeyGroup(), categoryName, DB_USER, DB_PASSWORD, DB_URL);
        
        maf.SaveInDatabase();
        maf.dispose();
    }
    
    public void setMinMotifSize(int min){
        minMotifSize = min;
    }

    public void setMaxMotifSize(int max){
        maxMotifSize = max;
    }

    public void setAllowedInterval(int interval){
        allowedInterval = interval;
    }

    public void setMaxMotifExtention(int max){
        maxMotifExtention = max;
    }

    /**
     * Used as the category of every insert made by startWork and the motif storage methods.
     */
    public void setCategoryID(int id){
        categoryId = id;
    }

    public void setCategoryName(String category_name){
        categoryName = category_name;
    }

    public void setSubmotifs(boolean b){
        bSubmotifs = b;
    }

    /**
     * Must be set to true before a detection dialog closes, or its close handler starts nothing.
     */
    public void setStartDetect(boolean b){
        startDetect = b;
    }

    /**
     * Enables or disables every toolbar button and every menu except Help as a group.
     */
    private void setButtons(boolean b){
        btnAnalyse.setEnabled(b);
        btnClear.setEnabled(b);
        btnDatabaseAdd.setEnabled(b);
        btnSheet.setEnabled(b);
        btnPlay.setEnabled(b);
        btnStop.setEnabled(b);
        btnNotes.setEnabled(b);
        btnInstruments.setEnabled(b);
        
        mFile.setEnabled(b);
        mAnalyse.setEnabled(b);
        mMotifs.setEnabled(b);
        mComposer.setEnabled(b);
        mLog.setEnabled(b);
    }

    /**
     * Runs motif detection and storage over the current selection, then stores beat transition
     * percentages and lets the database derive tempo and measure values for the category. Run
     * totals and the transition matrix are reset first; each selected MIDI file goes through
     * detectAndStoreMIDI and each folder through getSelectedFolder. Afterwards the row-based
     * buttons stay disabled while the other controls are turned back on.
     */
    public void startWork(){
        setButtons(false);
        AllRep = 0;
        AllSeq = 0;
        AllKrebs = 0;
        AllMirror = 0;
        AllPolyRep = 0;
        AllPolySeq = 0;
        AllPolyKrebs = 0;
        AllPolyMirror = 0;
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        clearTableView(tConsole);
        
        for(int i = 0; i < beatTransitions.length; i++){
            for(int j = 0; j < beatTransitions[i].length; j++){
                beatTransitions[i][j] = 0;
            }
        }
        
        // Shows Log when logging is on, otherwise the Console table that the file rows are added
        // to.
        if(mChkLog.isSelected()){
            tabData.setSelectedIndex(3);
        }else{
            tabData.setSelectedIndex(2);
        }
        
        TreePath paths[] = tFiles.getSelectionPaths();
        
        // The user id is looked up over its own short-lived connection.
        DatabaseInterface databaseInterface = new DatabaseInterface(DB_USER, DB_PASSWORD, DB_URL);
        userId = databaseInterface.getIdForUsername(username);
        databaseInterface.closeConnection();
        
        // Reference time for the first file's timespan.
        startTime = Calendar.getInstance();
        for(TreePath p : paths){
            String pathToMidi = getPathFromFile(p);
            if(pathToMidi.toLowerCase().endsWith(".mid")){
                currentFileCount++;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        proBar.setString("file " + currentFileCount + " of " + fileCount + " files.");
                        proBar.setValue(currentFileCount);
                    }
                });
                detectAndStoreMIDI(pathToMidi);
            }else{
                DefaultMutableTreeNode tn = (DefaultMutableTreeNode)p.getLastPathComponent();
                getSelectedFolder(tn, false);
            }
        }
        
        // Sum[i] becomes the number of transitions leaving pitch class i.
        int[] Sum = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        ArrayList<BeatTransition> bt;
        
        if(aiosd != null){
            aiosd.setLabelEnabled(2);
        }
        
        for(int i = 0; i < beatTransitions.length; i++){
            for(int j = 0; j < beatTransitions[i].length; j++){
                Sum[i] += beatTransitions[i][j];
            }
        }

        bt = new ArrayList<>();

        // transition counts as percentages of all transitions from the same note
        for(int i = 0; i < beatTransitions.length; i++){
            for(int j = 0; j < beatTransitions[i].length; j++){
                // Example: if C went to G three times and to E once, Sum is 4, giving 75 and 25
                // percent. A pitch class with no transitions has Sum 0; 100.0 / 0 is infinity,
                // times 0 is NaN, and Math.round(NaN) is 0, so its row is all zeros. All 144 pairs
                // are stored, zeros included.
                double percentage = ((100.0 / Sum[i] * (beatTransitions[i][j])));
                int roundedPercentage = (int) Math.round(percentage);
                bt.add(new BeatTransition(getNoteForInt(i), getNoteForInt(j), roundedPercentage));
            }
        }

        // Each database step opens and closes its own connection, and status labels 3, 4 and 5
        // mark their completion.
        DatabaseInterface dbI = new DatabaseInterface(DB_USER, DB_PASSWORD, DB_URL);
        dbI.insertBeatTransition(bt, categoryId);
        dbI.closeConnection();
        
        if(aiosd != null){
            aiosd.setLabelEnabled(3);
        }
        
        dbI = new DatabaseInterface(DB_USER, DB_PASSWORD, DB_URL);
        dbI.setBeatTempo(categoryId);
        dbI.closeConnection();
        
        if(aiosd != null){
            aiosd.setLabelEnabled(4);
        }
        
        dbI = new DatabaseInterface(DB_USER, DB_PASSWORD, DB_URL);
        dbI.setBeatInterestingMeasures(categoryId);
        dbI.closeConnection();
        
        if(aiosd != null){
            aiosd.setLabelEnabled(5);
            aiosd.dispose();
        }
        
        // Cleared so that the next dialog has to set it again.
        startDetect = false;
        
        btnAnalyse.setEnabled(true);
        btnClear.setEnabled(true);
        btnDatabaseAdd.setEnabled(true);
        btnSheet.setEnabled(false);
        btnPlay.setEnabled(true);
        btnStop.setEnabled(true);
        btnNotes.setEnabled(false);
        btnInstruments.setEnabled(false);
        
        mFile.setEnabled(true);
        mAnalyse.setEnabled(true);
        mMotifs.setEnabled(true);
        mComposer.setEnabled(true);
        mLog.setEnabled(true);
        
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // The summary appears only outside the combined flow.
        if(!AllInOne){
            JOptionPane.showMessageDialog(this, "Total detected:\n\nmonophon | polyphon\nRepetition: "+AllRep+" | "+AllPolyRep+"\nSequence: "+AllSeq+" | "+AllPolySeq+"\nReversion: "+AllKrebs+" | "+AllPolyKrebs+"\nInversion: "+AllMirror+" | "+AllPolyMirror, "Information", JOptionPane.INFORMATION_MESSAGE);
        }

        AllInOne = false;
    }

    /**
     * Detects motifs in one file, stores each in the database, adds the file's beat transitions to
     * beatTransitions, and puts a row with counts and timing at the top of the Console table. The
     * file is read twice: once by MIDIAnalyser, and once by Read.midi into a fresh Score that is
     * quantized into lists of beats.
     */
    private void detectAndStoreMIDI(String mPath) {
        midiAnalyser = null;
        midiAnalyser = new MIDIAnalyser(new File(mPath));
        iScore = midiAnalyser.analyse();

        tableModel = (DefaultTableModel)tConsole.getModel();
        long timediff = 0;

        Score score = new Score();        
        // The title is the text after the last path separator. A path without one keeps its full text,
        // since lastIndexOf gives -1 and -1 + 1 is 0.
        score.setTitle(mPath.substring(mPath.lastIndexOf(File.separator)+1));
        Read.midi(score, mPath);

        // With logging on, the quantizer writes into txtLog.
        MidiQuantizer mq;
        if(mChkLog.isSelected()){
            mq = new MidiQuantizer(txtLog);
        }else{
            mq = new MidiQuantizer();
        }
        
        ArrayList<ArrayList<Beat>> alb = mq.getQuantizedScoreInBeats(score);
        mq.getNumerator();
        mq.getDenominator();
        mq.getKey();

        // count transitions from the last note of a beat to the first note of the next beat
        String lastNote = "";
        for(ArrayList<Beat> al : alb){
            // Within one list of beats, a transition is counted from the last note of a beat to
            // the first note of the next filled beat, and skipped when either note is a rest. An
            // empty beat resets FirstBeat, so the next filled beat only records its last note.
            // Example: beats [C, E] then [G] add one E to G transition. Each list starts over.
            boolean FirstBeat = true;
            boolean isRest = false;
            for(Beat b : al){
                if(FirstBeat){
                    if(b.getNoteCount() > 0){
                        lastNote = b.getNote(b.getNoteCount()-1).getNote();
                        if(b.getNote(b.getNoteCount()-1).getPitch() == Note.REST){
                            isRest = true;
                        }else{
                            isRest = false;
                        }
                        FirstBeat = false;
                    }
                }else{
                    if(b.getNoteCount() > 0){
                        if(!isRest && b.getNote(0).getPitch() != Note.REST){
                            // getIntForNote maps the twelve names to 0 to 11; any other name gives
                            // -1.
                            beatTransitions[getIntForNote(lastNote)][getIntForNote(b.getNote(0).getNote())]++;
                        }
                        lastNote = b.getNote(b.getNoteCount()-1).getNote();
                        if(b.getNote(b.getNoteCount()-1).getPitch() == Note.REST){
                            isRest = true;
                        }else{
                            isRest = false;
                        }
                    }else{
                        FirstBeat = true;
                    }
                }
            }
        }

        // The detector is given the time signature and key found by the quantizer.
        PolyphonMotifDetection pmd;
        if(mChkLog.isSelected()){
            pmd = new PolyphonMotifDetection(mq.getNumerator(), mq.getDenominator(), mq.getKey(), txtLog);
        }else{
            pmd = new PolyphonMotifDetection(mq.getNumerator(), mq.getDenominator(), mq.getKey());
        }
        pmd.detectMotifs(alb);
        ArrayList<ArrayList<ArrayList<MotifData>>> mpm = pmd.getMonophonMotifs();
        ArrayList<ArrayList<ArrayList<MultiMotifData>>> ppm = pmd.getPolyphonMotifs();

        int Rep = 0;
        int Seq = 0;
        int Krebs = 0;
        int Mirror = 0;
        
        int polyRep = 0;
        int polySeq = 0;
        int polyKrebs = 0;
        int polyMirror = 0;

        // The motif lists are three levels deep, and each motif is counted by type and then
        // stored; types other than the four named ones are stored but not counted.
        for(ArrayList<ArrayList<MotifData>> alalmd : mpm){
                for(ArrayList<MotifData> almd : alalmd){
                        for(MotifData md : almd){
                                switch(md.getType()){
                                        case "Rep":
                                                Rep++;
                                                break;
                                        case "Seq":
                                                Seq++;
                                                break;
                                        case "Krebs":
                                                Krebs++;
                                                break;
                                        case "Spiegel":
                                                Mirror++;
                                                break;
                                }
                                storeMonophonMotifs(md);
                        }
                }
        }
        
        for(ArrayList<ArrayList<MultiMotifData>> alalmd : ppm){
                for(ArrayList<MultiMotifData> almd : alalmd){
                        for(MultiMotifData mmd : almd){
                                switch(mmd.getType()){
                                        case "Rep":
                                                polyRep++;
                                                break;
                                        case "Seq":
                                                polySeq++;
                                                break;
                                        case "Krebs":
                                                polyKrebs++;
                                                break;
                                        case "Spiegel":
                                                polyMirror++;
                                                break;
                                }
                                storePolyphonMotifs(mmd);
                        }
                }
        }

        // Timespan: the top row holds the previous file's finish time, since rows are inserted at
        // index 0; for the first file the span is measured from startTime. A timestamp that fails
        // to parse leaves timediff at 0.
        curTime = Calendar.getInstance();
        if(tableModel.getRowCount() > 0){
            String time = (String)tableModel.getValueAt(0, 5);
            try {
                Calendar prevTime = Calendar.getInstance();
                prevTime.setTime(sdf.parse(time));
                timediff = curTime.getTimeInMillis() - prevTime.getTimeInMillis();
            } catch(ParseException none){}
        }else{
            timediff = curTime.getTimeInMillis() - startTime.getTimeInMillis();
        }
        
        // Console row: file path, the four motif counts with monophonic and polyphonic added
        // together, the finish time and the span.
        tableModel.insertRow(0,
                new Object[]{
                mPath,
                Rep + polyRep,
                Seq + polySeq,
                Krebs + polyKrebs,
                Mirror + polyMirror,
                sdf.format(curTime.getTimeInMillis()),
                sdf2.format(new Date(timediff))});
        
        // Run totals for the summary at the end of startWork.
        AllRep += Rep;
        AllSeq += Seq;
        AllKrebs += Krebs;
        AllMirror += Mirror;
        
        AllPolyRep += polyRep;
        AllPolySeq += polySeq;
        AllPolyKrebs += polyKrebs;
        AllPolyMirror += polyMirror;
    }
    
    /**
     * Stores one motif under categoryId over its own connection; a null motif is skipped.
     */
    private void storeMonophonMotifs(MotifData md) {
                    if(md != null){
                        DatabaseInterface dbI = new DatabaseInterface(DB_USER, DB_PASSWORD, DB_URL);
                        dbI.insertMonophonMotif(md, categoryId, bSubmotifs);
                        dbI.closeConnection();
                    }
    }
    
    /**
     * Same as storeMonophonMotifs for a polyphonic motif.
     */
    private void storePolyphonMotifs(MultiMotifData mmd){
            if(mmd != null){
                DatabaseInterface dbI = new DatabaseInterface(DB_USER, DB_PASSWORD, DB_URL);
                dbI.insertPolyphonMotif(mmd, categoryId, bSubmotifs);
                dbI.closeConnection();
            }
    }
    
    /**
     * Maps the twelve note names used here to pitch classes 0 (C) to 11 (B); any other string
     * gives -1. getNoteForInt is its inverse and gives "" outside 0 to 11.
     */
    private int getIntForNote(String note){
        switch(note){
            case "C":
                return 0;
            case "C#":
                return 1;
            case "D":
                return 2;
            case "Eb":
                return 3;
            case "E":
                return 4;
            case "F":
                return 5;
            case "F#":
                return 6;
            case "G":
                return 7;
            case "Ab":
                return 8;
            case "A":
                return 9;
            case "Bb":
                return 10;
            case "B":
                return 11;
        }
        
        return -1;
    }
    
    private String getNoteForInt(int id){
        switch(id){
            case 0:
                return "C";
            case 1:
                return "C#";
            case 2:
                return "D";
            case 3:
                return "Eb";
            case 4:
                return "E";
            case 5:
                return "F";
            case 6:
                return "F#";
            case 7:
                return "G";
            case 8:
                return "Ab";
            case 9:
                return "A";
            case 10:
                return "Bb";
            case 11:
                return "B";
        }
        
        return "";
    }

    /**
     * Restores the per-file starting values; rests and durations are reset separately in
     * analyseMIDI.
     */
    private void initMIDIData(){
        highNote = 0;
        lowNote = 127;
        longestNote = 0.0;
        shortestNote = 100;
        ascending = 0;
        descending = 0;
        prev = 60;
    }

    /**
     * Recursively adds one node for dir below curTop and returns it; with a null curTop the node
     * is built without a parent.
     */
    private DefaultMutableTreeNode addNodes(DefaultMutableTreeNode curTop, File dir) {
        String curPath = dir.getPath();
        // The node label is the text after the last path separator. Entries are sorted
        // case-insensitively. Subdirectories become child nodes inside the loop, while .mid files
        // are appended after it, so within a folder all subfolders come before the files. Other
        // files are left out. Folders without MIDI files still appear, and a folder that is gone
        // or unreadable appears empty.
        String help = curPath.substring(curPath.lastIndexOf(File.separator)+1);
        DefaultMutableTreeNode curDir = new DefaultMutableTreeNode(help);
        if (curTop != null) {
            curTop.add(curDir);
        }
        Vector ol = new Vector();
        String[] tmp = dir.list();
        for (int i = 0; tmp != null && i < tmp.length; i++){
            ol.addElement(tmp[i]);
        }
        Collections.sort(ol, String.CASE_INSENSITIVE_ORDER);
        File f;
        Vector files = new Vector();
        for (int i = 0; i < ol.size(); i++) {
            String thisObject = (String)ol.elementAt(i);
            String newPath;
            // With "." as the directory, the child names are used as relative paths as they are.
            if (curPath.equals("."))
                newPath = thisObject;
            else
                newPath = curPath + File.separator + thisObject;
            if ((f = new File(newPath)).isDirectory())
                addNodes(curDir, f);
            else {
                if(thisObject.toLowerCase().endsWith(".mid")){
                    files.addElement(thisObject);
                }
            }
        }
        for (int fnum = 0; fnum < files.size(); fnum++){
            curDir.add(new DefaultMutableTreeNode(files.elementAt(fnum)));
        }
        return curDir;
    }

    /**
     * Removing row 0 rowCount times empties the model; rowCount is read once before the loop
     * because it shrinks during removal.
     */
    private void clearTableView(JTable t){
        tableModel = (DefaultTableModel)t.getModel();
        int rowCount = tableModel.getRowCount();
        for(int i = 0; i < rowCount; i++){
        tableModel.removeRow(0);
        }
    }

    /**
     * Rebuilds the Data table from all of almfd, then adds one new average under _name and
     * redisplays every average. Since almfd keeps growing until it is cleared, the new average
     * covers every file analysed since the last clear.
     */
    private void updateTable(String _name){
        clearTableView(tAnalyse);
        tableModel = (DefaultTableModel)tAnalyse.getModel();
        for(MIDIFileData mfd : almfd){
            tableModel.insertRow(tableModel.getRowCount(),
                    new Object[]{
                    mfd.getId(),
                    mfd.getTitle(),
                    mfd.getKey(),
                    mfd.getOther(),
                    mfd.getLowNote(),
                    mfd.getHighNote(),
                    mfd.getShortestNote(),
                    mfd.getLongestNote(),
                    mfd.getAscending(),
                    mfd.getDescending()});
        }

        calculateAvgData(_name);
        clearTableView(tAverage);
        tableModel = (DefaultTableModel)tAverage.getModel();
        for(MIDIFileData mfd : avgData){
            tableModel.insertRow(tableModel.getRowCount(),
                    new Object[]{
                    mfd.getId(),
                    mfd.getTitle(),
                    mfd.getOther(),
                    mfd.getLowNote(),
                    mfd.getHighNote(),
                    mfd.getShortestNote(),
                    mfd.getLongestNote(),
                    mfd.getAscending(),
                    mfd.getDescending()});
        }
    }

    /**
     * Averages each statistic as a running mean, m + (x − m) / t, where t is the file's position.
     * Example: values 4 then 8 give 0 + 4/1 = 4, then 4 + 4/2 = 6. Pitch counts are first turned
     * into whole percentages of the file's notes; instrument and key occurrences are counted, and
     * each percussion pitch counts once toward instrument 200.
     */
    private void calculateAvgData(String _name){
        int x, t = 1, count, i;

        AverageMIDIFileData m = new AverageMIDIFileData();
        m.setId(avgData.size());
        m.setTitle(_name);
        // running average over all analysed files
        for(MIDIFileData mf : almfd){
            m.setOther(m.getOther() + (mf.getOther() - m.getOther())/t);
            m.setHighNote(m.getHighNote() + (mf.getHighNote() - m.getHighNote())/t);
            m.setLowNote(m.getLowNote() + (mf.getLowNote() - m.getLowNote())/t);
            m.setLongestNote(m.getLongestNote() + (mf.getLongestNote() - m.getLongestNote())/t);
            m.setShortestNote(m.getShortestNote() + (mf.getShortestNote() - m.getShortestNote())/t);
            m.setAscending(m.getAscending() + (mf.getAscending() - m.getAscending())/t);
            m.setDescending(m.getDescending() + (mf.getDescending() - m.getDescending())/t);
            count = getNoteCount(mf);

            for(i = 0; i < mf.getPitches().length; i++){
                // Example: 25 notes of one pitch out of 200 gives 12.5, rounded to 13. A file with
                // no notes gives 0/0, which is NaN and rounds to 0.
                x = Math.round(100.0F * mf.getPitch(i)/count);
                m.setPitch(i, m.getPitch(i) + (x - m.getPitch(i))/t);
            }

            for(int temp : mf.getInstruments()){
                m.incInstrument(temp);
            }

            for(int temp : mf.getPercussion()){
                m.incInstrument(200);
            }

            // Files whose key is null are left out of the key counts.
            if(mf.getKey() != null){
                m.incKey(mf.getKey());
            }

            t++;
        }

        avgData.add(m);
    }

    /**
     * Total notes of a file as the sum of its per-pitch counts; it is the divisor for the pitch
     * percentages.
     */
    private int getNoteCount(MIDIFileData mf){
        int i, Count = 0;
        for(i = 0; i < mf.getPitches().length; i++){
            Count += mf.getPitch(i);
        }
        return Count;
    }

    /**
     * Walks every node below tn, handling each .mid leaf in tree order and recursing into all
     * other nodes. analyse chooses statistics through analyseMIDI or detection and storage through
     * detectAndStoreMIDI. It counts leaves by the same rule as getFolderFileCount, so progress
     * ends at fileCount.
     */
    private void getSelectedFolder(DefaultMutableTreeNode tn, boolean analyse){
        TreeNode[] tno;
        for(int i = 0; i < tn.getChildCount(); i++){
            DefaultMutableTreeNode t = (DefaultMutableTreeNode)tn.getChildAt(i);
            tno = t.getPath();
            if(tno[tno.length - 1].toString().toLowerCase().endsWith(".mid")){
                String pathToMidi = getPathFromFile(tno);
                currentFileCount++;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        proBar.setString("file " + currentFileCount + " of " + fileCount + " files.");
                        proBar.setValue(currentFileCount);
                    }
                });
                if(analyse){
                    analyseMIDI(pathToMidi);
                }else{
                    detectAndStoreMIDI(pathToMidi);
                }
            }else{
                getSelectedFolder(t, analyse);
            }
        }
    }

    /**
     * Plays the first selected entry when it is a MIDI file; a null result from the analyser plays
     * nothing, and with nothing selected nothing happens.
     */
    private void play(){
        if(tFiles.getSelectionCount() > 0){
            String pathToMidi = getPathFromFile(tFiles.getSelectionPath());
            if(pathToMidi.toLowerCase().endsWith(".mid")){
                midiAnalyser = new MIDIAnalyser(new File(pathToMidi));
                iScore = midiAnalyser.analyse();
                if(iScore != null)  MIDIPlayer.play(iScore);
            }else{
                JOptionPane.showMessageDialog(this, "You have to select a MIDI", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Component 0 is the "MIDIs" root and component 1 is the node for the chosen directory itself,
     * which addNodes labels with the directory's last segment. Only components from index 2 on are
     * appended to path. Example: MIDIs / Songs / live / a.mid becomes path + "/live/a.mid" (with the platform separator).
     * Selecting the root or the directory node gives "", which callers treat as a folder because
     * it does not end in .mid.
     */
    private String getPathFromFile(TreePath tpath){
        String s = "";
        for (int i = 2; i < tpath.getPathCount(); i++) {
            s += tpath.getPathComponent(i) + File.separator;
        }
        if(s.equals("")){
            return s;
        }
        return path + File.separator + s.substring(0, s.length() - 1);
    }

    /**
     * Same as the TreePath version, for node arrays from getSelectedFolder, which passes only .mid
     * leaves; such a leaf sits at index 2 or deeper, so s is never empty here.
     */
    private String getPathFromFile(TreeNode[] tpath){
        String s = "";
        for (int i = 2; i < tpath.length; i++) {
            s += tpath[i].toString() + File.separator;
        }
        return path + File.separator + s.substring(0, s.length() - 1);
    }

    /**
     * Stops MIDIPlayer playback; a NullPointerException from it is ignored, so the closing handler
     * can always call this.
     */
    private void stop(){
        try{
            MIDIPlayer.stop();
        }catch(java.lang.NullPointerException npe){

        }
    }

    /**
     * Reads one file into the shared Score and fills a MIDIFileData with distinct instruments of
     * non-drum parts, distinct percussion pitches, pitch counts, range, shortest and longest note,
     * upward and downward steps, rests and a key from the pitch-class durations. The result is
     * appended to almfd with its index as ID; a file that fails is written to standard error and
     * left out.
     */
    private void analyseMIDI(String mPath) {
        Enumeration e, noteEnum, phraseEnum;
        DecimalFormat df = new DecimalFormat("#.##");
        
        scr.setTitle(mPath.substring(mPath.lastIndexOf(File.separator)+1));

        try{
        Read.midi(scr, mPath);

            MIDIFileData mf = new MIDIFileData();
            boolean inDrums;
            //code for iterating through each part in the score
            e = scr.getPartList().elements();
            while(e.hasMoreElements()){
                Part nextPt = (Part)e.nextElement();
                // Parts on channel 9 or 10 count as percussion: their pitches are collected but
                // add nothing to the note statistics, and their rests are not counted.
                if(nextPt.getChannel() == 9 || nextPt.getChannel() == 10){
                    inDrums = true;
                }else{
                    inDrums = false;
                    if(!mf.getInstruments().contains(nextPt.getInstrument())){
                        mf.addInstrument(nextPt.getInstrument());
                    }
                }
            //code for iterating through each phrase in the part
                phraseEnum = nextPt.getPhraseList().elements();
                while (phraseEnum.hasMoreElements()) {
                Phrase nextPhr = (Phrase)phraseEnum.nextElement();
                    //code for iterating through each note in the phrase
                    noteEnum = nextPhr.getNoteList().elements();
                    while (noteEnum.hasMoreElements()) {
                        Note nextNote = (Note)noteEnum.nextElement();
                        if(inDrums){
                            if(nextNote.getPitch() != Note.REST){
                                if(!mf.getPercussion().contains(nextNote.getPitch())){
                                    mf.addPercussion(nextNote.getPitch());
                                }
                            }
                        }else{
                            if(nextNote.getPitch() != Note.REST){
                                mf.increasePitch(nextNote.getPitch());
                                pitchRange(nextNote.getPitch());
                                upOrDown(nextNote.getPitch());
                                // The duration is the rhythm value in quarter notes, rounded to two
                                // decimals by df, e.g. 0.3333 becomes "0.33" and then 0.33. The
                                // comma is replaced because DecimalFormat uses the default
                                // locale's decimal separator, which may be a comma, while
                                // Double.valueOf only accepts a dot.
                                double duration = nextNote.getRhythmValue();
                                duration = Double.valueOf(df.format(duration).replace(",", "."));
                                noteLength(duration);
                                switch(nextNote.getNote()){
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
                            }else{
                                other++;
                            }
                        }
                    }
                }
            }

            mf.setTitle(scr.getTitle());
            mf.setOther(other);
            mf.setId(almfd.size());
            mf.setFilepath(mPath);
            mf.setLowNote(lowNote);
            mf.setHighNote(highNote);
            mf.setShortestNote(shortestNote);
            mf.setLongestNote(longestNote);
            mf.setAscending(ascending);
            mf.setDescending(descending);
            // KeyFinder gets the summed duration per pitch class over the whole file.
            KeyFinder kf = new KeyFinder(noteDurations);
            mf.setKey(kf.getKey());

            almfd.add(mf);
        }catch(Exception ex){
            System.err.println(mPath);
        }finally{
            // The per-file accumulators are reset after each file, also one that could not be
            // read, so the next file starts from zeros and the sentinel values.
            for(int i = 0; i < noteDurations.length; i++){
                noteDurations[i] = 0;
            }
            other = 0;
            initMIDIData();
        }
    }

    /**
     * Example: pitches 64, 60, 67 give lowNote 60 and highNote 67, starting from 127 and 0.
     */
    private void pitchRange(int pitch){
        if(pitch < lowNote){
            lowNote = pitch;
        }
        if(pitch > highNote){
            highNote = pitch;
        }
    }

    /**
     * Example: durations 1.0, 0.5, 2.0 give shortestNote 0.5 and longestNote 2.0, starting from
     * 100 and 0.
     */
    private void noteLength(double duration){
        if(duration < shortestNote){
            shortestNote = duration;
        }
        if(duration > longestNote){
            longestNote = duration;
        }
    }

    /**
     * Counts pitch steps over all non-drum notes in reading order, parts and phrases one after
     * another; a repeated pitch counts as neither. Example: 62, 62, 59 after the starting 60 gives
     * one ascending and one descending step.
     */
    private void upOrDown(int pitch){
        if(pitch < prev){
            descending++;
        }
        if(pitch > prev){
            ascending++;
        }
        prev = pitch;
    }

    /**
     * Only empties the root; the caller rebuilds the nodes and refreshes the tree.
     */
    private void clearFileTreeView(){
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tFiles.getModel().getRoot();
        root.removeAllChildren();
    }
    
    /**
     * Sets Nimbus when it is installed, otherwise keeps the default look and feel, and creates the
     * form on the event thread; a failure to set the look is only logged.
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(AnalyserForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(AnalyserForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(AnalyserForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(AnalyserForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                    new AnalyserForm().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAnalyse;
    private javax.swing.JButton btnClear;
    private javax.swing.JButton btnDatabaseAdd;
    private javax.swing.JButton btnInstruments;
    private javax.swing.JButton btnNotes;
    private javax.swing.JButton btnPlay;
    private javax.swing.JButton btnSheet;
    private javax.swing.JButton btnStop;
    private javax.swing.JMenuItem clear;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator5;
    private javax.swing.JToolBar.Separator jSeparator6;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JMenuItem mAdd;
    private javax.swing.JMenu mAnalyse;
    private javax.swing.JCheckBoxMenuItem mChkLog;
    private javax.swing.JMenuItem mChoose;
    private javax.swing.JMenuItem mClose;
    private javax.swing.JMenuItem mCompose;
    private javax.swing.JMenu mComposer;
    private javax.swing.JMenuItem mConvert;
    private javax.swing.JMenu mFile;
    private javax.swing.JMenuItem mHelp;
    private javax.swing.JMenuItem mInstruments;
    private javax.swing.JMenu mLog;
    private javax.swing.JMenuItem mMotifViewer;
    private javax.swing.JMenu mMotifs;
    private javax.swing.JMenuItem mNewCategory;
    private javax.swing.JMenuItem mNoteSheet;
    private javax.swing.JMenuItem mNotes;
    private javax.swing.JMenu mnuHelp;
    private javax.swing.JPanel panData;
    private javax.swing.JProgressBar proBar;
    private javax.swing.JMenuItem start;
    /**
     * tAnalyse holds one row per analysed file, tAverage one row per average, and tConsole one row
     * per file run through detection.
     */
    private javax.swing.JTable tAnalyse;
    private javax.swing.JTable tAverage;
    private javax.swing.JTable tConsole;
    private javax.swing.JTree tFiles;
    private javax.swing.JTabbedPane tabData;
    private javax.swing.JTextPane txtLog;
    // End of variables declaration//GEN-END:variables
}
