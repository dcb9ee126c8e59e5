/*
 * Runs one speed change through FFmpegSDK and records every message its handler receives on the
 * main looper. A good run must start with MSG_BEGIN, report progress against a total of 200, send
 * exactly one MSG_CONTINUE and end with MSG_FINISH carrying 0. A missing input must end with a
 * non-zero code and no MSG_CONTINUE. runUntilFinish is the shared loop that pumps the looper until
 * the batch ends.
 */
package com.eldarix.media.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.media.video.VideoTestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** FFmpegSDK's batches through FFmpegHandler on Debian's ffmpeg: the messages its callers switch on. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<Message> runUntilFinish(Runnable start) throws InterruptedException {
        List<Message> messages = new ArrayList<>();
        FFmpegSDK.getInstance().init(new Handler(Looper.getMainLooper(), msg -> {
            // The looper recycles a message once it has been handled, so a copy is kept.
            messages.add(Message.obtain(msg));
            return true;
        }));
        // The handler is installed before the batch starts so that MSG_BEGIN is caught.
        start.run();
        long end = System.currentTimeMillis() + 30000;
        // Stops when the last recorded message is MSG_FINISH or after 30 s; on timeout the partial
        // list is returned and the assertions fail.
        while ((messages.isEmpty() || messages.get(messages.size() - 1).what != FFmpegHandler.MSG_FINISH) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return messages;
    }

    @Test
    public void batchReportsBeginProgressContinueFinish() throws Exception {
        File tone = VideoTestMedia.music(tmp.getRoot(), "tone.mp3", 4);
        String out = new File(tmp.getRoot(), "fast.mp3").getPath();
        // A 4 s tone at speed 2 should give a 2 s file, which is checked within 0.1 s at the end.
        List<Message> messages = runUntilFinish(() -> FFmpegSDK.getInstance().speedAudio(tone.getPath(), out, 2f));

        assertEquals(FFmpegHandler.MSG_BEGIN, messages.get(0).what);
        Message last = messages.get(messages.size() - 1);
        assertEquals(FFmpegHandler.MSG_FINISH, last.what);
        assertEquals(0, last.arg1);
        int continues = 0;
        int progress = 0;
        for (Message m : messages) {
            if (m.what == FFmpegHandler.MSG_CONTINUE) continues++;
            if (m.what == FFmpegHandler.MSG_PROGRESS) {
                progress++;
                // Each progress message carries the progress in arg1 and the total in arg2, so
                // arg1 must never exceed it.
                assertTrue(m.arg1 <= m.arg2);
                assertEquals(200, m.arg2);
            }
        }
        assertEquals(1, continues);
        assertTrue(progress > 0);
        assertEquals(2.0, VideoTestMedia.duration(new File(out)), 0.1);
    }

    @Test
    public void failedCommandEndsBatchWithItsCode() throws Exception {
        String missing = new File(tmp.getRoot(), "missing.mp3").getPath();
        // The input file is never created, so the command fails.
        List<Message> messages = runUntilFinish(() -> FFmpegSDK.getInstance().speedAudio(missing, missing + "x.mp3", 2f));
        Message last = messages.get(messages.size() - 1);
        assertEquals(FFmpegHandler.MSG_FINISH, last.what);
        assertNotEquals(0, last.arg1);
        for (Message m : messages) {
            assertNotEquals(FFmpegHandler.MSG_CONTINUE, m.what);
        }
    }

}
