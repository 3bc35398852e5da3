/*
 * Login dialog that opens the given motif viewer once the login is valid.
 */
package gui;

/**
 * Login before the motif viewer.
 */
public class DatabaseLoginDialogMotifViewer extends DatabaseLoginDialog {

    private MotifViewer dialog;

    public DatabaseLoginDialogMotifViewer(AnalyserForm parent, boolean modal, MotifViewer dialog) {
        super(parent, modal);
        this.dialog = dialog;
    }

    @Override
    protected void showNextDialog() {
        dialog.setVisible(true);
    }
}
