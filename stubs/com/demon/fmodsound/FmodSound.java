package com.demon.fmodsound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Stands in for fmodsound's FmodSound (JNI to the FMOD engine), with the members the app calls.
 * The source is decoded and its effect applied by Debian's ffmpeg (pitch by asetrate/aresample,
 * tempo by atempo, echo, chorus, tremolo); volume and gain are applied here on the samples
 * (volume times 10^(gain/20), gain in dB). Playback goes to an AudioTrack, whose write keeps the pace;
 * saving writes a 16-bit 44.1 kHz stereo WAV. Listeners get onStart(total ms),
 * onProgress(current ms, total ms) and onComplete() at the end (not after stopPlayer).
 * States: 1 playing, 2 paused, 3 stopped.
 */
public class FmodSound {
    private static final int RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int FRAME = 2 * CHANNELS;
    private static FmodSound instance;

    private volatile int state = 3;
    private volatile int session;
    private volatile int seekMs = -1;
    private volatile String filter;
    private volatile float factor = 1f;
    private volatile boolean filterChanged;

    public interface IPlayProgressListener {
        void onStart(int total);

        void onProgress(int current, int total);

        void onComplete();
    }

    public static synchronized FmodSound getInstance() {
        if (instance == null) {
            instance = new FmodSound();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state != 3;
    }

    public void pausePlayer() {
        if (state == 1) {
            state = 2;
        }
    }

    public void resumePlayer() {
        if (state == 2) {
            state = 1;
        }
    }

    public synchronized void stopPlayer() {
        session++;
        state = 3;
    }

    public void close() {
        stopPlayer();
    }

    public void setPosition(int ms) {
        seekMs = Math.max(0, ms);
    }

    public void doPlayDefSound(String path, int type, IPlayProgressListener listener) {
        play(path, presetFilter(type), 1f, listener);
    }

    public void doPlayCustomSound(String path, float speed, float tune, IPlayProgressListener listener) {
        play(path, customFilter(speed, tune), 1f, listener);
    }

    public void doPlayEffectSoundGain(String path, FmodAudioEffectBean bean, String effect, float volume, float gain, IPlayProgressListener listener) {
        play(path, "anull", volumeFactor(volume, gain), listener);
    }

    public void updateDefSound(int type) {
        filter = presetFilter(type);
        filterChanged = true;
    }

    public void updateCustomSound(float speed, float tune) {
        filter = customFilter(speed, tune);
        filterChanged = true;
    }

    public void updateVolGainSound(float volume, float gain) {
        factor = volumeFactor(volume, gain);
    }

    public void doSaveDefSound(String path, int type, String outWavPath, IPlayProgressListener listener) {
        save(path, presetFilter(type), 1f, outWavPath, listener);
    }

    public void doSaveCustomSound(String path, float speed, float tune, String outWavPath, IPlayProgressListener listener) {
        save(path, customFilter(speed, tune), 1f, outWavPath, listener);
    }

    public void doSaveEffectSoundByGain(String path, FmodAudioEffectBean bean, String effect, String outWavPath, float volume, float gain, IPlayProgressListener listener) {
        save(path, "anull", volumeFactor(volume, gain), outWavPath, listener);
    }

    private static float volumeFactor(float volume, float gain) {
        return (float) (volume * Math.pow(10, gain / 20.0));
    }

    /** 0 original, 1 minion, 2 uncle, 3 girl, 4 robot, 5 ethereal, 6 mixed, 7 horror. */
    private static String presetFilter(int type) {
        switch (type) {
            case 1:
                return pitch(1.8f, 1.3f);
            case 2:
                return pitch(0.8f, 1f);
            case 3:
                return pitch(1.5f, 1f);
            case 4:
                return "aecho=0.8:0.88:12|24:0.6|0.4";
            case 5:
                return "aecho=0.8:0.9:500|1000:0.4|0.25";
            case 6:
                return "chorus=0.5:0.9:50|60|40:0.4|0.32|0.3:0.25|0.4|0.3:2|2.3|1.3";
            case 7:
                return pitch(0.7f, 1f) + ",tremolo=f=6:d=0.6";
            default:
                return "anull";
        }
    }

    private static String customFilter(float speed, float tune) {
        return pitch(tune > 0 ? tune : 1f, speed > 0 ? speed : 0.01f);
    }

    /** Pitch times p and tempo times t: resampling raises both, atempo then sets the tempo. */
    private static String pitch(float p, float t) {
        StringBuilder sb = new StringBuilder(String.format(Locale.US, "asetrate=%d,aresample=%d", Math.round(RATE * p), RATE));
        double rest = t / p;
        while (rest < 0.5) {
            sb.append(",atempo=0.5");
            rest /= 0.5;
        }
        while (rest > 2) {
            sb.append(",atempo=2");
            rest /= 2;
        }
        sb.append(String.format(Locale.US, ",atempo=%.5f", rest));
        return sb.toString();
    }

    /** Decodes the whole source through the filter to 16-bit stereo PCM at 44.1 kHz. */
    private static byte[] render(String path, String af) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-nostdin", "-i", path, "-af",
                "aresample=" + RATE + ",pan=stereo|FL<FL+FC|FR<FR+FC," + af, "-ar", String.valueOf(RATE),
                "-f", "s16le", "-").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        if (p.waitFor() != 0) {
            throw new IOException("ffmpeg could not decode " + path);
        }
        return out.toByteArray();
    }

    private static int ms(long bytes) {
        return (int) (bytes / FRAME * 1000L / RATE);
    }

    private static void scale(byte[] src, int off, byte[] dst, int len, float f) {
        ByteBuffer in = ByteBuffer.wrap(src, off, len).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = ByteBuffer.wrap(dst).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < len / 2; i++) {
            int v = Math.round(in.getShort() * f);
            out.putShort((short) Math.max(-32768, Math.min(32767, v)));
        }
    }

    private void play(String path, String af, float volume, IPlayProgressListener listener) {
        int mySession;
        synchronized (this) {
            mySession = ++session;
            filter = af;
            factor = volume;
            filterChanged = false;
            seekMs = -1;
            state = 1;
        }
        AudioTrack track = null;
        try {
            byte[] pcm = render(path, af);
            int total = ms(pcm.length);
            if (mySession != session) {
                return;
            }
            listener.onStart(total);
            int min = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, RATE / 10 * FRAME), AudioTrack.MODE_STREAM);
            track.play();
            int chunk = RATE / 20 * FRAME;
            byte[] buf = new byte[chunk];
            int pos = 0;
            while (pos < pcm.length && mySession == session) {
                if (filterChanged) {
                    filterChanged = false;
                    double at = (double) pos / pcm.length;
                    pcm = render(path, filter);
                    total = ms(pcm.length);
                    pos = (int) (at * pcm.length) / FRAME * FRAME;
                }
                if (seekMs >= 0) {
                    pos = Math.min(pcm.length, (int) ((long) seekMs * RATE / 1000) * FRAME);
                    seekMs = -1;
                }
                if (state == 2) {
                    track.pause();
                    while (state == 2 && mySession == session) {
                        Thread.sleep(20);
                    }
                    track.play();
                    continue;
                }
                int len = Math.min(chunk, pcm.length - pos);
                scale(pcm, pos, buf, len, factor);
                track.write(buf, 0, len);
                pos += len;
                listener.onProgress(ms(pos), total);
            }
            if (mySession == session) {
                state = 3;
                listener.onComplete();
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            e.printStackTrace();
            if (mySession == session) {
                state = 3;
            }
        } finally {
            if (track != null) {
                track.stop();
                track.release();
            }
        }
    }

    private void save(String path, String af, float volume, String outWavPath, IPlayProgressListener listener) {
        try {
            byte[] pcm = render(path, af);
            int total = ms(pcm.length);
            listener.onStart(total);
            try (FileOutputStream out = new FileOutputStream(outWavPath)) {
                out.write(wavHeader(pcm.length));
                int chunk = RATE * FRAME;
                byte[] buf = new byte[chunk];
                for (int pos = 0; pos < pcm.length; pos += chunk) {
                    int len = Math.min(chunk, pcm.length - pos);
                    scale(pcm, pos, buf, len, volume);
                    out.write(buf, 0, len);
                    listener.onProgress(ms(pos + len), total);
                }
            }
            listener.onComplete();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static byte[] wavHeader(int dataLen) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) CHANNELS)
                .putInt(RATE).putInt(RATE * FRAME).putShort((short) FRAME).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataLen);
        return b.array();
    }
}
