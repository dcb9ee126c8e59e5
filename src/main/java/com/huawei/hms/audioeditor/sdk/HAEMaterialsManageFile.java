package com.huawei.hms.audioeditor.sdk;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.HAEEditorLibraryApplication;
import com.huawei.hms.audioeditor.common.network.NetworkUtil;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsCallBack;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsDownloadCallBack;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsDownLoadEvent;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;

/**
 * Front end for material browsing and download; every failure is reported through the callback as
 * a numeric code, and a null callback silently swallows it.
 */
public class HAEMaterialsManageFile {
    /**
     * Whether the material download tasks have been cancelled.
     */
    boolean cancelled = false;
    /**
     * Sent as the material type with download-url requests; overwritten by every
     * getMaterialsByColumnId call, so it reflects the last menu id queried.
     */
    public String materialType = "sound_section";

    /**
     * Cancel downloading materials
     */
    public void cancelDownloadTasks() {
        // Set before cancelling the shared tasks; getDownLoadUrlById resets it to false, so a
        // cancel only covers requests already started.
        cancelled = true;
        MaterialsCloudDataManager.cancelDownloadTasks();
    }

    /**
     * Downloads a material file from its url into a local directory.
     *
     * @param url  material url, must contain a query part
     * @param path The local directory to store the file in; it must already exist
     * @param contentId The name stored by the material in the directory, not including the suffix
     * @param callBack   download result callback
     */

    public void downloadResource(String url, String path, String contentId, final MaterialsDownloadCallBack callBack) {
        boolean checkParam = true;
        String suffix = null;
        // The query part is required because the suffix is taken from the text before the last
        // "?"; a url without one fails here with 8009 rather than throwing later.
        if(TextUtils.isEmpty(url) || !NetworkUtil.isURL(url) || !url.contains("?")) {
            checkParam = false;
            if(callBack != null) {
                callBack.onDownloadFailed(8009);
            }
        }
        if (!checkParam) {
            return;
        }
        if(TextUtils.isEmpty(path) || !new File(path).isDirectory()) {
            checkParam = false;
            if(callBack != null) {
                callBack.onDownloadFailed(8006);
            }
        }else if (TextUtils.isEmpty(contentId)) {
            checkParam = false;
            if(callBack != null) {
                callBack.onDownloadFailed(8007);
            }
        }else {
            String temp = url.substring(0, url.lastIndexOf("?"));
            suffix = temp.substring(temp.lastIndexOf("."));
            // Only four-character suffixes such as ".mp3" or ".wav" are accepted; ".flac" or
            // ".m4a" is rejected with 8009.
            if(!TextUtils.isEmpty(suffix) && suffix.length() == 4) {
                File file = new File(path, contentId + suffix);
                // An existing target is never overwritten; the caller gets 1006 and must delete
                // the file to download again.
                if(file.exists()) {
                    checkParam = false;
                    if(callBack != null) {
                        callBack.onDownloadFailed(1006);
                    }
                }
            }else {
                checkParam = false;
                if(callBack != null) {
                    callBack.onDownloadFailed(8009);
                }
            }
        }
        if(!checkParam) {
            return;
        }
        // Writes a probe named with the current time so it cannot collide with the real target
        // file checked above.
        if (!FileUtil.checkFileWritePermission(path, System.currentTimeMillis() + contentId + suffix)) {
            SmartLog.e("HAEMaterialsManageFile", "no StoragePermission!");
            if(callBack != null) {
                callBack.onDownloadFailed(2002);
            }
            return;
        }
        MaterialsDownloadResourceEvent dataEvent = new MaterialsDownloadResourceEvent();
        dataEvent.setContext(HAEEditorLibraryApplication.getContext());
        dataEvent.setUrl(url);
        // The stored file name is contentId plus the url suffix, matching the name checked for
        // existence above.
        dataEvent.setFileId(contentId + suffix);
        dataEvent.setContentId(contentId);
        dataEvent.setDownloadDir(path);
        MaterialsCloudDataManager.downloadResource(dataEvent, new DownloadResourceCallback(this, callBack));
    }

