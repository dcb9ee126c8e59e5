package com.eldarix.media.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldarix.ffmpeg.FFmpegCmd;
import com.eldarix.ffmpeg.utils.FFmpegUtil;
import com.eldarix.ffmpeg.utils.WavUtil;
import com.eldarix.media.video.VideoTestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

/** Plain JUnit: each FFmpegUtil builder run by Debian's ffmpeg, its output checked with ffprobe. */
public class FFmpegUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** codec_name,codec_type of each stream, ';'-joined. */
    private static String streams(File f) throws Exception {
        return VideoTestMedia.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name",
                "-of", "csv=p=0", f.getPath()).trim().replace('\n', ';');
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
        File a = VideoTestMedia.music(tmp.getRoot(), "a.wav", 3);
        File b = VideoTestMedia.music(tmp.getRoot(), "b.mp3", 2);

        assertEquals(1.0, VideoTestMedia.duration(exec(FFmpegUtil.cutAudio(a.getPath(), 1, 2, out("cut.wav")))), 0.05);
        assertEquals(1.5, VideoTestMedia.duration(exec(FFmpegUtil.cutAudio(a.getPath(), 1, "00:00:02.500", out("cut2.wav")))), 0.05);
        assertEquals(2.0, VideoTestMedia.duration(exec(FFmpegUtil.cutDeleteAudio(a.getPath(), 1, 2, out("del.wav")))), 0.05);
        assertEquals(5.0, VideoTestMedia.duration(exec(FFmpegUtil.concatAudio(Arrays.asList(a.getPath(), b.getPath()), out("cat.mp3")))), 0.1);
        assertEquals(6.0, VideoTestMedia.duration(exec(FFmpegUtil.concatAudio(b.getPath(), 3, out("loop.mp3")))), 0.2);
        assertEquals(3.0, VideoTestMedia.duration(exec(FFmpegUtil.mixAudioDouble(a.getPath(), b.getPath(), out("mix.mp3"), 1f, 0.5f, 500))), 0.1);
        assertEquals(3.0, VideoTestMedia.duration(exec(FFmpegUtil.mixAudioThree(a.getPath(), b.getPath(), b.getPath(), out("mix3.mp3"), 1f, 1f, 1f, 0, 800))), 0.1);
        assertEquals(1.5, VideoTestMedia.duration(exec(FFmpegUtil.speedAudio(a.getPath(), out("speed.wav"), 2f))), 0.05);
        assertEquals(12.0, VideoTestMedia.duration(exec(FFmpegUtil.speedAudio(a.getPath(), out("slow.wav"), 0.25f))), 0.1);
        assertEquals("aac,audio", streams(exec(FFmpegUtil.encodeAudio(a.getPath(), out("a.m4a")))));
        assertEquals("flac,audio", streams(exec(FFmpegUtil.transformAudio(b.getPath(), out("b.flac")))));
        assertEquals("mp3,audio", streams(exec(FFmpegUtil.transformAudio(a.getPath(), "mp3", out("t.mp3")))));
        File enc = exec(FFmpegUtil.encodeAudio(a.getPath(), 1, 22050, 64, out("e.mp3")));
        assertEquals("22050,1", VideoTestMedia.run("ffprobe", "-v", "error", "-show_entries", "stream=sample_rate,channels", "-of", "csv=p=0", enc.getPath()).trim());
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
        File v = VideoTestMedia.video(tmp.getRoot(), "v.mp4", 4, 160, 120);
        File music = VideoTestMedia.music(tmp.getRoot(), "m.mp3", 1);
        String p = v.getPath();

        assertEquals(2.0, VideoTestMedia.duration(exec(FFmpegUtil.cutVideo(p, "00:00:01.000", "00:00:03.000", out("cut.mp4")))), 0.1);
        assertEquals(2.0, VideoTestMedia.duration(exec(FFmpegUtil.changeSpeed(p, out("speed.mp4"), 2f, false))), 0.1);
        assertEquals(4.0, VideoTestMedia.duration(exec(FFmpegUtil.videoAddAudio(exec(FFmpegUtil.cleanAudioOfVideo(p, out("mute.mp4"))).getPath(),
                music.getPath(), out("add.mp4"), 4))), 0.1);
        assertEquals("mp3,audio", streams(exec(FFmpegUtil.videoToMp3(p, out("v.mp3")))));
        assertEquals("gif,video", streams(exec(FFmpegUtil.generatePalette(p, 1, 2, 10, 80, 60, out("v.gif")))));
        assertEquals("h264,video", streams(exec(FFmpegUtil.reverseVideoNoAudio(p, out("rn.mp4")))));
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
