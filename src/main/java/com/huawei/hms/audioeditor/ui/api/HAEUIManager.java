/*
 * Entry point for the audio editor UI: a lazily created singleton that starts the clip-editing
 * activity and forwards draft operations (count, list, copy, rename, delete) to DraftManager and
 * the editor SDK. Copy, rename and delete first set the analytics SDK type to the UI kit and
 * register the caller's callback on DraftManager, then hand the SDK that stored callback so
 * results reach the caller. The launch methods store the launch option in DraftManager, turn it
 * into intent extras (draftId, draftMode as an enum name, select_result for imported audio), apply
 * the cloud setting through EditorUiHelper and start AudioClipsActivity. The three-argument launch
 * also checks storage permissions, draft id validity and the draft limit, reporting numbered codes
 * to its LaunchCallback.
 */
package com.huawei.hms.audioeditor.ui.api;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.DraftCallback;
import com.huawei.hms.audioeditor.sdk.FailContent;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.LaunchCallback;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsConstants;
import com.huawei.hms.audioeditor.sdk.hianalytics.HianalyticsVariables;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventAudioAbility;
import com.huawei.hms.audioeditor.sdk.store.file.bean.project.HAEDataProject;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.DraftManager;
import com.huawei.hms.audioeditor.ui.common.utils.EditorUiHelper;
import com.huawei.hms.audioeditor.ui.editor.clip.AudioClipsActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.IOException;
import java.util.List;

 /**
 * 编辑器接口，负责初始化编辑器，传入编辑器参数
 */
