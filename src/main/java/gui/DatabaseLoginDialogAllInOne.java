package gui;

/**
 * Login before the new category.
 */
public class DatabaseLoginDialogAllInOne extends DatabaseLoginDialog {

    private DetectionDialogAllInOne dialog;

    public DatabaseLoginDialogAllInOne(AnalyserForm parent, boolean modal, DetectionDialogAllInOne dialog) {
        super(parent, modal);
        this.dialog = dialog;
    }

    @Override
    protected void showNextDialog() {
        dialog.setVisible(true);
    }

    /**
     * A login given up (Cancel or the close box) closes the detection dialog unshown, so the new
     * category flow closes its status dialog.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (!AnalyserForm.loggedIn) {
            dialog.dispose();
        }
    }
}
