/*
 * Collects a company name, contact e-mail and license code in an AWT frame, checks the code
 * against a digest built from the first two, and saves or loads the three values as a serialized
 * object. The frame and its widgets are built lazily by buildUi, which each entry point calls
 * first, and this object listens to its own buttons and text fields. validateLicense stores the
 * checked values and the digest bytes only on success. writeLicense then hashes those bytes with
 * the company and an application name and prints both byte sets.
 */
package com.lantelio.java2com;

import java.awt.Button;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;

/**
 * Only the three non-transient strings are serialized; the widgets, the remembered file location
 * and the digest bytes are rebuilt or recomputed after loading.
 */
class LicenseDialog implements Serializable, ActionListener, TextListener {
    /**
     * These hold the last values accepted by validateLicense or read from a file, and buildUi
     * seeds the text fields with them.
     */
    String company = "";
    String email = "";
    String licenseCode = "";

    transient Frame frame;
    transient Button loadButton, saveButton, closeButton;
    transient TextField companyField, emailField, licenseField;
    /**
     * Kept between save and load so each FileDialog opens at the location last confirmed.
     */
    transient String fileName;
    transient String directory;

    /**
     * Set only by a successful validateLicense; writeLicense hashes its first 16 bytes and prints
     * all of them.
     */
    transient byte[] licenseBytes;


    /**
     * Runs when any of the three fields changes, so Save is enabled only while the typed values
     * pass the check.
     */
    public void textValueChanged(TextEvent event) {
        saveButton.setEnabled(validateLicense());
    }

    boolean validateLicense() {
        // Ensures the text fields exist, since writeLicense can call this before the dialog was
        // ever shown.
        buildUi();
        String company = companyField.getText().trim();
        String email = emailField.getText().trim();
        String code = licenseField.getText().trim();

        // Rejects early when either name field is blank after trimming or the code is not exactly
        // 32 characters, that is 16 hex pairs.
        if ((company.length() == 0) || (email.length() == 0) || (code.length() != 32))
            return false;

        // Key material joins the company and e-mail with fixed text, then its last five bytes are
        // overwritten with fixed characters before hashing.
        byte[] ks = (xorText("") + company + xorText("") +
                email + xorText("")).getBytes();
        ks[ks.length - 4] = 'e';
        ks[ks.length - 2] = 'u';
        ks[ks.length - 5] = 'x';
        ks[ks.length - 3] = 'n';
        ks[ks.length - 1] = '!';

        // A fresh engine is fed the whole key array once, and its digest becomes the expected
        // license bytes.
        HashEngine engine = new HashEngine();
        engine.init();
        engine.update(ks, ks.length);
        byte[] licenseBytes = engine.digest();

        // the license code is the hex form of the first 16 digest bytes
        for (int i = 0; i < 16; i++) {
            // Each pair is parsed as base 16 and narrowed to a byte, so "ff" gives 255 and then
            // -1, which matches a signed digest byte; a non-hex pair throws NumberFormatException
            // out of this method.
            byte b = Integer.valueOf(code.substring(i * 2, i * 2 + 2), 16).byteValue();
            if (licenseBytes[i] != b)
                return false;
        }

        // Fields change only after all 16 bytes match, so a failed check leaves the last accepted
        // values in place.
        this.company = company;
        this.email = email;
        this.licenseCode = code;
        this.licenseBytes = licenseBytes;
        return true;
    }

