package com.brirelin.core.util;

import java.net.URL;

/**
 * Finds images on the class path or, failing that, as user URLs.
 */
public class ImageHelper {
    private static final ImageHelper _instance = new ImageHelper();

    private ImageHelper() {
    }

    public static ImageHelper getInstance() {
        return _instance;
    }

    /** The class path resource of that name, else URLHelper.getUserURL(name). */
    public static URL getImageUrl(String name) {
        if (name == null) {
            return null;
        }
        // The class path is tried first, so a resource there shadows a file with the same relative
        // name.
        URL url = ImageHelper.class.getClassLoader().getResource(name);
        if (url == null) {
            url = URLHelper.getUserURL(name);
        }
        return url;
    }
}
