/*
 * Supplies the samples that Robolectric's ShadowAudioRecord hands to the app's recorder. The test
 * queues chunks with feed, the recorder pulls them through readInFloatArray on its own thread, and
 * drain blocks the test until the queue is used up. install makes this the only source, while
 * installAsPlayback gives microphone recorders silence and every other source this feed. current
 * and pos carry a partly read chunk from one read to the next.
 */
package com.eldarix.media.effects;

import android.media.MediaRecorder;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The device's microphone under the host: hands out the float samples the test feeds, 48 kHz mono. */
final class FedMicrophone implements ShadowAudioRecord.AudioRecordSource {
    /**
     * A blocking queue passes chunks from the test thread to the reader thread without any extra
     * locking around add and poll.
     */
    private final LinkedBlockingQueue<float[]> chunks = new LinkedBlockingQueue<>();
    /**
     * volatile because drain reads it on the test thread while the reader clears it.
     */
    private volatile float[] current;
    private int pos;

    static FedMicrophone install() {
        FedMicrophone mic = new FedMicrophone();
        ShadowAudioRecord.setSource(mic);
        return mic;
    }

    /** The same as the device's playback (captured), with a silent microphone beside it. */
    static FedMicrophone installAsPlayback() {
        FedMicrophone playback = new FedMicrophone();
        ShadowAudioRecord.AudioRecordSource silence = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInFloatArray(float[] audioData, int offsetInFloats, int sizeInFloats, boolean isBlocking) {
                java.util.Arrays.fill(audioData, offsetInFloats, offsetInFloats + sizeInFloats, 0f);
                return sizeInFloats;
            }
        };
        ShadowAudioRecord.setSourceProvider(r -> r.getAudioSource() == MediaRecorder.AudioSource.MIC ? silence : playback);
        return playback;
    }

    /** Feeds a 440 Hz tone (amplitude 0.5) or silence, in 20 ms chunks. */
    void feed(double seconds, boolean tone) {
        // 48000 samples per second and 960 samples per 20 ms chunk. For example, 2 s gives 96000
        // samples in 100 chunks.
        int n = (int) (seconds * 48000);
        for (int start = 0; start < n; start += 960) {
            float[] c = new float[Math.min(960, n - start)];
            // When tone is false the loop never runs and the chunk stays all zeros. The phase uses
            // start + i, so chunks join without a jump.
            for (int i = 0; i < c.length && tone; i++) {
                c[i] = (float) (0.5 * Math.sin(2 * Math.PI * 440 * (start + i) / 48000.0));
            }
            chunks.add(c);
        }
    }

    /** Waits until all fed samples were read, and a little more for the reader to hand them on. */
    void drain() throws InterruptedException {
        while (!chunks.isEmpty() || current != null) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
    }

    @Override
    public synchronized int readInFloatArray(float[] audioData, int offsetInFloats, int sizeInFloats, boolean isBlocking) {
        try {
            if (current == null) {
                // Waits at most 50 ms, so a reader never blocks forever when nothing is fed. A
                // return of 0 means no samples this call.
                current = chunks.poll(50, TimeUnit.MILLISECONDS);
                pos = 0;
                if (current == null) {
                    return 0;
                }
            }
            // A request smaller than the chunk takes only part of it, and pos keeps the rest for
            // the next call.
            int n = Math.min(sizeInFloats, current.length - pos);
            System.arraycopy(current, pos, audioData, offsetInFloats, n);
            pos += n;
            if (pos == current.length) {
                current = null;
            }
            return n;
        } catch (InterruptedException e) {
            return 0;
        }
    }
}