    public void actionPerformed(ActionEvent event) {
        // The three source checks are independent ifs; Close only hides the frame, keeping the
        // widgets for the next showDialog.
        if (event.getSource() == closeButton) {
            frame.setVisible(false);
        }

        if (event.getSource() == saveButton) {
            FileDialog saveDialog = new FileDialog(frame, ResourceStrings.SAVE_LICENSE_DIALOG_TITLE, FileDialog.SAVE);
            saveDialog.setDirectory(directory);
            saveDialog.setFile(fileName);
            saveDialog.show();
            // A null file name means the dialog was cancelled, so nothing is remembered or
            // written.
            if (saveDialog.getFile() == null)
                return;
            directory = saveDialog.getDirectory();
            fileName = saveDialog.getFile();
            try {
                File file = new File(saveDialog.getDirectory(), saveDialog.getFile());
                ObjectOutputStream ostream = new ObjectOutputStream(new FileOutputStream(file));
                // Writes this whole object, but only the three string fields reach the file
                // because everything else is transient.
                ostream.writeObject(this);
                ostream.close();
            } catch (IOException ex) {
            }
        }

        if (event.getSource() == loadButton) {
            FileDialog loadDialog = new FileDialog(frame, ResourceStrings.LOAD_LICENSE_DIALOG_TITLE, FileDialog.LOAD);
            loadDialog.setDirectory(directory);
            loadDialog.setFile(fileName);
            loadDialog.show();
            if (loadDialog.getFile() == null)
                return;
            directory = loadDialog.getDirectory();
            fileName = loadDialog.getFile();
            try {
                File file = new File(directory, fileName);
                ObjectInputStream istream = new ObjectInputStream(new FileInputStream(file));
                // The filter lets only LicenseDialog through; any other class makes readObject
                // throw, the catch swallows it, and the fields stay unchanged.
                istream.setObjectInputFilter(LicenseDialog::filterLicenseClass);
                LicenseDialog ld = (LicenseDialog) istream.readObject();
                istream.close();
                // Loaded values are copied and shown without being checked here, and licenseBytes
                // keeps whatever it held before.
                company = ld.company;
                email = ld.email;
                licenseCode = ld.licenseCode;
                companyField.setText(company);
                emailField.setText(ld.email);
                licenseField.setText(ld.licenseCode);
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Entries with no class, such as depth or reference checks, are left undecided; any class met
     * in the stream must be exactly LicenseDialog.
     */
    private static ObjectInputFilter.Status filterLicenseClass(ObjectInputFilter.FilterInfo info) {
        Class<?> type = info.serialClass();
        if (type == null)
            return ObjectInputFilter.Status.UNDECIDED;
        return type == LicenseDialog.class ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;
    }

    /**
     * Prints three lines when the license fails the check, otherwise a company line and two lines
     * of byte values; any exception goes to standard error instead of the caller.
     */
    void writeLicense(PrintStream writer, String applicationName) throws IOException {
        try {
            if (!validateLicense()) {
                writer.println(xorText(""));
                writer.println(xorText(""));
                writer.println(xorText(""));
                return;
            }

            writer.println(xorText("") + company + xorText(""));
            ByteArrayOutputStream cs = new ByteArrayOutputStream();

            // This second key covers the company and the application name directly, and the e-mail
            // only through licenseBytes; its first byte is forced to 7.
            byte[] ks = (xorText("") + company + xorText("") + applicationName + xorText("")).getBytes();
            ks[0] = 7;

            HashEngine engine = new HashEngine();
            engine.init();
            engine.update(ks, ks.length);
            // Only the first 16 digest bytes are mixed in, the same count the code check compares.
            engine.update(licenseBytes, 16);
            byte[] code = engine.digest();

            writer.print(xorText(""));
            // Bytes print as signed decimals, so 0xF0 appears as -16, each followed by fixed
            // separator text.
            for (int i = 0; i < code.length; i++)
                writer.print(code[i] + xorText(""));
            writer.println(xorText(""));
            writer.print(xorText(""));
            for (int i = 0; i < licenseBytes.length; i++)
                writer.print(licenseBytes[i] + xorText(""));
            writer.println(xorText(""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * loadButton doubles as the built flag, so later calls return at once and listeners are never
     * added twice.
     */
    void buildUi() {
        if (loadButton != null)
            return;

        loadButton = new Button(ResourceStrings.LOAD);
        saveButton = new Button(ResourceStrings.SAVE);
        closeButton = new Button(ResourceStrings.CLOSE);
        frame = new Frame(ResourceStrings.LICENSE_INFORMATION);
        // Fields start from the stored strings, so values from a loaded file or a prior validation
        // reappear.
        emailField = new TextField(email, 40);
        companyField = new TextField(company, 40);
        licenseField = new TextField(licenseCode, 40);


        GridBagLayout l = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // Each field and the button panel fill the rest of their row and stretch horizontally; the
        // labels keep default constraints.
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;

        frame.setLayout(l);
        frame.add(new Label(ResourceStrings.COMPANY));
        frame.add(companyField);
        l.setConstraints(companyField, c);
        frame.add(new Label(ResourceStrings.CONTACT_EMAIL));
        frame.add(emailField);
        l.setConstraints(emailField, c);
        frame.add(new Label(ResourceStrings.LICENSE_CODE));
        frame.add(licenseField);
        l.setConstraints(licenseField, c);
        Panel p = new Panel();
        // The panel keeps its default FlowLayout, which ignores the constraint passed with each
        // button.
        p.add(loadButton, xorText(""));
        p.add(saveButton, xorText(""));
        p.add(closeButton, xorText(""));
        frame.add(p);
        l.setConstraints(p, c);
        frame.pack();

        // add event handlers
        loadButton.addActionListener(this);
        saveButton.addActionListener(this);
        closeButton.addActionListener(this);

        emailField.addTextListener(this);
        companyField.addTextListener(this);
        licenseField.addTextListener(this);
    }

    void showDialog() {
        buildUi();
        // Save starts enabled only if the stored values already pass, before the frame is shown.
        boolean isValid = validateLicense();
        saveButton.setEnabled(isValid);
        frame.setVisible(true);
    }

    /**
     * XORs each character with a key that repeats every five positions; at i = 7 the key is the
     * one for 7 % 5 = 2, namely 16, and applying it twice restores the input.
     */
    private static String xorText(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, n = c.length; i < n; i++)
            c[i] ^= switch ((i % 5)) {
                case 0 -> 29;
                case 1 -> 20;
                case 2 -> 16;
                case 3 -> 101;
                default -> 88;
            };
        return new String(c);
    }
}
