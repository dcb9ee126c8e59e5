/*
 * Holds one contact's name, number, id and ringtone text. Only the ringtone can change after
 * construction.
 */
package com.eldarix.media.bean;

/** A contact and its ringtone (null for the default one). */
public class PhoneConstantBean {
    private String name;
    private String num;
    /**
     * The only mutable field: setRanging replaces it, and null stands for the default ringtone.
     */
    private String ranging;
    private String id;

    public PhoneConstantBean(String name, String num, String ranging, String id) {
        this.name = name;
        this.num = num;
        this.ranging = ranging;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRanging() {
        return ranging;
    }

    public void setRanging(String ranging) {
        this.ranging = ranging;
    }
}
