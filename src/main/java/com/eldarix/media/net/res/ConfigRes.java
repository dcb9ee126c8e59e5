/*
 * The fields are private with no accessors, so only Gson, by reflection, reads or writes them.
 */
package com.eldarix.media.net.res;

/**
 * The server's switches for the app (decoded from AesRes); its JSON is kept in SP "config", where
 * APPConfig reads them.
 */
public class ConfigRes {
    private boolean showAd;
    private boolean toll;
    private boolean shenHeOK;
}
