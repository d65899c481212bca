/*
 * Relative directory names, each one level under DIR_APP, for example DIR_IMAGE is DIR_APP +
 * "/image".
 */
package com.torbeno.android.agnetty.constant;

public class FileCst {

    /**
     * The leading dot keeps the folder hidden on Unix-style listings.
     */
    public static final String DIR_APP = ".WaNews";
    public static final String DIR_UNKNOWN = DIR_APP + "/unknown";
    public static final String DIR_IMAGE = DIR_APP + "/image";
    public static final String DIR_AUDIO = DIR_APP + "/audio";
    public static final String DIR_VIDEO = DIR_APP + "/video";
    public static final String DIR_TXT = DIR_APP + "/txt";
    public static final String DIR_LOG = DIR_APP + "/log";
    public static final String DIR_ZIP = DIR_APP + "/zip";
    public static final String DIR_APK = DIR_APP + "/apk";
    public static final String DIR_DATA = DIR_APP + "/data";
}
