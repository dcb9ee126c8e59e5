/*
 * Wraps a list of MediaBean for screens that take several files. The list is stored as given, not
 * copied.
 */
package com.eldarix.media.bean;

import java.util.List;

/** Several media files, for the screens that take more than one (mix, concat). */
public class MediaBeans {
    private List<MediaBean> mediaBeans;

    public MediaBeans(List<MediaBean> mediaBeans) {
        this.mediaBeans = mediaBeans;
    }

    public List<MediaBean> getMediaBeans() {
        return mediaBeans;
    }
}
