/*
 * Tests the database jobs of the main window against the database of app.properties: logging in
 * and saving the login, storing a new category from a folder, adding motifs to a category, viewing
 * motifs and saving an average. Login state lives in static fields of AnalyserForm, so setUp
 * resets them before each test. The shared helpers logIn and storeNewCategory answer the dialogs
 * in the order the form opens them, and ComposeConvertTest reuses both. Stored results are checked
 * by SQL through Db.count.
 */
package gui;

import static gui.Swing.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Log in, add and view motifs, store a new category and save an average, run from the main
 * window against the database of app.properties.
 */
public class DatabaseJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public KeptSettings settings = new KeptSettings();

    private File dir;
    private AnalyserForm form;
    private String user;

    /**
     * The genre folder holds two G major songs and one minor song, while d.mid and e.mid sit at
     * the top level for single-file jobs.
     */
    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("midis");
        File genre = new File(dir, "genre");
        genre.mkdir();
        writeSong(new File(genre, "a.mid"));
        writeMinorSong(new File(genre, "b.mid"));
        writeSong(new File(genre, "c.mid"));
        writeMinorSong(new File(dir, "d.mid"));
        writeSong(new File(dir, "e.mid"));
        user = Db.addUser("secret");
        // The login fields are static and outlive a test, so they are cleared before each form is
        // opened.
        AnalyserForm.loggedIn = false;
        AnalyserForm.username = null;
        AnalyserForm.saveLogin = false;
        form = openForm(dir);
    }

    /** Answers the login dialog that a database job opened. */
    static void logIn(String user, String password, boolean save) throws Exception {
        DatabaseLoginDialog login = waitForWindow(DatabaseLoginDialog.class);
        onEdt(() -> {
            ((JTextField) field(login, "txtUser")).setText(user);
            ((JPasswordField) field(login, "txtPassword")).setText(password);
            ((JCheckBox) field(login, "chkSave")).setSelected(save);
            return null;
        });
        click(login, "btnOK");
    }

    /** Composer > Store New Category on the selected nodes, logged in first when needed. */
    static void storeNewCategory(AnalyserForm form, String user, String category, String... nodes) throws Exception {
        select(form, nodes);
        click(form, "mNewCategory");
        if (!AnalyserForm.loggedIn) {
            logIn(user, "secret", false);
        }
        DetectionDialogAllInOne dialog = waitForWindow(DetectionDialogAllInOne.class);
        onEdt(() -> {
            ((JTextField) field(dialog, "txtName")).setText(category);
            return null;
        });
        // The status dialog is read from the form before Start, then used to watch progress.
        AllInOneStatusDialog status = field(form, "aiosd");
        click(dialog, "btnStart");
        JLabel[] labels = field(status, "labels");
        // The job is finished once the fifth status label is enabled and the dialog has closed.
        waitUntil(() -> labels[4].isEnabled() && !status.isShowing());
    }

    @Test
    public void logInChecksThePasswordAndCanBeSaved() throws Exception {
        select(form, "e.mid");
        click(form, "btnDatabaseAdd");
        // A wrong password shows a message, and the login dialog opens again for the second
        // attempt below.
        logIn(user, "wrong", false);
        assertEquals("Wrong user name or password", answerMessage());
        assertFalse(AnalyserForm.loggedIn);
        logIn(user, "secret", true);
        DetectionDialogLarge detection = waitForWindow(DetectionDialogLarge.class);
        assertTrue(AnalyserForm.loggedIn);
        onEdt(() -> {
            detection.dispose();
            return null;
        });
        // Closing the form writes the saved login into the settings file.
        clickAndWait(form, "mClose");

        Properties prop = new Properties();
        prop.load(new FileInputStream(settings.file));
        assertEquals(user, prop.getProperty("USERNAME"));
        // PASSWORD holds the stored form of the password, not the typed text.
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", prop.getProperty("PASSWORD"));
        AnalyserForm.loggedIn = false;
        // A new form logs in on its own from the saved USERNAME and PASSWORD.
        onEdt(() -> new AnalyserForm());
        assertTrue(AnalyserForm.loggedIn);
        // a saved password that only begins with the stored hash is refused
        prop.setProperty("PASSWORD", prop.getProperty("PASSWORD") + "0");
        try (FileOutputStream out = new FileOutputStream(settings.file)) {
            prop.store(out, null);
        }
        AnalyserForm.loggedIn = false;
        onEdt(() -> new AnalyserForm());
        assertFalse(AnalyserForm.loggedIn);
    }

    @Test
    public void storeNewCategorySavesAverageMotifsAndMeasures() throws Exception {
        String category = "genre" + System.nanoTime();
        // a login given up closes the status dialog again
        select(form, "genre");
        click(form, "mNewCategory");
        click(waitForWindow(DatabaseLoginDialog.class), "btnCancel");
        AllInOneStatusDialog cancelled = field(form, "aiosd");
        // The cancelled status dialog must be disposed, not just hidden.
        waitUntil(() -> !cancelled.isDisplayable());

        storeNewCategory(form, user, category, "genre");
        // Db.count returns the single value of the query, here the new category's id.
        int id = Db.count("SELECT id FROM pbmc.category WHERE category_name = ?", category);
        // G4 is a quarter of song's and none of the minor song's pitches: (26 + 0 + 26) / 3 at last
        assertEquals(17, Db.count("SELECT amount FROM pbmc.note_amount WHERE category_id = ? AND pitch = 67", id));
        // Both G major songs have a piano, and the minor song's flute is counted as one pipe.
        assertEquals(2, Db.count("SELECT instr_count FROM pbmc.instrument WHERE category_id = ? AND name = 'Piano'", id));
        assertEquals(1, Db.count("SELECT instr_count FROM pbmc.instrument WHERE category_id = ? AND name = 'Pipe'", id));
        assertEquals(2, Db.count("SELECT key_count FROM pbmc.tonality WHERE category_id = ? AND music_key = 'G' AND major = 0", id));
        assertEquals(1, Db.count("SELECT key_count FROM pbmc.tonality WHERE category_id = ? AND music_key = 'A' AND major = 1", id));
        assertTrue(Db.count("SELECT COUNT(*) FROM pbmc.polymotif WHERE category_id = ?", id) > 0);
        // 144 = 12 × 12 rows, one transition for each pair of the twelve note names.
        assertEquals(144, Db.count("SELECT COUNT(*) FROM pbmc.beattransition WHERE category_id = ?", id));
        assertTrue(Db.count("SELECT SUM(probability) FROM pbmc.beattransition WHERE category_id = ?", id) > 0);
        assertTrue(Db.count("SELECT COUNT(*) FROM pbmc.polymotif pm JOIN pbmc.beatinmotif bim ON pm.id = bim.motif_id"
                + " JOIN pbmc.polybeat pb ON pb.id = bim.beat_id WHERE pm.category_id = ? AND pb.tempo > 0", id) > 0);
        // G4's 17 % is above 9, so every beat that holds a G4 is measured 2
        String beatsWithG4 = "SELECT COUNT(*) FROM pbmc.polymotif pm JOIN pbmc.beatinmotif bim ON pm.id = bim.motif_id"
                + " JOIN pbmc.polybeat pb ON pb.id = bim.beat_id JOIN pbmc.noteinbeat nib ON nib.polybeat_id = pb.id"
                + " JOIN pbmc.polynote pn ON pn.id = nib.polynote_id WHERE pm.category_id = ? AND pn.pitch = 67";
        assertTrue(Db.count(beatsWithG4, id) > 0);
        // No beat holding a G4 may have a measure other than 2.
        assertEquals(0, Db.count(beatsWithG4 + " AND pb.interesting_measure <> 2", id));

        // The user is still logged in, so the name dialog opens at once and an existing name is
        // refused.
        select(form, "genre");
        click(form, "mNewCategory");
        DetectionDialogAllInOne again = waitForWindow(DetectionDialogAllInOne.class);
        onEdt(() -> {
            ((JTextField) field(again, "txtName")).setText(category);
            return null;
        });
        click(again, "btnStart");
        assertTrue(answerMessage().contains("exists already"));
    }

    @Test
    public void saveAverageNeedsAnExistingCategory() throws Exception {
        // The average row is named after its first file, e.mid, and no category has that name.
        select(form, "e.mid");
        click(form, "btnAnalyse");
        waitUntil(() -> ((javax.swing.JTable) field(form, "tAverage")).getRowCount() == 1);
        onEdt(() -> {
            ((javax.swing.JTabbedPane) field(form, "tabData")).setSelectedIndex(1);
            ((javax.swing.JTable) field(form, "tAverage")).setRowSelectionInterval(0, 0);
            return null;
        });
        clickAndWait(form, "btnNotes");
        MatrixDialogAverage average = waitForWindow(MatrixDialogAverage.class);
        click(average, "btnSave");
        assertEquals("There is no category e.mid", answerMessage());
    }

    @Test
    public void addMotifsStoresThemInTheChosenCategory() throws Exception {
        select(form, "d.mid", "e.mid");
        click(form, "btnDatabaseAdd");
        logIn(user, "secret", false);
        DetectionDialogLarge empty = waitForWindow(DetectionDialogLarge.class);
        // Starting without choosing a category is refused with a message.
        click(empty, "btnStart");
        assertEquals("You have to choose a category", answerMessage());
        click(empty, "btnCancel");

        String category = "genre" + System.nanoTime();
        storeNewCategory(form, user, category, "genre");
        int id = Db.count("SELECT id FROM pbmc.category WHERE category_name = ?", category);
        int motifs = Db.count("SELECT COUNT(*) FROM pbmc.polymotif WHERE category_id = ?", id);
        // a Store New Category given up in its name dialog leaves Add motifs its summary
        select(form, "genre");
        click(form, "mNewCategory");
        click(waitForWindow(DetectionDialogAllInOne.class), "btnCancel");

        select(form, "d.mid", "e.mid");
        click(form, "btnDatabaseAdd");
        DetectionDialogLarge detection = waitForWindow(DetectionDialogLarge.class);
        onEdt(() -> {
            ((javax.swing.JComboBox<?>) field(detection, "cmbCategory")).setSelectedItem(category);
            return null;
        });
        click(detection, "btnStart");
        // The summary message reports the detected motifs, and the category gains motifs beyond
        // those stored at creation.
        assertTrue(answerMessage().startsWith("Total detected"));
        assertTrue(Db.count("SELECT COUNT(*) FROM pbmc.polymotif WHERE category_id = ?", id) > motifs);
        javax.swing.JTable console = field(form, "tConsole");
        // The console gets one row per file, and e.mid is listed first.
        assertEquals(2, console.getRowCount());
        assertTrue(((String) console.getValueAt(0, 0)).endsWith("e.mid"));
        // The transition table keeps its 144 rows after the add, with no duplicate pairs added.
        assertEquals(144, Db.count("SELECT COUNT(*) FROM pbmc.beattransition WHERE category_id = ?", id));
    }

    @Test
    public void viewMotifsFiltersDrawsAndPlays() throws Exception {
        String category = "genre" + System.nanoTime();
        storeNewCategory(form, user, category, "genre");
        int id = Db.count("SELECT id FROM pbmc.category WHERE category_name = ?", category);
        int motifs = Db.count("SELECT COUNT(*) FROM pbmc.polymotif WHERE category_id = ?", id);

        click(form, "mMotifViewer");
        MotifViewer viewer = waitForWindow(MotifViewer.class);
        javax.swing.JList<?> list = field(viewer, "lstMotifs");
        onEdt(() -> {
            ((javax.swing.JComboBox<?>) field(viewer, "cmbCategory")).setSelectedItem(category);
            return null;
        });
        // Choosing the category lists every motif it holds.
        assertEquals(motifs, list.getModel().getSize());
        onEdt(() -> {
            ((javax.swing.JComboBox<?>) field(viewer, "cmbTempo")).setSelectedItem("2");
            return null;
        });
        // With tempo 2 the list keeps only motifs whose highest beat tempo is 2, matching the
        // grouped count.
        assertEquals(Db.count("SELECT COUNT(*) FROM (SELECT pm.id FROM pbmc.polymotif pm JOIN pbmc.beatinmotif bim ON pm.id = bim.motif_id"
                + " JOIN pbmc.polybeat pb ON pb.id = bim.beat_id WHERE pm.category_id = ? GROUP BY pm.id HAVING MAX(pb.tempo) = 2) t", id),
                list.getModel().getSize());
        onEdt(() -> {
            ((javax.swing.JComboBox<?>) field(viewer, "cmbTempo")).setSelectedItem("all");
            // Going back to all and selecting the first motif draws its sheet into panSheet.
            list.setSelectedIndex(0);
            return null;
        });
        javax.swing.JPanel sheet = field(viewer, "panSheet");
        assertTrue(sheet.getComponent(0) instanceof abc.ui.swing.JScoreComponent);
        // The viewer plays through MIDIPlayer's shared sequencer, read the same way as in the
        // other tests.
        clickAndWait(viewer, "btnPlay");
        javax.sound.midi.Sequencer sequencer = field(midi.MIDIPlayer.class, "sequencer");
        assertTrue(sequencer.isRunning());
        clickAndWait(viewer, "btnStop");
        assertFalse(sequencer.isRunning());
    }
}
