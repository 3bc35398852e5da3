/*
 * Login dialog that opens the given conversion dialog once the login is valid.
 */
package gui;

/**
 * Login before the genre conversion.
 */
public class DatabaseLoginDialogConverter extends DatabaseLoginDialog {

    private ConvertDialog dialog;

    public DatabaseLoginDialogConverter(AnalyserForm parent, boolean modal, ConvertDialog dialog) {
        super(parent, modal);
        this.dialog = dialog;
    }

    @Override
    protected void showNextDialog() {
        dialog.setVisible(true);
    }
}
