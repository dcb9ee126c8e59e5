/*
 * A fixed table filled once, when the class loads. Callers look up an extension string such as
 * ".mp4"; any extension not listed gives null, including upper-case forms such as ".MP4".
 */
package com.eldarix.media.utils;

import java.util.HashMap;

/** File extension (lower case, with the dot) to MIME type, for opening files with other apps. */
public class MyMimeMap {

    private static final HashMap<String, String> MIME = new HashMap<>();

    static {
        String[][] pairs = {
                {".mp3", "audio/x-mpeg"}, {".wav", "audio/x-wav"}, {".aac", "audio/aac"}, {".m4a", "audio/mp4a-latm"},
                {".flac", "audio/flac"}, {".ogg", "audio/ogg"}, {".amr", "audio/amr"}, {".wma", "audio/x-ms-wma"},
                {".mp4", "video/mp4"}, {".3gp", "video/3gpp"}, {".avi", "video/x-msvideo"}, {".mkv", "video/x-matroska"},
                {".mov", "video/quicktime"}, {".flv", "video/x-flv"}, {".wmv", "audio/x-ms-wmv"}, {".webm", "video/webm"},
                {".gif", "image/gif"}, {".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"}, {".png", "image/png"},
                {".bmp", "image/bmp"}, {".txt", "text/plain"}, {".pdf", "application/pdf"}, {".zip", "application/zip"},
        };
        for (String[] p : pairs) {
            MIME.put(p[0], p[1]);
        }
    }

    public static HashMap<String, String> getMimeMap() {
        // Returns the shared map itself, so a put by any caller changes the table for every later
        // lookup.
        return MIME;
    }
}
