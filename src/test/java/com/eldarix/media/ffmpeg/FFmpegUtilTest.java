/*
 * Calls FFmpegUtil command builders directly and runs each array through FFmpegCmd.execute,
 * checking only the exit code, the length and the stream count of the result. Each builder's last
 * argument is the output path, which exec returns.
 */
package com.eldarix.media.ffmpeg;

import static org.junit.Assert.assertEquals;

import com.eldarix.ffmpeg.FFmpegCmd;
import com.eldarix.ffmpeg.utils.FFmpegUtil;
import com.eldarix.media.video.VideoTestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/**
 * Plain JUnit: the FFmpegUtil builders that only branches no screen test takes reach (looped music under a longer
 * video, a third mix track, the key-frame cut and the added music of a non-MP4 video), run by Debian's ffmpeg.
 */
public class FFmpegUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File exec(String[] cmd) {
        // The joined command is the failure message, so a non-zero exit shows exactly what ran.
        assertEquals(String.join(" ", cmd), 0, FFmpegCmd.execute(cmd, null));
        return new File(cmd[cmd.length - 1]);
    }

    private String out(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test
    public void loopedMusicAndAThirdMixTrack() throws Exception {
        File a = VideoTestMedia.music(tmp.getRoot(), "a.wav", 3);
        File b = VideoTestMedia.music(tmp.getRoot(), "b.mp3", 2);
        // Three copies of the 2 s file should give 6 s within 0.2 s.
        assertEquals(6.0, VideoTestMedia.duration(exec(FFmpegUtil.concatAudio(b.getPath(), 3, out("loop.mp3")))), 0.2);
        // Mixing the 3 s file with two copies of the 2 s one is expected to give 3 s, the length
        // of the longest input.
        assertEquals(3.0, VideoTestMedia.duration(exec(FFmpegUtil.mixAudioThree(a.getPath(), b.getPath(), b.getPath(), out("mix3.mp3"), 1f, 1f, 1f, 0, 800))), 0.1);
    }

    @Test
    public void keyFrameCutAndAddedMusicOfAVideo() throws Exception {
        File v = VideoTestMedia.video(tmp.getRoot(), "v.mp4", 4, 160, 120);
        File music = VideoTestMedia.music(tmp.getRoot(), "m.mp3", 1);
        // key frames each second: the copy cuts 1 s .. 3 s (the audio runs a frame or so over)
        assertEquals(2.0, VideoTestMedia.duration(exec(FFmpegUtil.cutVideoByKeyframe(v.getPath(), "00:00:01.000", "00:00:03.000", out("kcut.mp4")))), 0.2);
        File mute = exec(FFmpegUtil.cleanAudioOfVideo(v.getPath(), out("mute.mp4")));
        // The 1 s music added to the muted 4 s video must yield a 4 s file with exactly two
        // streams.
        File added = exec(FFmpegUtil.videoAddAudio(mute.getPath(), music.getPath(), out("add.mp4"), 4));
        assertEquals(4.0, VideoTestMedia.duration(added), 0.1);
        assertEquals(2, VideoTestMedia.streams(added).size());
    }
}
