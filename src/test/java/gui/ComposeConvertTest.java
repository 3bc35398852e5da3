/*
 * Tests composing and converting on categories stored from folders of MIDI files through the main
 * window, so it needs the database of app.properties. The setup builds major and minor folders,
 * adds a user and stores the major folder as a category named uniquely per test. openCompose picks
 * a category, switches mutation off and adds instrument and volume pairs, and compose then picks a
 * key and waits for the Compose button to come back. The generated Score is then read from the
 * dialog's fields, from a saved MIDI file or from the sequencer.
 */
package gui;

import static gui.Swing.*;
import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.Set;

import javax.sound.midi.Sequencer;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Score;
import jm.util.Read;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import midi.MIDIPlayer;

/**
 * Compose and convert on categories stored from folders of MIDI files.
 */
public class ComposeConvertTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public KeptSettings settings = new KeptSettings();

    private File dir;
    private AnalyserForm form;
    /**
     * The nanoTime suffix makes the category name new for each test instance, so runs never
     * collide in the database.
     */
    private String category = "major" + System.nanoTime();

    /**
     * The major folder holds two G major songs and one minor song, while e.mid serves as the file
     * to convert and the minor folder as the convert target.
     */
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
        // Clearing the static login flag makes storeNewCategory answer the login dialog with the
        // new user.
        AnalyserForm.loggedIn = false;
        form = openForm(dir);
        DatabaseJobsTest.storeNewCategory(form, user, category, "major");
    }

    /**
     * Combo changes are made on the EDT, as with every Swing mutation in these tests.
     */
    private static void choose(Object dialog, String combo, Object item) throws Exception {
        onEdt(() -> {
            ((JComboBox<?>) field(dialog, combo)).setSelectedItem(item);
            return null;
        });
    }

    /**
     * The Compose button is disabled while a composition runs, so its re-enabling marks the end.
     */
    private void compose(PolyphoneComposingDialog dialog, String key) throws Exception {
        choose(dialog, "cmbKey", key);
        click(dialog, "btnCompose");
        waitUntil(() -> ((javax.swing.JButton) field(dialog, "btnCompose")).isEnabled());
    }

    /** Compose on a category, with mutation off, so that no pitch is moved at random. */
    private PolyphoneComposingDialog openCompose(String name, Object... instrumentsAndVolumes) throws Exception {
        click(form, "mCompose");
        PolyphoneComposingDialog dialog = waitForWindow(PolyphoneComposingDialog.class);
        choose(dialog, "cmbCategory", name);
        clickAndWait(dialog, "chkMutation");
        // The arguments come in pairs of instrument name and volume; an odd count fails with an
        // index error at i + 1.
        for (int i = 0; i < instrumentsAndVolumes.length; i += 2) {
            choose(dialog, "cmbInstrument", instrumentsAndVolumes[i]);
            // A final copy is needed because the lambda cannot capture the changing loop variable.
            final Object volume = instrumentsAndVolumes[i + 1];
            onEdt(() -> {
                ((JSpinner) field(dialog, "spnVolume")).setValue(volume);
                return null;
            });
            clickAndWait(dialog, "btnAdd");
        }
        return dialog;
    }

    /** Stores a category from a file of a piano melody over a bass, and returns its name. */
    private String storeCategory(int[] melody, int[] bass) throws Exception {
        // A fresh folder with a unique name keeps this category apart from the one made in setUp.
        String name = "one" + System.nanoTime();
        File folder = new File(dir, name);
        folder.mkdir();
        // The bass plays on General MIDI program 32, Acoustic Bass.
        write(new File(folder, "one.mid"), melody, 1.0, 0, bass, 32);
        // The directory is chosen again so that the new folder shows up in the tree before it is
        // selected.
        chooseDirectory(form, dir);
        // The user is already logged in from setUp, so no login dialog appears and the current
        // username is passed.
        DatabaseJobsTest.storeNewCategory(form, AnalyserForm.username, name, name);
        return name;
    }

    @Test
    public void composeEndsWhenNoBeatCanFollow() throws Exception {
        // every transition leads to C#, and no beat of the G major motifs starts on it
        try (Connection con = Db.connect(); PreparedStatement ps = con.prepareStatement("UPDATE pbmc.beattransition SET probability = IF(to_note = 'C#', 100, 0) "
                + "WHERE category_id = (SELECT id FROM pbmc.category WHERE category_name = ?)")) {
            ps.setString(1, category);
            ps.executeUpdate();
        }
        PolyphoneComposingDialog dialog = openCompose(category, "Acoustic Grand Piano", 100);
        compose(dialog, "G major (2)");
        assertTrue(answerMessage().startsWith("No composition could be made"));
    }

    @Test
    public void composeGoesOnBelowPitchZero() throws Exception {
        // a song in F major, so low that its motif falls below pitch 0 when moved to C major
        String name = storeCategory(new int[]{5, 0, 4, 0, 5, 0, 4, 0, 10, Note.REST, 7, 4, 5, 0, 5, 9}, new int[]{5, 12, 5, 12, 5, 12, 5, 12});
        PolyphoneComposingDialog dialog = openCompose(name, "Acoustic Grand Piano", 100);
        compose(dialog, "F major (1)");
        assertNotNull(field(dialog, "composition"));
        // fewer motifs than the start population, and none fit enough: all of them are kept
        onEdt(() -> {
            ((JSpinner) field(dialog, "spnPopulation")).setValue(100);
            ((JSpinner) field(dialog, "spnFitness")).setValue(1.0);
            return null;
        });
        compose(dialog, "F major (1)");
        assertNotNull(field(dialog, "composition"));
    }

    @Test
    public void composeGivesEachInstrumentItsChannelAndVolume() throws Exception {
        // Four instruments give four parts, one of them percussion.
        PolyphoneComposingDialog dialog = openCompose(category, "String Ensemble 1", 60, "Acoustic Grand Piano", 120,
                "Church Organ", 90, "Percussion", 30);
        compose(dialog, "G major (2)");
        Score score = field(dialog, "composition");
        assertEquals(4, score.size());
        java.util.Map<Integer, Integer> volumes = new java.util.HashMap<>();
        // Expected volumes by General MIDI program: 48 String Ensemble 1, 0 Acoustic Grand Piano,
        // 19 Church Organ.
        volumes.put(48, 60);
        volumes.put(0, 120);
        volumes.put(19, 90);
        Set<Integer> channels = new HashSet<>();
        for (Part p : score.getPartArray()) {
            // Set.add returns false on a repeat, so each part must have a channel of its own.
            assertTrue(channels.add(p.getChannel()));
            Note first = p.getPhrase(0).getNote(0);
            // Leading rests are skipped, because the volume is checked on the first sounding note.
            for (int i = 1; first.isRest(); i++) {
                first = p.getPhrase(0).getNote(i);
            }
            // Percussion sits on channel 9 and carries its own volume of 30.
            assertEquals(p.getChannel() == 9 ? 30 : (int) volumes.get(p.getInstrument()), first.getDynamic());
            if (p.getInstrument() == 19) {
                // the organ's chord: its three tones are three notes
                int i = p.getPhrase(0).getNoteList().indexOf(first);
                // The chord's tones sit at the same note index in phrases 0, 1 and 2, and each
                // pair must differ in pitch.
                assertNotEquals(first.getPitch(), p.getPhrase(1).getNote(i).getPitch());
                assertNotEquals(p.getPhrase(1).getNote(i).getPitch(), p.getPhrase(2).getNote(i).getPitch());
            }
        }
        assertTrue(channels.contains(9));
    }

    @Test
    public void composeKeepsEveryMotifInItsKey() throws Exception {
        // two motifs, G B G D and A C A E, whose averages lie two semitones apart
        String name = storeCategory(new int[]{67, 71, 67, 74, 67, 71, 67, 74, 69, 72, 69, 76, 69, 72, 69, 76}, new int[]{43, 50, 43, 50, 45, 52, 45, 52});
        PolyphoneComposingDialog dialog = openCompose(name, "Acoustic Grand Piano", 100);
        onEdt(() -> {
            ((JSpinner) field(dialog, "spnLength")).setValue(60);
            // every bred beat is kept, also one whose notes left the key
            ((JSpinner) field(dialog, "spnFitness")).setValue(0.0);
            return null;
        });
        compose(dialog, "G major (1)");
        Score score = field(dialog, "composition");
        // These are the motif pitch classes: 67 % 12 = 7, 71 → 11, 74 → 2, 69 → 9, 72 → 0, 76 → 4.
        Set<Integer> song = new HashSet<>(java.util.Arrays.asList(7, 11, 2, 9, 0, 4));
        for (Note n : score.getPart(0).getPhrase(0).getNoteArray()) {
            assertTrue(n.getPitch() + " is not in the song", n.isRest() || song.contains(n.getPitch() % 12));
        }
    }

    @Test
    public void composePlaysSavesAndShowsTheComposition() throws Exception {
        PolyphoneComposingDialog dialog = openCompose(category, "Acoustic Grand Piano", 100, "Acoustic Bass", 100, "Percussion", 100);
        onEdt(() -> {
            ((JSpinner) field(dialog, "spnTempo")).setValue(100);
            return null;
        });
        compose(dialog, "G major (2)");
        // Play is only enabled once a composition exists.
        assertTrue(((javax.swing.JButton) field(dialog, "btnPlay")).isEnabled());

        clickAndWait(dialog, "btnPlay");
        Sequencer sequencer = field(MIDIPlayer.class, "sequencer");
        assertTrue(sequencer.isRunning());
        clickAndWait(dialog, "btnStop");
        assertFalse(sequencer.isRunning());

        File saved = new File(dir, "composition.mid");
        // Save opens a file chooser, which answerChooser fills with the target file.
        click(dialog, "btnSave");
        answerChooser(saved);
        Score score = new Score();
        Read.midi(score, saved.getPath());
        assertEquals(100.0, score.getTempo(), 0.01);
        assertEquals(3, score.size());
        assertEquals(0, score.getPart(0).getInstrument());
        // The parts keep their order: piano (0), then Acoustic Bass (32), then percussion on
        // channel 9.
        assertEquals(32, score.getPart(1).getInstrument());
        assertEquals(9, score.getPart(2).getChannel());
        // the melody's notes last quarters: ten seconds at 100 bpm are 4.17 bars, rounded up to five
        assertEquals(20.0, score.getPart(0).getEndTime(), 0.5);

        clickAndWait(dialog, "btnSheet");
        boolean sheet = false;
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            // The composition's sheet opens in a JFrame with this fixed title.
            sheet |= w instanceof JFrame && w.isShowing() && "pbmc-composition".equals(((JFrame) w).getTitle());
        }
        assertTrue(sheet);

        // the piano has no motifs in minor keys
        compose(dialog, "A minor (1)");
        assertTrue(answerMessage().startsWith("No composition could be made"));
    }

    @Test
    public void convertMapsInstrumentsAndTransposes() throws Exception {
        String user = AnalyserForm.username;
        // A second category, stored from the minor folder, is the genre to convert into.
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
        // the original plays without holding the window, and the second click stops it
        int synth = field(jm.util.Play.class, "msCnt");
        // jm.util.Play keeps its players in the static vector ms, and msCnt indexes the current
        // one; its m_sequencer is read through reflection.
        Sequencer original = field(((java.util.Vector<?>) field(jm.util.Play.class, "ms")).get(synth), "m_sequencer");
        assertTrue(original.isRunning());
        clickAndWait(dialog, "btnPlayOriginal");
        assertFalse(original.isRunning());
        // The file must be converted before Play and Save can act on the result.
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
        // piano and bass become the target genre's pipe (73) and, as String Ensemble 1 (48) is
        // one, ensemble (49) groups
        assertEquals(new HashSet<>(java.util.Arrays.asList(73, 49)), instruments);
        // G major to A: two semitones up
        assertEquals(69, score.getPart(0).getPhrase(0).getNote(0).getPitch());
    }
}
