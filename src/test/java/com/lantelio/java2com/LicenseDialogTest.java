/*
 * Drives the licence dialog's window, its save and load buttons and its licence printing, each
 * test on a fresh LicenseDialog. Tests that read fields or buttons first call showDialog or
 * buildUi. A button press goes through press: actionPerformed runs on a worker thread while the
 * test thread answers the FileDialog that the press opens. After every test, all open windows are
 * disposed, so frames and file dialogs from one test cannot reach the next.
 */
package com.lantelio.java2com;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Opens windows: run under Xvfb.
class LicenseDialogTest {
    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so every test
     * starts with an untouched dialog.
     */
    LicenseDialog dialog = new LicenseDialog();

    @AfterEach
    void close() {
        // Window.getWindows lists every window, not only the dialog's frame, so file dialogs left
        // open by press are closed too.
        for (Window window : Window.getWindows())
            window.dispose();
    }

    @Test
    void opensWithItsFieldsAndKeepsSaveOffForAWrongCode() throws Exception {
        // invokeAndWait runs showDialog on the event dispatch thread and blocks until it returns,
        // so the frame is already showing when the assertions below run.
        EventQueue.invokeAndWait(dialog::showDialog);
        assertTrue(dialog.frame.isShowing());
        assertEquals(3, count(dialog.frame.getComponents(), TextField.class));
        // The button row is taken to be the frame's last component, so the cast fails if the
        // layout order changes.
        Panel buttons = (Panel) dialog.frame.getComponent(dialog.frame.getComponentCount() - 1);
        assertEquals(3, count(buttons.getComponents(), Button.class));
        assertFalse(dialog.saveButton.isEnabled());

        dialog.emailField.setText("licensing@example.com");
        dialog.licenseField.setText("00112233445566778899aabbccddeeff");
        // The handler is called directly with a null event to re-evaluate the save button after
        // the fields change; with the company still empty, save stays off.
        dialog.textValueChanged(null);
        assertFalse(dialog.saveButton.isEnabled());

        dialog.companyField.setText("Example Ltd");
        // Forcing the button on first shows that textValueChanged actively turns it off for this
        // code, not just that it leaves it disabled.
        dialog.saveButton.setEnabled(true);
        dialog.textValueChanged(null);
        assertFalse(dialog.saveButton.isEnabled());
    }

    @Test
    void saveWritesTheFieldsAndLoadReadsThemBack(@TempDir Path dir) throws Exception {
        File file = dir.resolve("company.lic").toFile();
        // The values are set on the dialog before buildUi, and the save press must write them to
        // the chosen file.
        dialog.company = "Example Ltd";
        dialog.email = "licensing@example.com";
        dialog.licenseCode = "00112233445566778899aabbccddeeff";
        dialog.buildUi();
        press(dialog, dialog.saveButton, file);
        assertTrue(file.length() > 0);

        // The second dialog starts with no values, so every value asserted below must have come
        // from the file.
        LicenseDialog loaded = new LicenseDialog();
        loaded.buildUi();
        press(loaded, loaded.loadButton, file);
        assertEquals("Example Ltd", loaded.companyField.getText());
        assertEquals("licensing@example.com", loaded.emailField.getText());
        assertEquals("00112233445566778899aabbccddeeff", loaded.licenseField.getText());
        // Loading sets the company member as well as the text field.
        assertEquals("Example Ltd", loaded.company);
    }

    @Test
    void writeLicensePrintsPlaceholdersWithoutAValidLicence() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        dialog.company = "Example Ltd";
        dialog.email = "licensing@example.com";
        dialog.licenseCode = "00112233445566778899aabbccddeeff";
        dialog.writeLicense(new PrintStream(out, true), "App");
        String newline = System.lineSeparator();
        // Exactly three line separators and nothing else, so without a valid licence each of the
        // three lines writeLicense prints is empty.
        assertEquals(newline + newline + newline, out.toString());
    }

    /**
     * Counts the entries that are instances of type; the raw Class lets any component class be
     * passed.
     */
    static int count(Object[] components, Class type) {
        int n = 0;
        for (Object c : components)
            n += type.isInstance(c) ? 1 : 0;
        return n;
    }

    // Presses the button; the file dialog it opens is answered with the file.
    static void press(LicenseDialog dialog, Button button, File file) throws Exception {
        // actionPerformed runs on its own thread because it is expected to block while the
        // FileDialog it opens is showing.
        Thread pressing = new Thread(() -> dialog.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "")));
        pressing.start();
        // Polls at most 100 times, 100 ms apart (about ten seconds), and stops early once the
        // pressing thread has ended.
        for (int i = 0; i < 100 && pressing.isAlive(); i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof FileDialog && window.isShowing()) {
                    FileDialog fileDialog = (FileDialog) window;
                    // The directory and file are set and the dialog hidden on the event dispatch
                    // thread; hiding it is what lets the pressing thread continue with the chosen
                    // file.
                    EventQueue.invokeAndWait(() -> {
                        fileDialog.setDirectory(file.getParent());
                        fileDialog.setFile(file.getName());
                        fileDialog.setVisible(false);
                    });
                }
            }
            Thread.sleep(100);
        }
        // Waits up to five more seconds; if the press has still not returned, the assertion fails
        // the test.
        pressing.join(5000);
        assertFalse(pressing.isAlive());
    }
}
