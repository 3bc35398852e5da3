/*
 * Login dialog that opens the given composing dialog once the login is valid, adding nothing else
 * to the base.
 */
package gui;

/**
 * Login before the composer.
 */
public class DatabaseLoginDialogComposing extends DatabaseLoginDialog {

    private PolyphoneComposingDialog dialog;

    public DatabaseLoginDialogComposing(AnalyserForm parent, boolean modal, PolyphoneComposingDialog dialog) {
        super(parent, modal);
        this.dialog = dialog;
    }

    @Override
    protected void showNextDialog() {
        dialog.setVisible(true);
    }
}
