/*
 * Immutable pair of a drawable resource id and a display name for one 3D-audio preset shown in a
 * list.
 */
package com.eldarix.media.bean;

/** One 3D-audio preset: icon and name. */
public class Huawei3dBean {
    private int imgRes;
    private String name;

    public Huawei3dBean(int imgRes, String name) {
        this.imgRes = imgRes;
        this.name = name;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }
}
