/*
 * Login dialog whose next step is the motif detection dialog.
 */
package gui;

/**
 * Login before the motif detection.
 */
public class DatabaseLoginDialogAnalyser extends DatabaseLoginDialog {

    private DetectionDialogLarge dialog;

    public DatabaseLoginDialogAnalyser(AnalyserForm parent, boolean modal, DetectionDialogLarge dialog) {
        super(parent, modal);
        this.dialog = dialog;
    }

    @Override
    protected void showNextDialog() {
        // Reloads the category list for AnalyserForm.username each time, before the dialog becomes
        // visible.
        dialog.initCategories(AnalyserForm.username);
        dialog.setVisible(true);
    }
}
