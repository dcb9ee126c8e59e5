/*
 * Describes one tool tile. One constructor identifies the tool by the int editType, the others by
 * editTypeString, and whichever is not set stays 0 or null. resultPath is the only field changed
 * after construction.
 */
package com.eldarix.media.bean;

/** One tool of an edit grid: icon (-1 for none), tool id (MediaEditConfig) or type string, name. */
public class MediaEditBean {
    private int imgRes;
    private int editType;
    private String name;
    private String editTypeString;
    private boolean shouldVip;
    private String resultPath;

    /**
     * editTypeString stays null and shouldVip false with this constructor.
     */
    public MediaEditBean(int imgRes, int editType, String name) {
        this.imgRes = imgRes;
        this.editType = editType;
        this.name = name;
    }

    /**
     * editType stays 0 and shouldVip false with this constructor.
     */
    public MediaEditBean(int imgRes, String name, String editTypeString) {
        this.imgRes = imgRes;
        this.name = name;
        this.editTypeString = editTypeString;
    }

    /**
     * Delegates to the three-argument constructor, then marks the tool as needing VIP.
     */
    public MediaEditBean(int imgRes, String name, String editTypeString, boolean shouldVip) {
        this(imgRes, name, editTypeString);
        this.shouldVip = shouldVip;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getEditType() {
        return editType;
    }

    public String getName() {
        return name;
    }

    public String getEditTypeString() {
        return editTypeString;
    }

    public boolean isShouldVip() {
        return shouldVip;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }
}
