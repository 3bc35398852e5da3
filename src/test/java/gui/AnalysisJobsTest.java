/*
 * Drives the main window end to end on MIDI files written into a temporary folder: it opens the
 * tree, runs analyses and opens the notes, sheet and instrument windows, and also covers clear,
 * play and stop, the log, the help file and closing. Every check reads Swing components through
 * reflection after the Event Dispatch Thread has handled each click. The analyse helper waits on
 * the average table's row count, because each analysis run adds exactly one average row. The
 * settings rule supplies the properties file that the form reads on start and writes on close.
 */
package gui;

import static gui.Swing.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.sound.midi.Sequencer;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import abc.ui.swing.JTune;

import midi.MIDIPlayer;

/**
 * Start, choose a folder, analyse, show notes, sheets and instruments, clear, play, log, help
 * and close, run from the main window on MIDI files written for the test.
 */
public class AnalysisJobsTest {

    /**
     * Each test gets a fresh folder, so files written by one test never show up in another's tree.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The form reads and writes settings.file, which these tests edit and check.
     */
    @Rule
    public KeptSettings settings = new KeptSettings();

    private File dir;
    private AnalyserForm form;

    /**
     * Builds song.mid and minor.mid at the top level, plus a subfolder named folder that holds
     * other.mid, giving the tree one branch and two leaves.
     */
    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("midis");
        writeSong(new File(dir, "song.mid"));
        writeMinorSong(new File(dir, "minor.mid"));
        new File(dir, "folder").mkdir();
        writeSong(new File(dir, "folder/other.mid"));
    }

    private JTable table(String name) throws Exception {
        return field(form, name);
    }

    /**
     * Records the average row count before clicking Analyse and waits until it grows, so the
     * helper works on a form that has already analysed other files.
     */
    private void analyse(String... labels) throws Exception {
        final int rows = table("tAverage").getRowCount();
        select(form, labels);
        click(form, "btnAnalyse");
        waitUntil(() -> table("tAverage").getRowCount() > rows);
    }

    @Test
    public void startReadsThePathFromTheSettings() throws Exception {
        Properties prop = new Properties();
        prop.load(new FileInputStream(settings.file));
        prop.setProperty("PATH", dir.getPath());
        // PATH must be in the settings file before the form is built, because the constructor
        // reads it to fill the tree.
        prop.store(new java.io.FileOutputStream(settings.file), null);

        form = onEdt(() -> new AnalyserForm());
        TreeModel model = ((JTree) field(form, "tFiles")).getModel();
        // The root's first child is the chosen folder itself, named after its last path element.
        Object folder = model.getChild(model.getRoot(), 0);
        assertEquals("midis", folder.toString());
        // sub-folders first, then the files
        assertEquals("folder", model.getChild(folder, 0).toString());
        assertEquals("minor.mid", model.getChild(folder, 1).toString());
        assertEquals("song.mid", model.getChild(folder, 2).toString());
        assertNotNull(form.getIconImage());
        assertEquals("MIDI Analyser", form.getTitle());

        // a saved folder that is gone starts with an empty tree
        prop.setProperty("PATH", new File(dir, "gone").getPath());
        prop.store(new java.io.FileOutputStream(settings.file), null);
        form = onEdt(() -> new AnalyserForm());
        TreeModel empty = ((JTree) field(form, "tFiles")).getModel();
        // A PATH that no longer exists still gives the root a folder node, but with no children.
        assertEquals(0, empty.getChildCount(empty.getChild(empty.getRoot(), 0)));
    }

    @Test
    public void chooseDirectoryShowsFoldersAndMidiFiles() throws Exception {
        // A non-MIDI file is added so that the count of three below proves it is left out of the
        // tree.
        new File(dir, "notes.txt").createNewFile();
        form = openForm(dir);
        TreeModel model = ((JTree) field(form, "tFiles")).getModel();
        Object folder = model.getChild(model.getRoot(), 0);
        assertEquals(3, model.getChildCount(folder));
        // The subfolder sorts first, and its only child is other.mid.
        assertEquals("other.mid", model.getChild(model.getChild(folder, 0), 0).toString());
    }

    @Test
    public void analyseGivesARowPerFileAndAnAverage() throws Exception {
        // starts on C4 and climbs four steps; analysed after a file that ends on G2
        write(new File(dir, "up.mid"), new int[] {60, 62, jm.music.data.Note.REST, 64, 65, 67}, 1.0, 0, new int[] {67}, 0);
        form = openForm(dir);
        analyse("song.mid", "minor.mid", "folder", "up.mid");
        JTable data = table("tAnalyse");
        assertEquals(4, data.getRowCount());
        // Column 8 reads 4, not 5, for up.mid: the four rises 60, 62, 64, 65, 67 across the rest
        // are counted, and the jump up from the previous file's last G2 is not.
        assertEquals(4, data.getValueAt(3, 8));
        assertEquals(0, data.getValueAt(3, 9));
        // song.mid: G major, one rest, from G2 (43) to D5 (74)
        assertEquals("song.mid", data.getValueAt(0, 1));
        assertEquals("Major G", data.getValueAt(0, 2));
        assertEquals(1, data.getValueAt(0, 3));
        assertEquals(43, data.getValueAt(0, 4));
        assertEquals(74, data.getValueAt(0, 5));
        assertEquals("Minor A", data.getValueAt(1, 2));
        assertEquals("other.mid", data.getValueAt(2, 1));
        // Four files analysed in one run give one average row, labelled with the first file's
        // name.
        assertEquals(1, table("tAverage").getRowCount());
        assertEquals("song.mid", table("tAverage").getValueAt(0, 1));

        // Calling select with no labels clears the tree selection, so Analyse must refuse with a
        // message.
        select(form);
        click(form, "btnAnalyse");
        assertTrue(answerMessage().contains("select at least one entry"));
    }

    @Test
    public void showNotesCountsPitchesAndAverages() throws Exception {
        form = openForm(dir);
        analyse("song.mid");
        onEdt(() -> {
            // Table selection changes run on the EDT, and the Notes button acts on the selected
            // row.
            table("tAnalyse").setRowSelectionInterval(0, 0);
            return null;
        });
        clickAndWait(form, "btnNotes");
        MatrixDialog matrix = waitForWindow(MatrixDialog.class);
        JTable pitches = field(matrix, "tPitches");
        // G4 (67) is row octave 4, column G; it sounds six times
        assertEquals(4, pitches.getValueAt(5, 0));
        assertEquals(6, pitches.getValueAt(5, 8));
        // Row 3 of the same G column must read 4.
        assertEquals(4, pitches.getValueAt(3, 8));
        matrix.dispose();

        onEdt(() -> {
            ((javax.swing.JTabbedPane) field(form, "tabData")).setSelectedIndex(1);
            table("tAverage").setRowSelectionInterval(0, 0);
            return null;
        });
        clickAndWait(form, "btnNotes");
        MatrixDialogAverage average = waitForWindow(MatrixDialogAverage.class);
        // 6 of 23 pitched notes are G4: 26 percent
        assertEquals(26, ((JTable) field(average, "tPitches")).getValueAt(5, 8));
    }

    @Test
    public void noteSheetDrawsEveryPartWithItsRest() throws Exception {
        form = openForm(dir);
        analyse("song.mid");
        onEdt(() -> {
            table("tAnalyse").setRowSelectionInterval(0, 0);
            return null;
        });
        clickAndWait(form, "btnSheet");
        // A one-element array lets the lambda hand back the window it found.
        final JFrame[] sheet = new JFrame[1];
        waitUntil(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                // The sheet window is any showing JFrame other than the main form.
                if (w instanceof JFrame && w != form && w.isShowing()) {
                    sheet[0] = (JFrame) w;
                }
            }
            return sheet[0] != null;
        });
        assertEquals("song.mid", sheet[0].getTitle());
        // The scroll pane's view is a panel holding one staff component per part; song.mid has two
        // parts.
        javax.swing.JPanel staffs = (javax.swing.JPanel) ((javax.swing.JScrollPane) sheet[0].getContentPane().getComponent(0)).getViewport().getView();
        assertEquals(2, staffs.getComponentCount());
        JTune tune = field(staffs.getComponent(0), "m_jTune");
        boolean rest = false;
        for (Object element : tune.getTune().getMusic().getFirstVoice()) {
            // The |= keeps the flag true once any element of the first voice is a rest.
            rest |= element instanceof abc.notation.Note && ((abc.notation.Note) element).isRest();
        }
        assertTrue(rest);
        // the melody's quarters are drawn as quarters
        abc.notation.Note first = (abc.notation.Note) tune.getTune().getMusic().getFirstVoice().get(2);
        assertEquals(abc.notation.Note.QUARTER, first.getStrictDuration());
    }

    @Test
    public void showInstrumentsNamesThem() throws Exception {
        form = openForm(dir);
        analyse("minor.mid");
        onEdt(() -> {
            table("tAnalyse").setRowSelectionInterval(0, 0);
            return null;
        });
        clickAndWait(form, "btnInstruments");
        InstrumentDialog dialog = waitForWindow(InstrumentDialog.class);
        JTable instruments = field(dialog, "tInstruments");
        // General MIDI program 73 is the Flute, which is the minor song's first instrument.
        assertEquals(73, instruments.getValueAt(0, 0));
        assertEquals("Flute", instruments.getValueAt(0, 1));
        assertEquals("String Ensemble 1", instruments.getValueAt(1, 1));
    }

    @Test
    public void clearEmptiesTheCurrentTab() throws Exception {
        form = openForm(dir);
        analyse("song.mid");
        // Clear empties only the table on the selected tab, so the average row survives until its
        // tab is selected.
        clickAndWait(form, "btnClear");
        assertEquals(0, table("tAnalyse").getRowCount());
        assertEquals(1, table("tAverage").getRowCount());
        onEdt(() -> {
            ((javax.swing.JTabbedPane) field(form, "tabData")).setSelectedIndex(1);
            return null;
        });
        clickAndWait(form, "btnClear");
        assertEquals(0, table("tAverage").getRowCount());
    }

    @Test
    public void playStartsTheSequencerAndStopEndsIt() throws Exception {
        form = openForm(dir);
        select(form, "song.mid");
        clickAndWait(form, "btnPlay");
        // MIDIPlayer keeps its sequencer in a static field, read here through reflection.
        Sequencer sequencer = field(MIDIPlayer.class, "sequencer");
        assertTrue(sequencer.isRunning());
        clickAndWait(form, "btnStop");
        assertFalse(sequencer.isRunning());

        // A folder node cannot be played and gets a message instead.
        select(form, "folder");
        click(form, "btnPlay");
        assertEquals("You have to select a MIDI", answerMessage());
    }

    @Test
    public void logShowsTheQuantizer() throws Exception {
        form = openForm(dir);
        analyse("song.mid");
        // Logging is switched on before the sheet is made, so that the quantizer's output reaches
        // txtLog.
        clickAndWait(form, "mChkLog");
        onEdt(() -> {
            table("tAnalyse").setRowSelectionInterval(0, 0);
            return null;
        });
        clickAndWait(form, "btnSheet");
        String log = ((JTextPane) field(form, "txtLog")).getText();
        assertTrue(log.contains("OnSets"));
        assertTrue(log.contains("NotesInBeats"));
    }

    @Test
    public void helpDescribesEveryMenu() throws Exception {
        form = onEdt(() -> new AnalyserForm());
        // Help.htm is read from the working directory as UTF-8, and the text of every menu item
        // must occur in it.
        String help = new String(Files.readAllBytes(new File("Help.htm").toPath()), "UTF-8");
        JMenuBar bar = form.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                // JMenu.getItem returns null for separators, which have no text to look for.
                if (menu.getItem(j) != null) {
                    assertTrue(menu.getItem(j).getText(), help.contains(menu.getItem(j).getText()));
                }
            }
        }
    }

    @Test
    public void closeSavesThePath() throws Exception {
        form = openForm(dir);
        clickAndWait(form, "mClose");
        // A form that is no longer displayable has been disposed by the Close item.
        assertFalse(form.isDisplayable());
        Properties prop = new Properties();
        prop.load(new FileInputStream(settings.file));
        assertEquals(dir.getPath(), prop.getProperty("PATH"));
        // Closing writes PATH but keeps the other keys, such as DB_USER.
        assertEquals("pbmc", prop.getProperty("DB_USER"));
    }
}
