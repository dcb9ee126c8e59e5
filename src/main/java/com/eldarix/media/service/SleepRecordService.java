/*
 * Records sleep audio to an MP3 as soon as the service is created, running in the foreground with
 * an ongoing notification that opens SleepRecordActivity. onCreate registers the channel, starts
 * the foreground notification and calls startSleep. startSleep has a VadMp3Recorder write
 * sleep.mp3 in the folder given by AppFileUtil. Clients bind to get RecordBinder, which reports
 * the state, returns the folder and stops recording, deleting the folder when the session ran
 * under 30 minutes. onDestroy stops the recorder if it is still running.
 */
package com.eldarix.media.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.android.utils.store.FileUtils;
import com.eldarix.media.R;
import com.eldarix.media.audio.record.VadMp3Recorder;
import com.eldarix.media.ui.activity.edit.superedit.SleepRecordActivity;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.LogUtils;

import java.util.Calendar;

public class SleepRecordService extends Service {
    private VadMp3Recorder vadMp3Recorder;
    private static final String TAG = SleepRecordService.class.getSimpleName();

    /**
     * The wall-clock start of the session, compared against the 30-minute threshold in stopRecord.
     */
    private long startTime = 0;

    /**
     * True from startSleep until a stop, and checked by onDestroy so the recorder is not stopped
     * twice.
     */
    boolean isRecord = false;

    int test_cnt = 0;
    //Notification的ID
    int notifyId;
    //Notification的Channel ID,Android 8.0以上通过渠道对Notification进行分类，每个应用可以有多个通知渠道
    public static final String CHANNEL_ID = " com.example.myapplication.AppService";
    //Notification的Channel 名字。
    public static final String CHANNEL_NAME = " com.example.myapplication";

    //用于提交通知栏
    NotificationManager notificationManager;

    Calendar calendar = Calendar.getInstance();

    /**
     * recordRootPath is the session folder and recordPath is sleep.mp3 inside it; getSleepPath and
     * the short-session delete both use the folder.
     */
    private String recordPath = "";
    private String recordRootPath = "";

    @Override
    public Binder onBind(Intent intent) {
        // Each bind gets a new RecordBinder over this same instance's state.
        return new RecordBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate()");
        // The channel must exist before a notification on CHANNEL_ID is posted on Android O and
        // above.
        registerNotificationChannel();
        notifyId = 2421;

        /*显示通知，用户点击跳转界面*/
        Intent intent = new Intent(this, SleepRecordActivity.class);
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        mBuilder.setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_logo))
                .setContentTitle(getString(R.string.sleep_msg))
                .setSmallIcon(R.mipmap.icon_logo)
                .setContentText(getString(R.string.sleep_wanan2))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setOngoing(true);
        // Below Android N, the sleep title is replaced by the app name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mBuilder.setContentTitle(getResources().getString(R.string.app_name));
        }
        startForeground(notifyId, mBuilder.build());


        // Recording starts here, so creating the service starts a session with no separate start
        // call.
        startSleep();
    }


    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy()");
        // Only a session that is still running is stopped here; after RecordBinder.stopRecord,
        // isRecord is false and this block is skipped.
        if (isRecord && vadMp3Recorder != null) {
            isRecord = false;
            try {
                vadMp3Recorder.stopRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stopForeground(true);
        super.onDestroy();
    }

    private class RecordBinder extends Binder implements SleepBinder {

        @Override
        public boolean isRecord() {
            return isRecord;
        }

        @Override
        public boolean stopRecord() throws Exception {
            isRecord = false;
            // A stop after 20 minutes gives 1,200,000 ms, which is under 30 * 60 * 1000 =
            // 1,800,000. The folder is then deleted 200 ms later on the calling thread's Looper,
            // and false is returned; false also means no recorder existed.
            if (vadMp3Recorder != null) {
                vadMp3Recorder.stopRecord();
                //判断睡眠时长低于半小时就不记录
                if (System.currentTimeMillis() - startTime < 30 * 60 * 1000) {
                    //不超过半小时直接删除
                    new Handler().postDelayed(() -> FileUtils.delete(recordRootPath), 200);
                    return false;
                }

                return true;
            }
            return false;
        }

        @Override
        public String getSleepPath() {
            return recordRootPath;
        }
    }


    private void startSleep() {
        isRecord = true;
        startTime = System.currentTimeMillis();
        // The callback returns false, so the Handler falls through to its default handleMessage
        // for recorder messages.
        vadMp3Recorder = new VadMp3Recorder(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                return false;
            }
        }));
        try {
            recordRootPath = AppFileUtil.getSleepPath();

            // The file name is appended directly to the folder path returned by AppFileUtil.
            recordPath = recordRootPath + "sleep.mp3";
            vadMp3Recorder.startRecord(recordPath, "mp3", true);

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    //用于构建通知栏
    NotificationCompat.Builder mBuilder;


    /**
     * Runs only on Android O and above; it looks up CHANNEL_ID first and creates the
     * high-importance channel only when it is absent.
     */
    private void registerNotificationChannel() {
        //创建NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
            //如果channel已经创建了则不进行创建通知
            if (channel == null) {
                String id = CHANNEL_ID;
                String description = CHANNEL_NAME;
                int importance = NotificationManager.IMPORTANCE_HIGH;
                channel = new NotificationChannel(id, description, importance);
                channel.enableLights(true); //是否开启指示灯
                channel.setLightColor(Color.RED); //指示灯颜色
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); // 设置是否应在锁定屏幕上显示此频道的通知
                channel.setShowBadge(true);  //设置是否显示角标
                notificationManager.createNotificationChannel(channel); // 向系统注册通知渠道，注册后不能改变重要性以及其他通知行为
            }
        }
    }

    private void updateUI() {
    }
}
