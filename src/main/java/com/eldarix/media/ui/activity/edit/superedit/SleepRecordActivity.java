/*
 * Runs a sleep-recording service from one screen: a start/stop button, a state label, an
 * elapsed-time label and a list of saved recordings supplied by the view model. The service is
 * reached through a bound SleepBinder. isRecording reads the binder, and updateState redraws the
 * labels from it and keeps a one-second tick going while recording. Starting both starts and binds
 * the service so it can outlive the screen, and stopping asks the binder to save before unbinding
 * and stopping it. All pending handler work is dropped on destroy.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.utils.store.FileUtils;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.service.SleepBinder;
import com.eldarix.media.service.SleepRecordService;
import com.eldarix.media.ui.adapter.SleepLibAdapter;
import com.eldarix.media.ui.viewmodel.LibViewModel;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 睡眠录音：开始/结束SleepRecordService的录音，显示录音状态和时长，列出以往的睡眠记录
 */
public class SleepRecordActivity extends BaseActivity<LibViewModel> implements View.OnClickListener {

    private TextView mStateTv;
    private TextView mTimeTv;
    private TextView mStartTv;
    private SleepLibAdapter sleepLibAdapter;
    private SleepBinder sleepBinder;
    /**
     * Tracks whether connection is registered, so onDestroy unbinds only when stopSleep has not
     * already done so, since unbinding an unregistered connection throws.
     */
    private boolean isBound = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service's binder to be a SleepBinder; the labels are redrawn
            // as soon as it arrives.
            sleepBinder = (SleepBinder) service;
            isBound = true;
            updateState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away; the labels fall back to the idle state.
            sleepBinder = null;
            isBound = false;
            updateState();
        }
    };

    /** 每秒刷新一次录音时长 */
    private final Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            updateState();
            if (isRecording()) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_sleep_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.sleep_msg));
        mStateTv = findViewById(R.id.tv_sleep_state);
        mTimeTv = findViewById(R.id.tv_sleep_time);
        mStartTv = findViewById(R.id.tv_sleep_start);
        mStartTv.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_sleep_lib);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sleepLibAdapter = new SleepLibAdapter(new ArrayList<>(), this);
        // position indexes the adapter's current data. A delete does not remove the row directly;
        // it reloads the whole list from disk through getSleepLib.
        sleepLibAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            File file = sleepLibAdapter.getData().get(position);
            if (view.getId() == R.id.rl_item_file_select) {
                JumpUtils.goSleepDetail(file.getPath());
            } else if (view.getId() == R.id.iv_delete) {
                FileUtils.deleteDir(file.getPath());
                viewModel.getSleepLib();
            }
        });
        recyclerView.setAdapter(sleepLibAdapter);
    }

    @Override
    protected void initData() {
        // 录音进行中（例如从通知栏进入）时连上正在运行的服务，不新建服务
        bindService(new Intent(this, SleepRecordService.class), connection, 0);
        updateState();
        viewModel.getSleepLib();
    }

    @Override
    protected void initViewModel() {
        // A copy of the list is handed to the adapter, so the adapter's data is its own and not
        // the LiveData's list.
        viewModel.fileLiveData.observe(this, files -> sleepLibAdapter.setNewData(new ArrayList<>(files)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_sleep_start) {
            // One button serves both actions, chosen by the binder's state, so a press before the
            // binder arrives counts as a start.
            if (isRecording()) {
                stopSleep();
            } else {
                startSleep();
            }
        }
    }

    private boolean isRecording() {
        return sleepBinder != null && sleepBinder.isRecord();
    }

    private void startSleep() {
        Intent intent = new Intent(this, SleepRecordService.class);
        // startService keeps the service alive after this screen unbinds or closes, and
        // BIND_AUTO_CREATE returns the binder that drives the labels.
        startService(intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void stopSleep() {
        try {
            // A false result means the recording was too short to keep; any exception is only
            // logged so the shutdown below still runs.
            boolean saved = sleepBinder.stopRecord();
            ToastUtils.showToast(getString(saved ? R.string.sleep_saved : R.string.sleep_too_short));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        unbindService(connection);
        // Cleared by hand because unbinding does not call onServiceDisconnected, and onDestroy
        // must not unbind again.
        isBound = false;
        sleepBinder = null;
        stopService(new Intent(this, SleepRecordService.class));
        updateState();
        // 服务延时删除过短的记录后再刷新列表
        mHandler.postDelayed(() -> viewModel.getSleepLib(), 500);
    }

    private void updateState() {
        // Any queued tick is dropped before redrawing; a new one is queued only while recording.
        mHandler.removeCallbacks(timeTask);
        if (isRecording()) {
            mStateTv.setText(getString(R.string.sleep_recording));
            mStartTv.setText(getString(R.string.sleep_stop));
            // Treats the recording file's name as its start time in epoch milliseconds; for
            // example a name of 1000000 read at 1061000 gives 61000 ms elapsed.
            long start = Long.parseLong(new File(sleepBinder.getSleepPath()).getName());
            mTimeTv.setText(TimeUtil.getTimeString((int) (System.currentTimeMillis() - start)));
            mHandler.postDelayed(timeTask, 1000);
        } else {
            mStateTv.setText(getString(R.string.sleep_idle));
            mStartTv.setText(getString(R.string.sleep_start));
            mTimeTv.setText(TimeUtil.getTimeString(0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every callback stops the tick and the delayed list reload from touching views
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (isBound) {
            unbindService(connection);
        }
    }
}
