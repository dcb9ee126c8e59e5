/*
 * Immutable preset holding a display name, an icon resource and an int array of equalizer values.
 * getValues returns the stored array itself, so changes made through it reach the bean.
 */
package com.eldarix.media.bean;

/** One sound-effect preset: name, equalizer values and icon. */
public class SoundEffectBean {
    private String name;
    private int[] values;
    private int imgRes;

    public SoundEffectBean(String name, int[] values, int imgRes) {
        this.name = name;
        this.values = values;
        this.imgRes = imgRes;
    }

    public String getName() {
        return name;
    }

    public int[] getValues() {
        return values;
    }

    public int getImgRes() {
        return imgRes;
    }
}