    /**
     * Gets the columns under the given father column id.
     *
     * @param fatherId Father columns id
     * @param callBack result callback
     */
    public void getColumnsByFatherColumnId(String fatherId, final MaterialsCallBack callBack) {
        // fatherId is passed through unchecked; an empty id is left for the cloud request to
        // reject.
        MaterialsCutColumnEvent event = new MaterialsCutColumnEvent();
        event.setMaterialMenuId(fatherId);
        MaterialsCloudDataManager.getColumnsByFatherColumnId(event, new ColumnsCallback(this, callBack));
    }

    /**
     * Gets the download url of a material.
     *
     * @param bkMaterialsId materials id
     * @param callBack    result callback
     */
    public void getDownLoadUrlById(final String bkMaterialsId, final MaterialsCallBack callBack) {
        if (TextUtils.isEmpty(bkMaterialsId)) {
            if (callBack != null) {
                callBack.onError(2008);
            }
            return;
        }
        // Clears any earlier cancelDownloadTasks so the callbacks of this new request are not
        // treated as cancelled.
        cancelled = false;
        MaterialsDownLoadEvent event = new MaterialsDownLoadEvent();
        event.setMaterialsId(bkMaterialsId);
        event.setMaterialType(materialType);
        // Switches the shared cloud manager out of UI mode; this setting is global, not per
        // instance.
        MaterialsCloudDataManager.setUI(false);
        MaterialsCloudDataManager.getDownLoadUrlById(event, new DownloadUrlCallback(this, callBack));
    }

    /**
     * Get the father id
     *
     * @param callBack result callback
     */
    public void getFatherId(final MaterialsCallBack callBack) {
        MaterialsCloudDataManager.getFatherId(new FatherIdCallback(this, callBack));
    }

    /**
     * Pass in the columnId to obtain materials under the category of background music, sound material, etc.
     *
     * @param menuId   material menu id, also stored as the material type
     * @param colId   column id, must not be empty
     * @param type    offset, must not be negative
     * @param size    count, must be positive
     * @param callBack result callback
     */
    public void getMaterialsByColumnId(final String menuId, final String colId, final int type, final int size,
        MaterialsCallBack callBack) {
        // Stored before validation, so even a rejected call changes materialType for later
        // download-url requests.
        materialType = menuId;
        MaterialsCutContentEvent event = new MaterialsCutContentEvent();
        event.setColumnId(colId);
        event.setMaterialMenuId(menuId);
        event.setOffset(type);
        event.setCount(size);
        // Offset 0 is allowed; a count of 0 or any negative value is rejected with 2008 before any
        // request is made.
        if(size <= 0 || type < 0) {
            if(callBack != null) {
                callBack.onError(2008);
            }
            return;
        }
        if (TextUtils.isEmpty(colId)) {
            if(callBack != null) {
                callBack.onError(2008);
            }
            return;
        }
        MaterialsCloudDataManager.getMaterialsByColumnId(event, new MaterialsCallback(this, callBack));
    }

    /**
     * Send error information.
     *
     * @param e Exception object
     * @param callBack result callback
     */
    final void handleError(final Exception e, final MaterialsCallBack callBack) {
        // Maps cloud exception codes to SDK codes: 4 or -4 to 2009, 401101 to 8010, 2002 to 2008,
        // 1001 to 4005. Any other code, and any exception that is not a MaterialsException, gives
        // 4004.
        if (e instanceof MaterialsException) {
            MaterialsException exception = (MaterialsException) e;
            if (exception.getErrorCode() == 4 || exception.getErrorCode() == -4) {
                if (callBack != null) {
                    callBack.onError(2009);
                }
                return;
            }
            if (exception.getErrorCode() == 401101) {
                if (callBack != null) {
                    callBack.onError(8010);
                }
                return;
            }
            if (exception.getErrorCode() == 2002) {
                if (callBack != null) {
                    callBack.onError(2008);
                }
                return;
            }
            if (exception.getErrorCode() == 1001) {
                if (callBack != null) {
                    callBack.onError(4005);
                }
                return;
            }
        }
        if (callBack != null) {
            callBack.onError(4004);
        }
    }

}
