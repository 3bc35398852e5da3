/*
 * Drives the program's Swing windows from the test thread. Private buttons and the file tree are
 * read from a form by reflection with field. Every action or read on a component runs on the event
 * dispatch thread, and waitUntil polls a condition there every 50 ms. A click that opens a modal
 * dialog must go through click, which does not block, and be followed by answerMessage or
 * answerChooser, which find that dialog and close it. KeptSettings wraps a test so the settings
 * file is restored and all windows are closed afterwards, and writeSong and writeMinorSong produce
 * MIDI input files.
 */
package gui;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;
import jm.util.Write;

/**
 * Drives the program's windows as a user does: clicks, choosers, message boxes.
 */
final class Swing {

    private Swing() {
    }

    /**
     * Keeps app.properties as it was before the test and closes every window after it.
     */
    static final class KeptSettings extends org.junit.rules.ExternalResource {

        /**
         * Relative path, so it names the same settings file in the working directory that
         * Db.connect loads.
         */
        final File file = new File("app.properties");
        /**
         * Filled in before() and written back in after(), so after() depends on before() having
         * run first, which the JUnit rule guarantees.
         */
        private byte[] saved;

        @Override
        protected void before() throws Throwable {
            saved = java.nio.file.Files.readAllBytes(file.toPath());
        }

        @Override
        protected void after() {
            try {
                closeAll();
                java.nio.file.Files.write(file.toPath(), saved);
            } catch (Exception ex) {
                // after() cannot throw checked exceptions, so a failure to close windows or
                // rewrite the file is rethrown unchecked and fails the test.
                throw new IllegalStateException(ex);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException ex) {
                type = type.getSuperclass();
                if (type == null) {
                    throw ex;
                }
            }
        }
    }

