/*
 * Runs a batch of ffmpeg argument arrays one after another on a new background thread per call.
 * Their progress becomes Handler messages, so the receiving thread can update a display without
 * blocking. executeFFmpegCmd wraps a single command into a batch of one. MSG_FINISH carries the
 * end code of the last command that ran.
 */
package com.eldarix.ffmpeg.handler;

import android.os.Handler;
import android.util.Log;

import com.eldarix.ffmpeg.FFmpegCmd;

import java.util.Collections;
import java.util.List;

/**
 * Runs ffmpeg commands off the caller's thread and reports to the given Handler:
 * MSG_BEGIN, then MSG_PROGRESS (arg1 of arg2, in hundredths per command), MSG_CONTINUE after each
 * command of a batch but the last, and MSG_FINISH (arg1 = end code, 0 when all went well) at the end.
 * A failed command ends the batch.
 */
public class FFmpegHandler {

    private static final String TAG = "FFmpegHandler";

    public static final int MSG_BEGIN = 9012;
    public static final int MSG_PROGRESS = 1002;
    public static final int MSG_FINISH = 1112;
    public static final int MSG_CONTINUE = 2012;

    private final Handler mHandler;

    public FFmpegHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void executeFFmpegCmd(String[] commandLine) {
        executeFFmpegCmds(Collections.singletonList(commandLine));
    }

    public void executeFFmpegCmds(List<String[]> commandList) {
        new Thread(() -> {
            mHandler.obtainMessage(MSG_BEGIN).sendToTarget();
            // Each command is worth 100 units. With three commands total is 300, and position 30
            // of duration 60 in the second command reports 100 + 50 = 150 of 300.
            int total = commandList.size() * 100;
            int result = 0;
            for (int i = 0; i < commandList.size(); i++) {
                // A fresh final local per pass, so the progress lambda captures this command's
                // offset rather than a changing loop variable.
                final int done = i * 100;
                Log.d(TAG, "cmd=" + String.join(" ", commandList.get(i)));
                result = FFmpegCmd.execute(commandList.get(i), (position, duration) ->
                        mHandler.obtainMessage(MSG_PROGRESS, done + position * 100 / duration, total).sendToTarget());
                if (result != 0) {
                    Log.e(TAG, "ffmpeg end code " + result);
                    break;
                }
                if (i < commandList.size() - 1) {
                    mHandler.obtainMessage(MSG_CONTINUE, done + 100, total).sendToTarget();
                }
            }
            // An empty list skips the loop, so begin is followed straight by finish with 0.
            mHandler.obtainMessage(MSG_FINISH, result, 0).sendToTarget();
        }).start();
    }
}
