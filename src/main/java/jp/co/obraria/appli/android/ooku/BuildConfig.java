package jp.co.obraria.appli.android.ooku;

/**
 * This is automatically generated class.
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
};