    /**
     * invokeAndWait throws an Error when called from the event dispatch thread itself, so this is
     * for the test thread only. An exception thrown by call comes back out of task.get wrapped in
     * an ExecutionException.
     */
    static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        EventQueue.invokeAndWait(task);
        return task.get();
    }

    /** Clicks without waiting, for clicks that open a modal dialog. */
    static void click(Object owner, String button) throws Exception {
        final AbstractButton b = field(owner, button);
        // invokeLater returns at once, so the test thread stays free to answer the modal dialog
        // that doClick would otherwise block on.
        EventQueue.invokeLater(b::doClick);
    }

    static void clickAndWait(Object owner, String button) throws Exception {
        final AbstractButton b = field(owner, button);
        // Returns only after doClick and all its listeners finish, so a listener that opens a
        // modal dialog would hang the test here.
        EventQueue.invokeAndWait(b::doClick);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * The condition is evaluated on the event dispatch thread so it can read component state
     * directly. If it never holds, about 1200 polls of 50 ms pass before the 60 s deadline fails
     * the test.
     */
    static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!onEdt(condition::holds)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    static <T extends Window> T waitForWindow(final Class<T> type) throws Exception {
        // The lambda can only capture effectively final locals, so a one-element array carries out
        // the first showing window of the wanted type.
        final Object[] found = new Object[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** Waits for a message box, closes it and returns its text. */
    static String answerMessage() throws Exception {
        final JOptionPane[] pane = new JOptionPane[1];
        final JDialog[] dialog = new JDialog[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                // The component count is checked before getComponent(0) so that an empty content
                // pane does not throw. A JOptionPane dialog holds its pane as the first child of
                // the content pane.
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    dialog[0] = (JDialog) w;
                    pane[0] = (JOptionPane) dialog[0].getContentPane().getComponent(0);
                    return true;
                }
            }
            return false;
        });
        onEdt(() -> {
            // Disposing the modal dialog lets the handler of the button that opened it continue.
            // The message is taken from the pane, which is still readable after dispose.
            dialog[0].dispose();
            return null;
        });
        return String.valueOf(pane[0].getMessage());
    }

    /** Answers the file chooser that a click opened with this file. */
    static void answerChooser(File file) throws Exception {
        final JFileChooser[] chooser = new JFileChooser[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    chooser[0] = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    return true;
                }
            }
            return false;
        });
        onEdt(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
            return null;
        });
        // Waits until the chooser has closed, so the next step sees the effect of approveSelection
        // rather than the still-open chooser.
        waitUntil(() -> !chooser[0].isShowing());
    }

    /** File > Choose Directory, answered in the chooser. */
    static void chooseDirectory(AnalyserForm form, File dir) throws Exception {
        click(form, "mChoose");
        answerChooser(dir);
    }

    static AnalyserForm openForm(File dir) throws Exception {
        // Builds and shows the form on the event dispatch thread. Its directory has been chosen by
        // the time this returns, but nothing here waits for the form to finish processing that
        // directory.
        AnalyserForm form = onEdt(() -> {
            AnalyserForm f = new AnalyserForm();
            f.setVisible(true);
            return f;
        });
        chooseDirectory(form, dir);
        return form;
    }

    /** Selects the tree nodes with these labels. */
    static void select(AnalyserForm form, final String... labels) throws Exception {
        final JTree tree = field(form, "tFiles");
        onEdt(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            TreePath[] paths = new TreePath[labels.length];
            for (int i = 0; i < labels.length; i++) {
                // Each label searches the whole tree again. When several nodes share a label, the
                // last one in depth-first order wins, and a label that matches no node leaves a
                // null entry in paths.
                java.util.Enumeration<?> nodes = root.depthFirstEnumeration();
                while (nodes.hasMoreElements()) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                    if (node.toString().equals(labels[i])) {
                        paths[i] = new TreePath(node.getPath());
                    }
                }
            }
            tree.setSelectionPaths(paths);
            return null;
        });
    }

    static void closeAll() throws Exception {
        onEdt(() -> {
            // Window.getWindows also returns hidden and already disposed windows, so dialogs left
            // over from earlier steps are disposed too.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /**
     * A piano melody in G major with a quarter rest and a repeated bar, over a bass part. Pitches
     * run from 43 to 74; G4 sounds six times.
     */
    static void writeSong(File file) {
        // Sixteen quarter notes, since the rhythm is 1.0, and eight bass notes of 2.0 each, so
        // both parts last 16 beats.
        int[] melody = {67, 71, 67, 74, 67, 71, 67, 74, 72, Note.REST, 69, 66, 67, 62, 67, 71};
        int[] bass = {43, 50, 43, 50, 43, 50, 43, 50};
        write(file, melody, 1.0, 0, bass, 33);
    }

    /**
     * A flute melody in A minor over a string part.
     */
    static void writeMinorSong(File file) {
        // The same shape as writeSong: 16 quarters against 8 half notes, with different
        // instruments.
        int[] melody = {69, 72, 76, 74, 72, 71, 69, 64, 65, 64, 62, 60, 59, 60, 64, 69};
        int[] strings = {57, 52, 57, 52, 53, 52, 45, 57};
        write(file, melody, 1.0, 73, strings, 48);
    }

    /**
     * Builds a two-part score at tempo 120 named after the file. Melody notes take the given
     * rhythm on channel 0. Second-part notes always last 2.0 on channel 1. Write.midi saves the
     * score at the file's path.
     */
    static void write(File file, int[] melody, double rhythm, int melodyInstrument, int[] second, int secondInstrument) {
        Score score = new Score(file.getName(), 120);
        Part part = new Part("melody", melodyInstrument, 0);
        Phrase phrase = new Phrase(0.0);
        for (int pitch : melody) {
            phrase.add(new Note(pitch, rhythm));
        }
        part.add(phrase);
        score.add(part);
        Part part2 = new Part("second", secondInstrument, 1);
        Phrase phrase2 = new Phrase(0.0);
        for (int pitch : second) {
            phrase2.add(new Note(pitch, 2.0));
        }
        part2.add(phrase2);
        score.add(part2);
        Write.midi(score, file.getPath());
    }
}
