/*
 * Mutable holder of one equalizer band: the name is fixed at construction, while the gain in
 * values can be changed with setValues.
 */
package com.eldarix.media.bean;

/** One equalizer band: its name and gain value. */
public class EqualizerBean {
    private String name;
    private int values;

    public EqualizerBean(String name, int values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public int getValues() {
        return values;
    }

    public void setValues(int values) {
        this.values = values;
    }
}
