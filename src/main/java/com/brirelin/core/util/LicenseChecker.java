package com.brirelin.core.util;

/**
 * No licence is shipped, so this is always the free edition and its watermark is printed.
 */
public class LicenseChecker {
    private static final LicenseChecker _instance = new LicenseChecker();

    private LicenseChecker() {
    }

    public static LicenseChecker getInstance() {
        return _instance;
    }

    /**
     * Always false, so every caller takes the free-edition path.
     */
    public boolean isEnterpriseEdition() {
        return false;
    }

    public boolean isEnterpriseStudioEdition() {
        return false;
    }
}
