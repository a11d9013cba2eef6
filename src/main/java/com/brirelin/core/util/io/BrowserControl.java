/*
 * Hands a URL or file path to the operating system's default handler by starting an external
 * process, picking the launcher from the os.name system property; failures are logged, not thrown.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.log.LogRegistry;

import java.io.IOException;

/**
 * Opens a URL or file in the desktop's default viewer: through rundll32 on Windows, xdg-open
 * elsewhere.
 */
public class BrowserControl {
    private BrowserControl() {
    }

    public static void displayURL(String url) {
        if (url == null) {
            LogRegistry.getInstance().error(BrowserControl.class, "no URL to display");
            return;
        }
        // An empty default sends a missing os.name to the xdg-open branch.
        String os = System.getProperty("os.name", "");
        String[] cmd;
        if (os.startsWith("Windows")) {
            cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", url};
        } else {
            cmd = new String[] {"xdg-open", url};
        }
        try {
            // exec returns without waiting for the launcher, and its exit status is never looked
            // at.
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            LogRegistry.getInstance().error(BrowserControl.class, "could not display " + url + ": " + e);
        }
    }
}
