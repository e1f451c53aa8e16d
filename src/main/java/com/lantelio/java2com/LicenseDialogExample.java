package com.lantelio.java2com;

import java.awt.EventQueue;

/**
 * Example (README): opens the tool's licence dialog on the display and waits until its Close
 * button hides it, or for the number of seconds given as the argument. It sits in the tool's
 * package because LicenseDialog is package-private.
 */
public class LicenseDialogExample
{
    public static void main(String[] args) throws Exception
    {
        LicenseDialog dialog = new LicenseDialog();
        EventQueue.invokeAndWait(dialog::showDialog);
        System.out.println("licence dialog shown: " + dialog.frame.getWidth() + "x" + dialog.frame.getHeight()
            + ", Save enabled: " + dialog.saveButton.isEnabled() + " (no valid licence code entered)");
        long end = args.length > 0 ? System.currentTimeMillis() + Long.parseLong(args[0]) * 1000 : Long.MAX_VALUE;
        while (dialog.frame.isVisible() && System.currentTimeMillis() < end)
            Thread.sleep(200);
        System.out.println("licence dialog closed");
        System.exit(0);
    }
}
