/*
 * Base login dialog. OK checks the typed user name and password over a short-lived
 * DatabaseInterface connection. On success it stores the login in the AnalyserForm, keeping the
 * password only as an MD5 hex string, closes itself and calls showNextDialog. Each subclass
 * implements showNextDialog to open the dialog that needed the login. On failure it shows an error
 * and stays open for another try, while Cancel just closes it.
 */
package gui;

import database.DatabaseInterface;

import java.awt.GridLayout;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JOptionPane;

/**
 * Asks for user name and password; after a valid login the dialog that needed it is shown.
 */
public abstract class DatabaseLoginDialog extends javax.swing.JDialog {

    private AnalyserForm parent;

    public DatabaseLoginDialog(AnalyserForm parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        txtUser = new javax.swing.JTextField(15);
        txtPassword = new javax.swing.JPasswordField(15);
        chkSave = new javax.swing.JCheckBox("save login");
        btnOK = new javax.swing.JButton("OK");
        btnCancel = new javax.swing.JButton("Cancel");

        setTitle("Database Login");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridLayout(0, 2, 5, 5));
        getContentPane().add(new javax.swing.JLabel("User name:"));
        getContentPane().add(txtUser);
        getContentPane().add(new javax.swing.JLabel("Password:"));
        getContentPane().add(txtPassword);
        getContentPane().add(chkSave);
        getContentPane().add(new javax.swing.JLabel());
        getContentPane().add(btnOK);
        getContentPane().add(btnCancel);
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        // Pressing Enter in either field triggers OK.
        getRootPane().setDefaultButton(btnOK);
        pack();
    }

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        String user = txtUser.getText();
        String pass = new String(txtPassword.getPassword());
        // The check connects with the form's own application account, not with the typed
        // credentials, which are only passed to login.
        DatabaseInterface dbi = new DatabaseInterface(AnalyserForm.DB_USER, AnalyserForm.DB_PASSWORD, AnalyserForm.DB_URL);
        boolean valid = dbi.login(user, pass);
        // Closed before branching, so the connection is released on both the valid and the wrong
        // login.
        dbi.closeConnection();
        if (valid) {
            // chkSave is handed on so the form can decide whether to remember this login.
            parent.setLoginData(true, user, md5(pass), chkSave.isSelected());
            dispose();
            // Runs after dispose, so this dialog is gone before the next dialog is shown.
            showNextDialog();
        } else {
            JOptionPane.showMessageDialog(this, "Wrong user name or password", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    /**
     * The password's MD5 sum as 32 lower-case hex characters, as pbmc.user holds it.
     */
    static String md5(String pass) {
        try {
            // BigInteger with signum 1 reads the 16 digest bytes as a positive number.
            byte[] digest = MessageDigest.getInstance("MD5").digest(pass.getBytes());
            // %032x pads with leading zeros, so a digest whose first byte is 0x0f still yields
            // exactly 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            // The Java platform must support MD5, so this branch is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Shows the dialog that asked for the login.
     */
    protected abstract void showNextDialog();

    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.JCheckBox chkSave;
    private javax.swing.JPasswordField txtPassword;
    private javax.swing.JTextField txtUser;
}
