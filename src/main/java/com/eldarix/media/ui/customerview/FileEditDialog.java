/*
 * Shows a bottom action sheet for one file with rename, share and delete actions. Rename and
 * delete each open a second CustomDialog that changes the file, passes the affected paths to
 * AppFileUtil.mediaScanner and closes both dialogs. It then posts one of four EventBus events,
 * chosen by type, so that the matching audio or video list can refresh. Share builds a display
 * name and hands the file to ShareHelper. The sheet always closes right after any action is
 * tapped, and the secondary dialog stays open on its own.
 */
package com.eldarix.media.ui.customerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.utils.store.FileUtils;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.R;
import com.eldarix.media.event.UpdatePhoneAudioEvent;
import com.eldarix.media.event.UpdatePhoneVideoEvent;
import com.eldarix.media.event.UpdateUserAudioEvent;
import com.eldarix.media.event.UpdateUserVideoEvent;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ShareHelper;
import com.eldarix.media.utils.ShareUriHelper;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件重命名、删除
 */
public class FileEditDialog extends Dialog implements View.OnClickListener {

    private Vibrator vibrator;
    private Context mContext;
    /**
     * Precondition: this must be non-null before share, rename or delete is tapped, because all
     * three read it and only the three-argument constructor sets it.
     */
    private File editFile;
    /**
     * The four TYPE_ values only select which refresh event is posted after a rename or delete.
     */
    public static final int TYPE_AUDIO_USER=0;
    public static final int TYPE_AUDIO_PHONE=1;
    public static final int TYPE_VIDEO_USER=2;
    public static final int TYPE_VIDEO_PHONE=3;


    /**
     * Leaves editFile null and type at its TYPE_AUDIO_USER default.
     */
    public  FileEditDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext=context;
    }
    /**
     * c should be one of the TYPE_ constants; any other value still lets the file change but posts
     * no refresh event.
     */
    public  FileEditDialog(Context context,File file,int c) {
        super(context, R.style.ActionSheetDialogStyle);
        editFile=file;
        mContext=context;
        type=c;
    }
    /**
     * Instance initializers run before a constructor body, so the assignment in the three-argument
     * constructor overrides this default even though the field is declared below it.
     */
    int type=TYPE_AUDIO_USER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_edit);
        // Bottom gravity, zero decor padding, a transparent background and full-width layout make
        // the sheet span the screen edge to edge, with the layout's own background visible.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Must come after setContentView, since findViewById searches the content just set;
        // tapping the rl_root area closes the sheet.
        initListener();
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        findViewById(R.id.tv_rename).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    private void initListener() {
        findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void dismiss() {

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rename:
                showSaveDialog();
                break;
            case R.id.tv_share:
                showPath(editFile.getPath(),"");
                break;
            case R.id.tv_delete:
                showDeleteDialog();
                break;

        }
        // Runs after every branch, so the sheet closes while the secondary dialog, which is built
        // on mContext rather than on this dialog, remains showing.
        dismiss();
    }

    @Override
    public void show() {
        super.show();


    }








    /*
        分享文件
         */
    private void showPath(String filePath,String exp) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showToast(mContext.getResources().getString(R.string.share_error));
            return;
        }
        Log.d("shareFile",filePath);
        File file = new File(filePath);
        String fileName = file.getName();
        fileName = !TextUtils.isEmpty(fileName) && fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
        fileName="样例工坊制作的媒体-"+fileName;
        ShareHelper.shareAudioFile(mContext, ShareUriHelper.rxGenShareFileUri(mContext, filePath, fileName));

    }
    /**
     * Kept as fields so the click lambdas inside each dialog's setup callback can close the dialog
     * that owns them.
     */
    CustomDialog  mDeleteDialog,  renameDialog;

    private void showDeleteDialog(){
        mDeleteDialog = CustomDialog.show(mContext, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
            TextView tv_ok = (TextView) v.findViewById(R.id.tv_ok);
            TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
            tv_title.setText(mContext.getResources().getString(R.string.title));
            tv_msg.setText(mContext.getResources().getString(R.string.file_edit_delete_msg));
            tv_ok.setText(mContext.getResources().getString(R.string.delete));
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                // The path is read before deletion so it can still be handed to the media scanner
                // once the file is gone.
                String name=editFile.getPath();
                FileUtils.delete(editFile);
                AppFileUtil.mediaScanner(name);
                mDeleteDialog.doDismiss();
                dismiss();
                // The result of FileUtils.delete is not checked, so the dialogs close and the
                // event is posted whatever the delete did.
                switch (type){
                    case  TYPE_AUDIO_USER:
                        EventBus.getDefault().post(new UpdateUserAudioEvent());
                        break;
                    case TYPE_AUDIO_PHONE:
                        EventBus.getDefault().post(new UpdatePhoneAudioEvent());
                        break;
                    case TYPE_VIDEO_USER:
                        EventBus.getDefault().post(new UpdateUserVideoEvent());
                        break;
                    case  TYPE_VIDEO_PHONE:
                        EventBus.getDefault().post(new UpdatePhoneVideoEvent());
                        break;


                }

            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v12 -> mDeleteDialog.doDismiss());
        });
    }

    private void showSaveDialog() {
        renameDialog = CustomDialog.show(mContext, R.layout.dialog_video_save_edit, (dialog, v) -> {
            EditText ed_file_name=(EditText)v.findViewById(R.id.ed_file_name);
            ed_file_name.setHint(mContext.getResources().getString(R.string.file_edit_rename));
            // Not cancelable, so only Cancel or a successful Save closes this dialog.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                renameDialog.doDismiss();
            });
            v.findViewById(R.id.tv_save).setOnClickListener(v1 -> {
                String name = ed_file_name.getText().toString();
                // An empty name shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(mContext.getResources().getString(R.string.file_edit_rename_msg));
                } else {

                    // The suffix keeps the dot and is taken from the last "." in the full path,
                    // e.g. /a/b/song.mp3 renamed to "x" targets /a/b/x.mp3.
                    String fileSuffix = editFile.getPath().substring(editFile.getPath().lastIndexOf("."));
                    File outputFile = new File(editFile.getParent() + "/" + name + fileSuffix);
                    // The short-circuit skips renameTo when another file already holds the target
                    // name. Renaming to the same name is allowed. On failure nothing else happens
                    // and the dialog stays open.
                    boolean b = (!outputFile.exists() || outputFile.equals(editFile)) && editFile.renameTo(outputFile);
                    if (b) {
                        // A File is immutable, so editFile still holds the old path here; both the
                        // old and the new paths are passed to the scanner.
                        AppFileUtil.mediaScanner(editFile.getPath());
                        AppFileUtil.mediaScanner(outputFile.getPath());
                        LogUtils.d("editFile=" + outputFile.getPath());
                        renameDialog.doDismiss();
                        dismiss();
                        switch (type){
                            case  TYPE_AUDIO_USER:
                                EventBus.getDefault().post(new UpdateUserAudioEvent());
                                break;
                            case TYPE_AUDIO_PHONE:
                                EventBus.getDefault().post(new UpdatePhoneAudioEvent());
                                break;
                            case TYPE_VIDEO_USER:
                                EventBus.getDefault().post(new UpdateUserVideoEvent());
                                break;
                            case  TYPE_VIDEO_PHONE:
                                EventBus.getDefault().post(new UpdatePhoneVideoEvent());
                                break;


                        }
                    }
                }

            });
        });
    }

}
