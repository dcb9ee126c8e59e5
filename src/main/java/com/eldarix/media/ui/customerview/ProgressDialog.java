/*
 * Wraps a CircleLoadingView in a dialog that cannot be cancelled; callers set the maximum and
 * current progress, then mark success or error. When the loading view reports finish or error, a
 * message is queued with a 500 ms delay and the handler dismisses the dialog, so the final state
 * stays visible briefly. show restarts the loading view each time, so one instance can be shown
 * again.
 */
package com.eldarix.media.ui.customerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.eldarix.media.R;

public class ProgressDialog extends Dialog {
    
    private CircleLoadingView circleLoadingView;

    private TextView mMsgTv;
    
    public ProgressDialog(Context context){
        super(context, R.style.ProgressDialogStyle);
        setContentView(R.layout.dialog_progress);
        circleLoadingView = findViewById(R.id.dialog_progress_circle);
        circleLoadingView.setOnCircleLoadingStatusListener(new CircleLoadingView.OnCircleLoadingStatusListener() {
            @Override
            public void onFinish() {
                handler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
        mMsgTv = findViewById(R.id.tv_dialog_progress);
        setCancelable(false);
    }

    /**
     * Created during field initialisation, which runs before the constructor body, so it exists
     * when the listener fires; with no Looper argument it binds to the looper of the thread that
     * constructs the dialog.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismiss();
            return false;
        }
    });

    public void setMaxProgress(int num) {
        circleLoadingView.setMaxProgress(num);
    }

    public void setProgress(int num) {
        circleLoadingView.setProgress(num);
    }
    
    public void setMsg(String msg){
        // Null or empty messages are ignored, leaving the previous text in place.
        if (!TextUtils.isEmpty(msg) && mMsgTv != null){
            mMsgTv.setText(msg);
        }
    }

    public void setProgressOk(){
        circleLoadingView.setOk();
    }

    public void setError(){
        circleLoadingView.setError();
    }
    @Override
    public void show() {
        if (circleLoadingView != null) {
            circleLoadingView.reStart();
        }
        super.show();
    }
}
