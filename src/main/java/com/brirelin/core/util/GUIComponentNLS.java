package com.brirelin.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Translated GUI texts, read from com/brirelin/core/util/GUIComponentNLS_&lt;language&gt;.properties
 * on the class path. A language without such a file, or a key it lacks, gets the default text.
 */
public class GUIComponentNLS {
    private static final String RESOURCE_PREFIX = "com/brirelin/core/util/GUIComponentNLS_";
    private static final GUIComponentNLS _instance = new GUIComponentNLS();

    // language -> its texts (empty when there is no file for the language)
    private final Map _texts = new HashMap();

    private GUIComponentNLS() {
    }

    public static GUIComponentNLS getInstance() {
        return _instance;
    }

    public String getNLSText(String language, String key, String defaultText) {
        // A null language or key never loads a file and gets the default text.
        if (language == null || key == null) {
            return defaultText;
        }
        String text = getTexts(language).getProperty(key);
        return text != null ? text : defaultText;
    }

    /**
     * synchronized guards the plain HashMap, so each language's file is read at most once.
     */
    private synchronized Properties getTexts(String language) {
        Properties texts = (Properties) _texts.get(language);
        if (texts == null) {
            texts = new Properties();
            ClassLoader cl = GUIComponentNLS.class.getClassLoader();
            InputStream is = cl.getResourceAsStream(RESOURCE_PREFIX + language + ".properties");
            if (is != null) {
                try {
                    texts.load(is);
                } catch (IOException e) {
                    // A partly read file is discarded, so every key of that language falls back to
                    // its default.
                    texts.clear();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            // Cached even when empty, so a missing or unreadable file is not looked up again.
            _texts.put(language, texts);
        }
        return texts;
    }
}