public class HAEUIManager {
    /**
     * volatile is required by the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile HAEUIManager instance;

    /**
     * 获取持有编辑器引用的实例
     *
     * @return HAEUIManager
     */
    public static HAEUIManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (HAEUIManager.class) {
                if (instance == null) {
                    instance = new HAEUIManager();
                }
            }
        }
        return instance;
    }

    /**
     * Get the current number of drafts
     *
     * @return Current number of drafts
     */
    public int getDraftCount() {
        return DraftManager.getInstance().getDraftCount();
    }

    /**
     * Copy the displayed drafts and return the new draft ID
     *
     * @param draftId The original Id on which the copy was based
     * @param name copy name
     * @param copyDraftCallback Replication status callback
     * @return Returns the id of the draft copied after creation, or an empty string if the creation failed
     */
    public String copyProjectById(String draftId, String name, DraftCallback copyDraftCallback) {
        // The callback cannot be null
        if (copyDraftCallback == null) {
            // A null callback returns "" before any validation, analytics event or DraftManager
            // change, since failures here are only delivered through that callback.
            return "";
        }

        // Draft ID Legal Verification
        if (!FileUtil.isValidProjectId(draftId)) {
            // An invalid id posts a failed CopyDraft event, reports code 9001 with the id, and
            // returns "" without copying.
            HianalyticsEventAudioAbility.postEvent("CopyDraft",
                    "base", false);
            copyDraftCallback.onFailed(new FailContent(draftId, "the draft id is not certified",
                    9001));
            return "";
        }
        // Set eventType
        HianalyticsVariables.setSdkType(HianalyticsConstants.HaSdkType.HA_UISDK);
        // Registered before copying so the SDK call below can read the callback back from
        // DraftManager.
        DraftManager.getInstance().setDraftCallback(copyDraftCallback);
        String newName = name;
        // Only a null or empty name triggers the lookup of the source draft; a given name is
        // passed to the copy as is.
        if (TextUtils.isEmpty(newName)) {
            HAEDataProject HAEDataProject;
            // Get the current draft name
            HuaweiAudioEditor instance = HuaweiAudioEditor.create(
                    HAEApplication.getInstance().getAppContext(), draftId);
            // An editor instance is opened for the draft only to read its current name, and
            // stopEditor runs once that name has been read.
            HAEDataProject = instance.getProjectData(draftId);
            // A draft that cannot be loaded posts a failed CopyDraft event and reports code 9002.
            if (HAEDataProject == null) {
                HianalyticsEventAudioAbility.postEvent("CopyDraft",
                        "base", false);
                copyDraftCallback.onFailed(
                        new FailContent(draftId, "draft not exist", 9002));
                return "";
            }

            // Default copy name derived from the original draft name
            Resources res = HAEApplication.getInstance().getAppContext().getResources();
            // The draft_rename_buf resource is used as a format string with the source draft's
            // name as its one argument.
            newName = String.format(res.getString(R.string.draft_rename_buf), HAEDataProject.getName());
            instance.stopEditor();
        }
        // Copy the contents to the new file based on the original draft ID
        newName = HuaweiAudioEditor.copyProjectById(draftId, newName,
                DraftManager.getInstance().getDraftCallback());
        // newName is reused to hold the SDK copy's return value, so the caller gets that value,
        // not the display name computed above.
        return newName;
    }

    /**
     * Delete drafts
     *
     * @param ids                    Draft id of a single or multiple deleted items
     * @param deleteProjectCallBack  Delete draft callback interface
     * @return result of the deletion
     */
    public int deleteDrafts(List<String> ids, DraftCallback deleteProjectCallBack) {
        // Set eventType
        HianalyticsVariables.setSdkType(HianalyticsConstants.HaSdkType.HA_UISDK);
        DraftManager.getInstance().setDraftCallback(deleteProjectCallBack);
        // The callback is both stored in DraftManager and passed directly; the int result is
        // whatever DraftManager.deleteDrafts returns.
        return DraftManager.getInstance().deleteDrafts(ids, deleteProjectCallBack);
    }

    /**
     * 获取草稿列表
     * @return List<DraftInfo>
     */
    public List<DraftInfo> getDraftList() {
        return DraftManager.getInstance().getDraftList();
    }

    /**
     * 在context中启动标准编辑器
     *
     * @param context context
     */
    public void launchEditorActivity(Context context) {
        // A null context is rejected with IllegalArgumentException before any launch option is
        // stored.
        if (context == null) {
            throw new IllegalArgumentException(" context should not be empty");
        }

        try {
            // With null options the two-argument overload clears the stored option and starts the
            // activity with no extras, skipping the export path check, so the catch only logs.
            launchEditorActivity(context,null);
        } catch (IOException e) {
            SmartLog.e(HAEUIManager.class.getSimpleName(),"IOException, check your file Permission");
        }
    }

    /**
     * setCallback
     *
     * @param exportCallBack exportCallBack
     */
    public void setCallback(AudioExportCallBack exportCallBack) {
        // The export callback is held by DraftManager rather than passed with each launch call.
        DraftManager.getInstance().setExportCallBack(exportCallBack);
    }

    /**
     * 根据草稿箱ID修改草稿箱名称，并返回是否重命名成功
     *
     * @param id                草稿的ID
     * @param name              草稿的名称
     * @param renameDraftBack   草稿修改的回调接口
     * @return true表示修改成功，返回false表示草稿修改失败
     */
    public boolean updateProjectName(String id, String name, DraftCallback renameDraftBack) {
        // Set eventType
        HianalyticsVariables.setSdkType(HianalyticsConstants.HaSdkType.HA_UISDK);
        DraftManager.getInstance().setDraftCallback(renameDraftBack);
        // Returns the SDK's rename result directly; the callback handed on is the one just stored
        // in DraftManager.
        return HuaweiAudioEditor.updateProjectName(id, name,
                DraftManager.getInstance().getDraftCallback());
    }

    /**
     * 在context中，根据AudioEditorLaunchOption启动编辑器
     *
     * @param context          context
     * @param launchParams     启动参数
     */
    public void launchEditorActivity(Context context, AudioEditorLaunchOption launchParams) throws IOException {
        SafeIntent intent = new SafeIntent(new Intent());
        // Stored even when null, which replaces any option left from an earlier launch.
        DraftManager.getInstance().setLaunchOption(launchParams);
        if (launchParams != null) {
            // The write check runs only for a non-empty export path and throws IOException before
            // any extra is set or the activity starts.
            if (!TextUtils.isEmpty(launchParams.getExportPath())){
                if (!FileUtil.checkFileWritePermission(launchParams.getExportPath())){
                    throw new IOException("IOException, check your file Permission");
                }
            }
            // draftId is passed as given, possibly null; this overload runs no isValidProjectId
            // check.
            intent.putExtra("draftId", launchParams.getDraftId());
            // This overload always sends NOT_SAVE, ignoring getDraftMode(); like the other overloads
            // it sends the name().
            intent.putExtra("draftMode", AudioEditorLaunchOption.DraftMode.NOT_SAVE.name());
            EditorUiHelper.getInstance().applyCloudOption(context, launchParams.isHasCloud());
            if (launchParams.getFilePaths() != null) {
                // Imported audio travels as the select_result parcelable list and is added only
                // when the option has one.
                intent.putParcelableArrayListExtra("select_result", launchParams.getFilePaths());
            }
            EditorUiHelper.getInstance()
                    .applyCloudOption(context, launchParams.isHasCloud());
        }
        // The explicit target is set after all extras, and the activity is started from the
        // caller's context.
        intent.setClass(context, AudioClipsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 在context中，根据AudioEditorLaunchOption启动编辑器
     *
     * @param context          context
     * @param launchParams     启动参数
     * @param launchCallback   错误码说明 2001:context为null; 2002:未授权存储卡权限;
     *                         9001:草稿ID不合法; 9004:草稿数量达到上限
     */
    public void launchEditorActivity(Context context, AudioEditorLaunchOption launchParams, LaunchCallback launchCallback) throws IOException {
        // A null context stops the launch with code 2001 only when a callback was given.
        if (context == null) {
            if (launchCallback != null) {
                launchCallback.onFailed(2001, "");
                return;
            }
        }
        // Both read and write external storage must be granted; if either is missing, nothing is
        // stored in DraftManager and no activity starts.
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) || PackageManager.PERMISSION_GRANTED
                != ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Without either storage permission the failure is reported to the callback, if any.
            if (launchCallback != null) {
                launchCallback.onFailed(2002,
                        "please check the storage permission of the memory card");
            }
        } else {
            // The callback is registered before the option checks, so it stays set even if the
            // export path check below throws.
            DraftManager.getInstance().setLaunchCallback(launchCallback);
            SafeIntent intent = new SafeIntent(new Intent());
            // launchMode mirrors the draftMode extra so the draft-limit check can read it; each
            // branch below assigns it.
            String launchMode;
            DraftManager.getInstance().setLaunchOption(launchParams);
            if (launchParams != null) {
                if (!TextUtils.isEmpty(launchParams.getExportPath())) {
                    if (!FileUtil.checkFileWritePermission(launchParams.getExportPath())) {
                        throw new IOException("IOException, check your file Permission");
                    }
                }
                // A valid non-null draftId forces SAVE_DRAFT whatever mode the option holds; an
                // invalid one reports 9001, sends an empty draftId and keeps the option's mode; a
                // null draftId sends only the option's mode. Example: valid id with option
                // NOT_SAVE launches as SAVE_DRAFT.
                if (launchParams.getDraftId()!=null){
                    // Draft ID Legal Verification
                    if (!FileUtil.isValidProjectId(launchParams.getDraftId())) {
                        launchCallback.onFailed(9001, "the draft id is not certified");
                        intent.putExtra("draftId", "");
                        intent.putExtra("draftMode", launchParams.getDraftMode().name());
                        launchMode=launchParams.getDraftMode().name();
                    } else {
                        intent.putExtra("draftId", launchParams.getDraftId());
                        intent.putExtra("draftMode", AudioEditorLaunchOption.DraftMode.SAVE_DRAFT.name());
                        launchMode=AudioEditorLaunchOption.DraftMode.SAVE_DRAFT.name();
                    }
                }else {
                    intent.putExtra("draftMode", launchParams.getDraftMode().name());
                    launchMode=launchParams.getDraftMode().name();
                }
                //如果启动模式为SAVE_DRAFT时，校验是否达到最大草稿上限
                if (launchMode.equals(AudioEditorLaunchOption.DraftMode.SAVE_DRAFT.name())) {
                    // At 300 or more existing drafts a SAVE_DRAFT launch reports 9004 and the
                    // draftMode extra is overwritten with NOT_SAVE, so the editor still opens in
                    // NOT_SAVE mode; a count of 300 downgrades, 299 does not.
                    if (getDraftCount() >= 300) {
                        launchCallback.onFailed(9004,
                                "The number of drafts has reached the upper limit, please clear in time");
                        intent.putExtra("draftMode", AudioEditorLaunchOption.DraftMode.NOT_SAVE.name());
                    }
                }
                EditorUiHelper.getInstance().applyCloudOption(context, launchParams.isHasCloud());
                if (launchParams.getFilePaths() != null) {
                    // Uses the same select_result extra as the two-argument overload.
                    intent.putParcelableArrayListExtra("select_result", launchParams.getFilePaths());
                }
                EditorUiHelper.getInstance().applyCloudOption(context, launchParams.isHasCloud());
            }
            // The activity is started after a 9001 or 9004 report as well; those codes downgrade
            // the launch rather than abort it.
            intent.setClass(context, AudioClipsActivity.class);
            context.startActivity(intent);
        }
    }
}
