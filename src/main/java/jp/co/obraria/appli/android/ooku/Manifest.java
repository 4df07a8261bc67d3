package jp.co.obraria.appli.android.ooku;

/**
 * This is automatically generated file. DO NOT MODIFY
 * 
 */
public final class Manifest { 
    public final static class permission {
        /**
         * This permission name is prefixed with the app package for C2D messages.
         */
        public final static String C2D_MESSAGE = "jp.co.obraria.appli.android.ooku.permission.C2D_MESSAGE";
    }
}
