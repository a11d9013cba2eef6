package com.brirelin.core.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes warnings and errors to the java.util.logging logger named after the calling class.
 */
public class LogRegistry {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final LogRegistry _instance = new LogRegistry();

    private LogRegistry() {
    }

    public static LogRegistry getInstance() {
        return _instance;
    }

    public void warn(Class c, String msg) {
        // Looked up on every call; java.util.logging returns the same logger for a name while it
        // is referenced.
        Logger.getLogger(c.getName()).log(Level.WARNING, msg);
    }

    public void error(Class c, String msg) {
        Logger.getLogger(c.getName()).log(Level.SEVERE, msg);
    }
}
