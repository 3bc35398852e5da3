package gui;

import static gui.Swing.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.sound.midi.Sequencer;
import javax.swing.JComboBox;
import javax.swing.JFrame;

import jm.music.data.Part;
import jm.music.data.Score;
import jm.util.Read;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import midi.MIDIPlayer;

/**
 * J14 and J15 on categories stored from folders of MIDI files.
 */
public class ComposeConvertTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public KeptSettings settings = new KeptSettings();

    private File dir;
    private AnalyserForm form;
    private String category = "major" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("midis");
        File major = new File(dir, "major");
        major.mkdir();
        writeSong(new File(major, "a.mid"));
        writeMinorSong(new File(major, "b.mid"));
        writeSong(new File(major, "c.mid"));
        writeSong(new File(dir, "e.mid"));
        File minor = new File(dir, "minor");
        minor.mkdir();
        writeMinorSong(new File(minor, "x.mid"));
        writeMinorSong(new File(minor, "y.mid"));
        String user = Db.addUser("secret");
        AnalyserForm.loggedIn = false;
        form = openForm(dir);
        DatabaseJobsTest.storeNewCategory(form, user, category, "major");
    }

    private static void choose(Object dialog, String combo, Object item) throws Exception {
        onEdt(() -> {
            ((JComboBox<?>) field(dialog, combo)).setSelectedItem(item);
            return null;
        });
    }

    private void compose(PolyphoneComposingDialog dialog, String key) throws Exception {
        choose(dialog, "cmbKey", key);
        click(dialog, "btnCompose");
        waitUntil(() -> ((javax.swing.JButton) field(dialog, "btnCompose")).isEnabled());
    }

    @Test
    public void composePlaysSavesAndShowsTheComposition() throws Exception {
        click(form, "mCompose");
        PolyphoneComposingDialog dialog = waitForWindow(PolyphoneComposingDialog.class);
        choose(dialog, "cmbCategory", category);
        onEdt(() -> {
            ((javax.swing.JSpinner) field(dialog, "spnTempo")).setValue(100);
            return null;
        });
        for (String instrument : new String[]{"Acoustic Grand Piano", "Acoustic Bass", "Percussion"}) {
            choose(dialog, "cmbInstrument", instrument);
            clickAndWait(dialog, "btnAdd");
        }
        compose(dialog, "G major (2)");
        assertTrue(((javax.swing.JButton) field(dialog, "btnPlay")).isEnabled());

        clickAndWait(dialog, "btnPlay");
        Sequencer sequencer = field(MIDIPlayer.class, "sequencer");
        assertTrue(sequencer.isRunning());
        clickAndWait(dialog, "btnStop");
        assertFalse(sequencer.isRunning());

        File saved = new File(dir, "composition.mid");
        click(dialog, "btnSave");
        answerChooser(saved);
        Score score = new Score();
        Read.midi(score, saved.getPath());
        assertEquals(100.0, score.getTempo(), 0.01);
        assertEquals(3, score.size());
        assertEquals(0, score.getPart(0).getInstrument());
        assertEquals(32, score.getPart(1).getInstrument());
        assertEquals(9, score.getPart(2).getChannel());
        // the melody's notes last quarters: ten seconds at 100 bpm are four bars
        assertEquals(16.0, score.getPart(0).getEndTime(), 0.5);

        clickAndWait(dialog, "btnSheet");
        boolean sheet = false;
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            sheet |= w instanceof JFrame && w.isShowing() && "pbmc-composition".equals(((JFrame) w).getTitle());
        }
        assertTrue(sheet);

        // the piano has no motifs in minor keys
        compose(dialog, "A minor (1)");
        assertTrue(answerMessage().contains("no motifs"));
    }

    @Test
    public void convertMapsInstrumentsAndTransposes() throws Exception {
        String user = AnalyserForm.username;
        String target = "minor" + System.nanoTime();
        DatabaseJobsTest.storeNewCategory(form, user, target, "minor");

        click(form, "mConvert");
        ConvertDialog dialog = waitForWindow(ConvertDialog.class);
        click(dialog, "btnMidi");
        answerChooser(new File(dir, "e.mid"));
        choose(dialog, "cmbPrevGenre", category);
        choose(dialog, "cmbGenre", target);
        choose(dialog, "cmbKey", "A minor (2)");
        clickAndWait(dialog, "btnPlayOriginal");
        clickAndWait(dialog, "btnPlayOriginal");
        clickAndWait(dialog, "btnConvert");
        clickAndWait(dialog, "btnPlay");
        Sequencer sequencer = field(MIDIPlayer.class, "sequencer");
        assertTrue(sequencer.isRunning());
        clickAndWait(dialog, "btnStop");

        File saved = new File(dir, "converted.mid");
        click(dialog, "btnSave");
        answerChooser(saved);
        Score score = new Score();
        Read.midi(score, saved.getPath());
        Set<Integer> instruments = new HashSet<>();
        for (Part p : score.getPartArray()) {
            instruments.add(p.getInstrument());
        }
        // piano and bass become the target genre's pipe (73) and strings (41) groups
        assertEquals(new HashSet<>(java.util.Arrays.asList(73, 41)), instruments);
        // G major to A: two semitones up
        assertEquals(69, score.getPart(0).getPhrase(0).getNote(0).getPitch());
    }
}
