package com.brirelin.core.util;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Helpers to find class path resources, build URLs from user given names and derive file names.
 */
public class URLHelper {
    // a scheme of two or more characters; a single letter is taken as a Windows drive
    private static final Pattern URL_SCHEME = Pattern.compile("^[A-Za-z][A-Za-z0-9+.\\-]+:.*", Pattern.DOTALL);

    private URLHelper() {
    }

    /** The class path resource of that name, or null if there is none. */
    public static URL getInternalURL(String name) {
        if (name == null) {
            return null;
        }
        return URLHelper.class.getClassLoader().getResource(name);
    }

    /**
     * name resolved against base. An absolute URL or an absolute file path in name is used on its
     * own. Null when no URL can be made.
     */
    public static URL getUserURL(URL base, String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        // With no base, or a name that stands on its own, the one-argument form decides.
        if (base == null || isAbsoluteURL(name) || new File(name).isAbsolute()) {
            return getUserURL(name);
        }
        try {
            // Resolved like a link, e.g. base file:/forms/a.xml and name img/b.gif give
            // file:/forms/img/b.gif.
            return new URL(base, name);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** An absolute URL string as it is, anything else as a file path. Null when empty or malformed. */
    public static URL getUserURL(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        try {
            if (isAbsoluteURL(name)) {
                return new URL(name);
            }
            // File.toURI makes a relative path absolute against the working directory.
            return new File(name).toURI().toURL();
        } catch (Exception e) {
            return null;
        }
    }

    /** The text after the last '/' or '\'. */
    public static String extractFileName(String path) {
        if (path == null) {
            return null;
        }
        // With no separator this is -1, so the whole path comes back; a trailing separator gives
        // "".
        int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(pos + 1);
    }

    /** True if a stream can be opened on url. */
    public static boolean doesUrlExist(URL url) {
        if (url == null) {
            return false;
        }
        try {
            InputStream is = url.openStream();
            // Opened only to prove access and closed at once; no bytes are read.
            is.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String createFileNameWithSuffix(URL url, String suffix, String extension) {
        if (url == null) {
            return null;
        }
        return createFileNameWithSuffix(url.toExternalForm(), suffix, extension);
    }

    /**
     * Inserts "_" + suffix before the extension of the last path segment of name, e.g.
     * ("images/logo.gif", "de", null) gives "images/logo_de.gif". A non-null extension
     * replaces the existing one.
     */
    public static String createFileNameWithSuffix(String name, String suffix, String extension) {
        if (name == null) {
            return null;
        }
        // The dot must lie inside the last segment, so "v1.2/logo" and ".hidden" have no
        // extension.
        int segmentStart = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1;
        int dot = name.lastIndexOf('.');
        String base = name;
        String oldExtension = null;
        if (dot > segmentStart) {
            base = name.substring(0, dot);
            oldExtension = name.substring(dot + 1);
        }
        StringBuffer sb = new StringBuffer(base);
        // A null or empty suffix adds no "_", e.g. ("a.txt", null, "pdf") gives "a.pdf".
        if (suffix != null && suffix.length() > 0) {
            sb.append('_').append(suffix);
        }
        String newExtension = extension != null ? extension : oldExtension;
        if (newExtension != null) {
            sb.append('.').append(newExtension);
        }
        return sb.toString();
    }

    private static boolean isAbsoluteURL(String name) {
        return URL_SCHEME.matcher(name).matches();
    }
}
