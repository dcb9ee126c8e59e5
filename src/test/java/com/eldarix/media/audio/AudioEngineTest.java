/*
 * Tests AudioEditor and AudioEditManager on files generated by ffmpeg in a temporary folder. Each
 * test builds an input, runs one operation and checks the output's duration, codec or exact byte
 * count. The listener-based operations are turned into blocking calls by waiting on a latch with a
 * 60 s limit. WAV outputs are measured as file length minus a 44-byte header.
 */
package com.eldarix.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldarix.media.audio.editor.AudioEditor;
import com.eldarix.media.audio.editor.listener.AudioEditorProgressListener;
import com.eldarix.media.video.VideoTestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The audio engine on real files: decode through media-handle, crop, encode back to the source's type. */
@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {
    /**
     * A fresh folder per test; it is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs one AudioEditor edit and returns "ok", "cancel" or the error message. */
    private static String edit(Consumer<AudioEditorProgressListener> start) throws Exception {
        // onError, onComplete and onCancel each release the wait. The slot starts as "none", which
        // comes back only if a callback fires without setting it.
        CountDownLatch done = new CountDownLatch(1);
        String[] result = {"none"};
        start.accept(new AudioEditorProgressListener() {
            public void onStart(int id) { }
            public void onProgress(int id, int progress, int max) { }
            public void onError(int id, String msg) { result[0] = msg; done.countDown(); }
            public void onComplete(int id) { result[0] = "ok"; done.countDown(); }
            public void onCancel(int id) { result[0] = "cancel"; done.countDown(); }
            public void onFrameData(int id, int rate, byte[] data) { }
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        return result[0];
    }

    /**
     * The test below shows that with cutOff true the range [start, end) in ms is removed, and with
     * false only that range is kept.
     */
    private String crop(File src, long start, long end, boolean cutOff, File dest) throws Exception {
        return edit(l -> AudioEditor.getInstance().cropAudio(src.getPath(), start, end, cutOff, false, dest.getPath(), l));
    }

    /** AudioEditManager.cutAudio (start and length in ms); returns the output's data bytes. */
    private static long cut(File src, long start, long length, boolean isRemove, File dest) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // Only completion of the AUDIO_EDIT_CUT type releases the latch; onError does nothing, so
        // a failed cut shows up as the 60 s assertion.
        AudioEditManager.getInstance().cutAudio(src.getPath(), start, length, isRemove, dest.getPath(), new com.eldarix.ffmpeg.OnAudioEditProgressListener() {
            public void onStart(int type) { }
            public void onProgress(int type, int progress, int max) { }
            public void onError(int type, String message) { }
            public void onComplete(int type) { if (type == AudioEditManager.AUDIO_EDIT_CUT) done.countDown(); }
            public void onFrameData(int type, int rate, byte[] data) { }
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // Only meaningful for WAV output; the flac-to-mp3 test ignores it.
        return dest.length() - 44;
    }

    @Test
    public void cropRemovesRangeOfMp3AndKeepsRangeOfM4a() throws Exception {
        File mp3 = new File(tmp.getRoot(), "tone.mp3");
        VideoTestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=f=880:d=3", "-ac", "2", mp3.getPath());
        File outMp3 = new File(tmp.getRoot(), "rest.mp3");
        assertEquals("ok", crop(mp3, 1000, 2000, true, outMp3));
        assertEquals(2.0, VideoTestMedia.duration(outMp3), 0.1);
        assertEquals("mp3,audio", VideoTestMedia.streams(outMp3).get(0));

        File m4a = VideoTestMedia.music(tmp.getRoot(), "tone.m4a", 3);
        File outM4a = new File(tmp.getRoot(), "kept.m4a");
        assertEquals("ok", crop(m4a, 500, 2500, false, outM4a));
        assertEquals(2.0, VideoTestMedia.duration(outM4a), 0.1);
        assertEquals("aac,audio", VideoTestMedia.streams(outM4a).get(0));
    }

    @Test
    public void otherTypesAreCutToMp3ThroughTheFrameDecoder() throws Exception {
        // the branch CutAudioActivity takes for types AudioEditor does not write (here flac)
        File flac = VideoTestMedia.music(tmp.getRoot(), "tone.flac", 3);
        File out = new File(tmp.getRoot(), "cut.mp3");
        // With isRemove true the output is the range itself, so 1000 ms from 1000 ms gives 1.0 s.
        cut(flac, 1000, 1000, true, out);
        assertEquals(1.0, VideoTestMedia.duration(out), 0.1);
    }

    @Test
    public void waveOfMp3ComesFromTheDecoder() throws Exception {
        File mp3 = VideoTestMedia.music(tmp.getRoot(), "wave.mp3", 2);
        List<Float> wave = AudioEditManager.getInstance().getAudioWave(mp3.getPath());
        // one RMS value per 35 ms of the tone
        assertEquals(2000 / 35, wave.size(), 2);
        // A middle value above 0.05 shows the tone itself was measured, not silence.
        assertTrue(wave.get(wave.size() / 2) > 0.05f);
    }

    @Test
    public void shortM4aWithoutTagIsNotWav() throws Exception {
        // Ten ASCII bytes: far too short to hold any header.
        File m4a = tmp.newFile("short.m4a");
        Files.write(m4a.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));
        // off the test thread, since Robolectric does not enforce @Test(timeout)
        assertFalse(CompletableFuture.supplyAsync(() -> AudioEditManager.getInstance().isWav(m4a.getPath())).get(10, TimeUnit.SECONDS));
    }

    @Test
    public void cutOfWavKeepsExactlyTheBytesAroundOrInsideTheRange() throws Exception {
        // mono 16-bit 48 kHz: 96000 bytes a second, 294912 data bytes
        File wav = new File(tmp.getRoot(), "in.wav");
        // +bitexact and -map_metadata -1 leave only the 44-byte header, which the next assertion
        // checks. 3.072 s at 96000 bytes a second is exactly 294912 bytes.
        VideoTestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=f=880:sample_rate=48000:d=3.072", "-ac", "1",
                "-c:a", "pcm_s16le", "-fflags", "+bitexact", "-map_metadata", "-1", wav.getPath());
        assertEquals(294912, wav.length() - 44);
        // keep [0, 96000) and [192000, 294912)
        assertEquals(96000 + 102912, cut(wav, 1000, 1000, false, new File(tmp.getRoot(), "out.wav")));
        // keep [96000, 192960)
        assertEquals(96960, cut(wav, 1000, 1010, true, new File(tmp.getRoot(), "out2.wav")));
    }

    @Test
    public void mixWrapsABackgroundShorterThanTheMain() throws Exception {
        File main = VideoTestMedia.music(tmp.getRoot(), "main.mp3", 2);
        File bg = new File(tmp.getRoot(), "bg.wav");
        // A 0.05 s background against a 2 s main; the output still lasts 2.0 s, so its length
        // follows the main track.
        VideoTestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=d=0.05", "-ar", "48000", "-ac", "1", bg.getPath());
        File out = new File(tmp.getRoot(), "mixed.mp3");
        assertEquals("ok", edit(l -> AudioEditor.getInstance().mixAudio(main.getPath(), bg.getPath(), 50, 0, out.getPath(), l)));
        assertEquals(2.0, VideoTestMedia.duration(out), 0.1);
    }

    @Test
    public void gainAndDenoiseFinish() throws Exception {
        File mp3 = VideoTestMedia.music(tmp.getRoot(), "voice.mp3", 2);
        File louder = new File(tmp.getRoot(), "louder.mp3");
        // Both adjustAudio and denoiseAudio must report "ok" and keep the source's 2.0 s duration.
        assertEquals("ok", edit(l -> AudioEditor.getInstance().adjustAudio(mp3.getPath(), 10, 1.0f, louder.getPath(), l)));
        assertEquals(2.0, VideoTestMedia.duration(louder), 0.1);
        File clean = new File(tmp.getRoot(), "clean.mp3");
        assertEquals("ok", edit(l -> AudioEditor.getInstance().denoiseAudio(mp3.getPath(), 2, clean.getPath(), l)));
        assertEquals(2.0, VideoTestMedia.duration(clean), 0.1);
    }
}
