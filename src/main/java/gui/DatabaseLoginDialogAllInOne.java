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
}
