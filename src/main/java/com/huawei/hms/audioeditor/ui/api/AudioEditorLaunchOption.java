/*
 * Carries the settings the audio editor screen is launched with: a draft id and draft-save mode,
 * whether the cloud option is applied, an export path, imported audio entries, and two lists of
 * integer menu codes. Instances come from the nested Builder, whose build() passes four values to
 * the package-private constructor and assigns the other three fields directly. The outer class has
 * getters only, so a built option changes only through the lists it references. build() keeps the
 * Builder's references without copying, so later changes to a list passed in show through every
 * option built from it.
 */
package com.huawei.hms.audioeditor.ui.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑器启动时可携带的数据
 */
public class AudioEditorLaunchOption {
    /**
     * Stays null unless Builder.setCustomMenuList supplied a list, and getCustomMenuList returns
     * it as is, so readers must handle null.
     */
    private List<Integer> customMenuList = null;

    /**
     * 草稿箱存储索引
     */
    private String draftId;

    /**
     * 草稿箱存储模式
     */
    private DraftMode draftMode = DraftMode.NOT_SAVE;

    /**
     * 导出文件路径
     */
    private String exportPath;

    /**
     * 外部迁入的音频列表
     */
    private ArrayList<AudioInfo> filePaths;

    /**
     * 是否展示云空间
     */
    private boolean hasCloud;

    /**
     * 二级菜单，自定义应用显示的按钮
     */
    private List<Integer> secondMenuList = null;

    /**
     * AudioEditorLaunchOption
     *
     * @param draftId draftId
     * @param draftMode draftMode
     * @param hasCloud hasCloud
     * @param filePaths filePaths
     */
    AudioEditorLaunchOption(String draftId, DraftMode draftMode, boolean hasCloud, ArrayList filePaths) {
        // build() passes the Builder's ArrayList<AudioInfo> into the raw ArrayList parameter, and
        // the reference is stored rather than copied.
        this.draftId = draftId;
        this.draftMode = draftMode;
        this.hasCloud = hasCloud;
        this.filePaths = filePaths;
    }

    /**
     * 获取草稿箱索引
     *
     * @return 草稿箱索引 String
     */
    public String getDraftId() {
        return draftId;
    }

    /**
     * 获取DraftMode
     *
     * @return DraftMode
     */
    public DraftMode getDraftMode() {
        return draftMode;
    }

    /**
     * 获取导出文件路径的具体路径
     *
     * @return exportPath
     */
    public String getExportPath() {
        return exportPath;
    }

    /**
     * 获取外部迁入的音频列表数据
     *
     * @return ArrayList
     */
    public ArrayList<AudioInfo> getFilePaths() {
        return filePaths;
    }

    /**
     * 获取一级菜单
     *
     * @return List
     */
    public List<Integer> getCustomMenuList() {
        return customMenuList;
    }

    /**
     * 获取二级菜单
     *
     * @return List
     */
    public List<Integer> getSecondMenuList() {
        return secondMenuList;
    }

    /**
     * 云空间打开状态
     *
     * @return boolean
     */
    public boolean isHasCloud() {
        return hasCloud;
    }

    /**
     * The launcher sends these constants' name() strings as the draftMode intent extra, so
     * renaming a constant changes the value the editor screen receives.
     */
    public enum DraftMode {
        NOT_SAVE,SAVE_DRAFT
    }

    /**
     * Each setter returns this for chaining; build() may be called repeatedly, and each call makes
     * a new option that shares the same list references.
     */
    public static class Builder {
        private List<Integer> customMenuList;

        private String draftId;

        private DraftMode draftMode = DraftMode.NOT_SAVE;

        private String exportPath;

        private ArrayList<AudioInfo> filePaths;

        /**
         * Defaults to true here while the outer field defaults to false, so an option built
         * without setHasCloud passes true to the launcher's cloud setting.
         */
        private boolean hasCloud = true;

        private List<Integer> secondMenuList;

        /**
         * 构建AudioEditorLaunchOption
         *
         * @return AudioEditorLaunchOption
         */
        public AudioEditorLaunchOption build() {
            // Only draftId, draftMode, hasCloud and filePaths go through the constructor; the
            // remaining three are written straight into the new object's private fields, which the
            // nested class may access.
            AudioEditorLaunchOption option = new AudioEditorLaunchOption(draftId, draftMode, hasCloud, filePaths);
            option.customMenuList = customMenuList;
            option.secondMenuList = secondMenuList;
            option.exportPath = exportPath;
            return option;
        }

        /**
         * 设置一级菜单
         *
         * @param customMenuList customMenuList
         * @return AudioEditorLaunchOption.Builder
         */
        public AudioEditorLaunchOption.Builder setCustomMenuList(List<Integer> customMenuList) {
            this.customMenuList = customMenuList;
            return this;
        }

        /**
         * 设置草稿箱索引
         *
         * @param draftId draftId
         * @return AudioEditorLaunchOption.Builder
         */
        public AudioEditorLaunchOption.Builder setDraftId(String draftId) {
            this.draftId = draftId;
            return this;
        }

        /**
         * 设置草稿箱模式
         *
         * @param draftMode draftMode
         * @return AudioEditorLaunchOption.Builder
         */
        public AudioEditorLaunchOption.Builder setDraftMode(DraftMode draftMode) {
            // Null falls back to NOT_SAVE, so an option built by this Builder never returns null
            // from getDraftMode() and the launcher can call name() on it.
            if (draftMode == null) {
                this.draftMode = DraftMode.NOT_SAVE;
            } else {
                this.draftMode = draftMode;
            }
            return this;
        }

        /**
         * 设置导出路径
         *
         * @param exportPath exportPath
         * @return AudioEditorLaunchOption.Builder
         */
        public AudioEditorLaunchOption.Builder setExportPath(String exportPath) {
            this.exportPath = exportPath;
            return this;
        }

        /**
         * 设置外部迁入的音频
         *
         * @param filePaths filePaths
         * @return AudioEditorLaunchOption.Builder
         */
        public AudioEditorLaunchOption.Builder setFilePaths(ArrayList<AudioInfo> filePaths) {
            this.filePaths = filePaths;
            return this;
        }

        /**
         * 是否展示云空间
         *
         * @param hasCloud hasCloud
         * @return AudioEditorLaunchOption.Builder
         */
        public AudioEditorLaunchOption.Builder setHasCloud(boolean hasCloud) {
            this.hasCloud = hasCloud;
            return this;
        }

        /**
         * 设置二级菜单
         *
         * @param secondMenuList secondMenuList
         * @return AudioEditorLaunchOption.Builder
         */
        public AudioEditorLaunchOption.Builder setSecondMenuList(List<Integer> secondMenuList) {
            this.secondMenuList = secondMenuList;
            return this;
        }
    }
}
