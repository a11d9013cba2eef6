package com.brirelin.core.util;

import java.util.Locale;

/**
 * Program-wide settings: the class name of the UI factory in use and the user's language.
 */
public class BrireLinProperties {
    private static final BrireLinProperties _instance = new BrireLinProperties();

    /**
     * Null until setUIFactoryClassName is called.
     */
    private String _uiFactoryClassName = null;

    private BrireLinProperties() {
    }

    public static BrireLinProperties getInstance() {
        return _instance;
    }

    public String getUIFactoryClassName() {
        return _uiFactoryClassName;
    }

    public void setUIFactoryClassName(String uiFactoryClassName) {
        _uiFactoryClassName = uiFactoryClassName;
    }

    public boolean isRunningAsXUIEditor() {
        return false;
    }

    /** The language of the JVM's default locale, e.g. "de" or "en". */
    public String getLanguage() {
        // Read on every call, so a later Locale.setDefault takes effect at once.
        return Locale.getDefault().getLanguage();
    }
}
