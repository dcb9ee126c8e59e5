package com.eldarix.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Mp4UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void muxAacMp4_replacesTheAudioTrackWithTheAac() throws Exception {
        File dir = tmp.getRoot();
        File video = VideoTestMedia.video(dir, "v.mp4", 3, 160, 120);
        File aac = VideoTestMedia.music(dir, "m.aac", 2);
        File out = new File(dir, "out.mp4");

        Mp4Utils.muxAacMp4(aac.getPath(), video.getPath(), out.getPath());

        List<String> streams = VideoTestMedia.streams(out);
        assertEquals(streams.toString(), 2, streams.size());
        assertTrue(streams.toString(), streams.contains("h264,video,160,120"));
        assertTrue(streams.toString(), streams.contains("aac,audio"));
        // the 880 Hz music, not the source's 440 Hz tone: its audio lasts the music's 2 s
        String audio = VideoTestMedia.run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=duration", "-of", "csv=p=0", out.getPath()).trim();
        assertEquals(2.0, Double.parseDouble(audio), 0.1);
    }

    @Test
    public void cut_startsOnTheKeyFrameBeforeTheStart() throws Exception {
        File dir = tmp.getRoot();
        File video = VideoTestMedia.video(dir, "v.mp4", 5, 160, 120);
        File out = new File(dir, "cut.mp4");

        Mp4Utils.cut(video.getPath(), out.getPath(), 1500, 3500);

        // key frames each second: 1.5 s goes back to 1.0 s, so 1.0 .. 3.5 s
        assertEquals(2.5, VideoTestMedia.duration(out), 0.1);
        assertEquals(2, VideoTestMedia.streams(out).size());
    }
}
