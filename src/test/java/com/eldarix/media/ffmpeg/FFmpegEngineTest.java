package com.eldarix.media.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldarix.ffmpeg.FFmpegCmd;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.utils.FFmpegUtil;
import com.eldarix.ffmpeg.utils.WavUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** FFmpegSDK / FFmpegHandler on Debian's ffmpeg, and the builders the edit jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Makes a file with ffmpeg from a lavfi source; the extension picks the format. */
    public static File make(File dir, String name, String... lavfi) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        for (String source : lavfi) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", source));
        }
        File out = new File(dir, name);
        cmd.add(out.getPath());
        run(cmd.toArray(new String[0]));
        return out;
    }

    public static double duration(File f) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", f.getPath()).trim());
    }

    /** codec_type,codec_name of each stream, comma-joined. */
    public static String streams(File f) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name",
                "-of", "csv=p=0", f.getPath()).trim().replace('\n', ';');
    }

    public static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", cmd) + ": " + out);
        }
        return out;
    }

    private List<Message> runUntilFinish(Runnable start) throws InterruptedException {
        List<Message> messages = new ArrayList<>();
        FFmpegSDK.getInstance().init(new Handler(Looper.getMainLooper(), msg -> {
            messages.add(Message.obtain(msg));
            return true;
        }));
        start.run();
        long end = System.currentTimeMillis() + 30000;
        while ((messages.isEmpty() || messages.get(messages.size() - 1).what != 1112) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return messages;
    }

    @Test
    public void batchReportsBeginProgressContinueFinish() throws Exception {
        File tone = make(tmp.getRoot(), "tone.mp3", "sine=f=440:d=4");
        String out = new File(tmp.getRoot(), "fast.mp3").getPath();
        List<Message> messages = runUntilFinish(() -> FFmpegSDK.getInstance().speedAudio(tone.getPath(), out, 2f));

        assertEquals(9012, messages.get(0).what);
        Message last = messages.get(messages.size() - 1);
        assertEquals(1112, last.what);
        assertEquals(0, last.arg1);
        int continues = 0;
        int progress = 0;
        for (Message m : messages) {
            if (m.what == 2012) continues++;
            if (m.what == 1002) {
                progress++;
                assertTrue(m.arg1 <= m.arg2);
                assertEquals(200, m.arg2);
            }
        }
        assertEquals(1, continues);
        assertTrue(progress > 0);
        assertEquals(2.0, duration(new File(out)), 0.1);
    }

    @Test
    public void failedCommandEndsBatchWithItsCode() throws Exception {
        String missing = new File(tmp.getRoot(), "missing.mp3").getPath();
        List<Message> messages = runUntilFinish(() -> FFmpegSDK.getInstance().speedAudio(missing, missing + "x.mp3", 2f));
        Message last = messages.get(messages.size() - 1);
        assertEquals(1112, last.what);
        assertNotEquals(0, last.arg1);
        for (Message m : messages) {
            assertNotEquals(2012, m.what);
        }
    }

    private File exec(String[] cmd) {
        assertEquals(String.join(" ", cmd), 0, FFmpegCmd.execute(cmd, null));
        return new File(cmd[cmd.length - 1]);
    }

    private String out(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test
    public void audioBuildersMakeWhatTheirNamesSay() throws Exception {
        File a = make(tmp.getRoot(), "a.wav", "sine=f=440:d=3");
        File b = make(tmp.getRoot(), "b.mp3", "sine=f=660:d=2");

        assertEquals(1.5, duration(exec(FFmpegUtil.cutAudio(a.getPath(), 1, 2, out("cut.wav")))), 0.05);
        assertEquals(1.5, duration(exec(FFmpegUtil.cutAudio(a.getPath(), 1, "00:00:02.500", out("cut2.wav")))), 0.05);
        assertEquals(2.0, duration(exec(FFmpegUtil.cutDeleteAudio(a.getPath(), 1, 2, out("del.wav")))), 0.05);
        assertEquals(5.0, duration(exec(FFmpegUtil.concatAudio(Arrays.asList(a.getPath(), b.getPath()), out("cat.mp3")))), 0.1);
        assertEquals(6.0, duration(exec(FFmpegUtil.concatAudio(b.getPath(), 3, out("loop.mp3")))), 0.1);
        assertEquals(3.0, duration(exec(FFmpegUtil.mixAudioDouble(a.getPath(), b.getPath(), out("mix.mp3"), 1f, 0.5f, 500))), 0.1);
        assertEquals(3.0, duration(exec(FFmpegUtil.mixAudioThree(a.getPath(), b.getPath(), b.getPath(), out("mix3.mp3"), 1f, 1f, 1f, 0, 800))), 0.1);
        assertEquals(1.5, duration(exec(FFmpegUtil.speedAudio(a.getPath(), out("speed.wav"), 2f))), 0.05);
        assertEquals(12.0, duration(exec(FFmpegUtil.speedAudio(a.getPath(), out("slow.wav"), 0.25f))), 0.1);
        assertEquals("audio,aac", streams(exec(FFmpegUtil.encodeAudio(a.getPath(), out("a.m4a")))));
        assertEquals("audio,flac", streams(exec(FFmpegUtil.transformAudio(b.getPath(), out("b.flac")))));
        assertEquals("audio,mp3", streams(exec(FFmpegUtil.transformAudio(a.getPath(), "mp3", out("t.mp3")))));
        File enc = exec(FFmpegUtil.encodeAudio(a.getPath(), 22050, 1, 64, out("e.mp3")));
        assertEquals("22050,1", run("ffprobe", "-v", "error", "-show_entries", "stream=sample_rate,channels", "-of", "csv=p=0", enc.getPath()).trim());
        for (String[] cmd : Arrays.asList(FFmpegUtil.reverseAudio(a.getPath(), out("r.wav")),
                FFmpegUtil.copyAudioData(b.getPath(), out("copy.mp3")),
                FFmpegUtil.changeVolAudio(a.getPath(), out("v.wav"), 50),
                FFmpegUtil.changeVolDbAudio(a.getPath(), out("db.wav"), -6),
                FFmpegUtil.volAudioStart(a.getPath(), out("in.wav"), 1f),
                FFmpegUtil.volAudioEnd(a.getPath(), out("o.wav"), 2f, 1f),
                FFmpegUtil.loudnormAudio(a.getPath(), out("ln.wav")),
                FFmpegUtil.noiseReductionAudio(a.getPath(), out("nr.wav"), 200, 3000),
                FFmpegUtil.noiseReductionPlusAudio(a.getPath(), out("nr2.wav"), 12),
                FFmpegUtil.wavToMp3(a.getPath(), out("w.mp3")),
                FFmpegUtil.getPcmFile(a.getPath(), out("a.pcm")))) {
            assertTrue(exec(cmd).length() > 0);
        }
        // The header reader on a file ffmpeg wrote (which carries a LIST chunk before its data).
        byte[] header = WavUtil.getHeader(a.getPath());
        assertEquals(44100, WavUtil.getWavSampleRate(header));
        assertEquals(1, WavUtil.getWavChannel(header));
        assertEquals(16, WavUtil.getWavBit(header));
        assertEquals(3000, WavUtil.getWavDuration(header), 20);
    }

    @Test
    public void videoBuildersMakeWhatTheirNamesSay() throws Exception {
        File v = make(tmp.getRoot(), "v.mp4", "testsrc=size=160x120:rate=25:duration=4", "sine=f=440:d=4");
        File music = make(tmp.getRoot(), "m.mp3", "sine=f=660:d=1");
        String p = v.getPath();

        assertEquals(2.0, duration(exec(FFmpegUtil.cutVideo(p, "00:00:01.000", "00:00:03.000", out("cut.mp4")))), 0.1);
        assertEquals(2.0, duration(exec(FFmpegUtil.changeSpeed(p, out("speed.mp4"), 2f, false))), 0.1);
        assertEquals(4.0, duration(exec(FFmpegUtil.videoAddAudio(exec(FFmpegUtil.cleanAudioOfVideo(p, out("mute.mp4"))).getPath(),
                music.getPath(), out("add.mp4"), 4))), 0.1);
        assertEquals("audio,mp3", streams(exec(FFmpegUtil.videoToMp3(p, out("v.mp3")))));
        assertEquals("video,gif", streams(exec(FFmpegUtil.generatePalette(p, 1, 2, 10, 80, 60, out("v.gif")))));
        assertEquals("video,h264", streams(exec(FFmpegUtil.reverseVideoNoAudio(p, out("rn.mp4")))));
        for (String[] cmd : Arrays.asList(FFmpegUtil.keyFrameVideo(p, out("key.mp4")),
                FFmpegUtil.cutVideoByKeyframe(out("key.mp4"), "00:00:01.000", "00:00:02.000", out("kcut.mp4")),
                FFmpegUtil.videoImage(p, out("mirror.mp4"), true),
                FFmpegUtil.reverseVideo(p, out("r.mp4")),
                FFmpegUtil.reverseVideoAudio(p, out("ra.mp4")),
                FFmpegUtil.videoCleanWatermark(p, out("wm.mp4"), 10, 10, 40, 30, 1, 3),
                FFmpegUtil.videoAddAudio2(p, music.getPath(), out("add2.mp4")))) {
            assertTrue(exec(cmd).length() > 0);
        }
    }
}
