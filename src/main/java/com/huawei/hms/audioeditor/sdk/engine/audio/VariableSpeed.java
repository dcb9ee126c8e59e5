/*
 * Changes the playback speed of 16-bit PCM through a native library and returns the result in
 * chunks of about 40 ms. A native handle created from the sample rate holds the speed state, and
 * applySpeed updates it. processPcm turns bytes into shorts and averages stereo down to one
 * channel. It then runs the native step, copies the one channel back to both sides and passes the
 * bytes to processChunk. processChunk keeps a partly filled chunk and a queue of full ones across
 * calls, so each call returns at most one queued chunk, which may come from earlier input. Speed,
 * processing and close calls hold mLock, and after close the handle is zero and native work is
 * skipped.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.sdk.s.AudioProcessor;
import com.huawei.hms.audioeditor.sdk.s.PcmConverter;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class VariableSpeed extends AudioProcessor {

    private static final String TAG = "Audio-VariableSpeed";

    /**
     * Guards the native handle and the chunk state. processPcm enters it again through
     * processShorts, which works because Java monitors are reentrant.
     */
    public final Object mLock = new Object();

    /**
     * Native handle. Zero means creation failed or close ran; applySpeed, processShorts and close
     * check for it before calling native code.
     */
    public long mHandle = 0;

    public int mChannel;

    public int mBitRate;

    /**
     * Number of bytes already filled in mFortyMsBuffer, carried from one processChunk call to the
     * next.
     */
    public int mIncreaseSizeOfFortyMsBytes = 0;

    /**
     * Byte size of one chunk. The default 7056 equals 40*44100*2*2/1000, and the constructor
     * recomputes it from the parameters.
     */
    public int mSizeOfFortyMs = 7056;

    public byte[] mFortyMsBuffer = new byte[mSizeOfFortyMs];
    public int mSampleRate;
    /**
     * Current speed factor, kept within 0.1..10 by applySpeed and used to size the output buffer.
     */
    public float mSpeed = 1.0f;

    public PcmConverter mConverter;

    /**
     * Full chunks waiting to be returned, oldest first.
     */
    public LinkedBlockingQueue<byte[]> mOutputQueue = new LinkedBlockingQueue<>();

    /**
     * Largest output buffer size requested so far, in shorts; it only grows.
     */
    public int mOutputLength = 0;

    static {
        // Loads the native library when the class is first used; the native methods below need it.
        System.loadLibrary("VariableSpeed");
    }

    public VariableSpeed(AudioSpeedParameters params) {
        // With null params the defaults stay and mHandle stays zero, so applySpeed and
        // processShorts do nothing.
        if (params != null) {
            mSampleRate = params.getSampleRate();
            // A zero handle is only logged. The object is still built, and later native calls
            // return early.
            mHandle = generateHandle(mSampleRate);
            if (mHandle == 0) {
                SmartLog.w(TAG, "failed to create mHandle");
            }
            mChannel = params.getChannel();
            mBitRate = params.getBitRate();
            // Bytes per 40 ms are the sample rate times bytes per sample times channels, times 40,
            // divided by 1000. The next step rounds this up to a multiple of the frame size.
            mSizeOfFortyMs = 40 * mSampleRate * (mBitRate / 8) * mChannel / 1000;
            // round up to a whole number of sample frames
            int remain = mSizeOfFortyMs % ((mBitRate / 8) * mChannel);
            if (remain != 0) {
                mSizeOfFortyMs = mSizeOfFortyMs + (mBitRate / 8) * mChannel - remain;
            }
            mFortyMsBuffer = new byte[mSizeOfFortyMs];
        }
        mConverter = new PcmConverter();
    }

    public void applySpeed(float sp) {
        synchronized (mLock) {
            if (mHandle == 0) {
                SmartLog.w(TAG, "mHandle is null");
                return;
            }
            // Clamps to 0.1..10 before the native state changes, so 20 becomes 10 and 0.05 becomes
            // 0.1.
            if (sp < 0.1f) {
                sp = 0.1f;
            }
            if (sp > 10f) {
                sp = 10f;
            }
            mSpeed = sp;
            setSpeed(mHandle, sp);
        }
    }

    public byte[] processPcm(byte[] inPcm) {
        // Null or empty input is returned as is and does not drain the queue.
        if (inPcm == null || inPcm.length == 0) {
            SmartLog.d(TAG, "inPcm is Empty!");
            return inPcm;
        }
        synchronized (mLock) {
            // bytes -> short
            short[] src = mConverter.bytesToShorts(inPcm);
            // Stereo is averaged to mono pair by pair, so samples 100 and 300 become 200. The sum
            // is done in int and cannot overflow a short.
            if (mChannel == 2) {
                if (src.length > 0) {
                    short[] target = new short[src.length / 2];
                    for (int i = 0, j = 0; i < target.length; i++) {
                        target[i] = (short)((src[j] + src[j + 1]) / 2);
                        j += 2;
                    }
                    src = target;
                } else {
                    src = new short[0];
                }
            }
            // Output room is the input samples divided by speed, rounded up, doubled, plus 256.
            // For example, 1000 samples at speed 0.5 give 2000*2+256 = 4256 shorts.
            int maxOutputLength = (int)Math.ceil(src.length / mSpeed) * 2 + 256;
            if (maxOutputLength > mOutputLength) {
                mOutputLength = maxOutputLength;
            }

            short[] dst = new short[mOutputLength];
            // Returns the number of samples written to dst.
            int outputLength = processShorts(src, src.length, dst);
            SmartLog.d(TAG, "process input("
                + src.length
                + ") under speed("
                + mSpeed
                + "), got output("
                + outputLength
                + "/"
                + mOutputLength
                + ")");
            // With no new output, a chunk queued earlier is still handed back, or an empty array.
            if (outputLength <= 0) {
                return pollOutput();
            }
            short[] out = Arrays.copyOf(dst, outputLength);
            // The one processed channel is written to both left and right, restoring the
            // interleaved stereo layout.
            if (mChannel == 2) {
                if (out != null && out.length > 0) {
                    short[] target = new short[out.length * 2];
                    for (int i = 0, j = 0; i < out.length; i++) {
                        target[j] = out[i];
                        target[j + 1] = out[i];
                        j += 2;
                    }
                    out = target;
                } else {
                    out = new short[0];
                }
            }
            // short -> bytes
            return processChunk(mConverter.shortsToBytes(out));
        }
    }

    @Override
    public void close() {
        synchronized (mLock) {
            // A second close only logs, since the handle is already zero.
            if (mHandle == 0) {
                SmartLog.w(TAG, "mHandle is null");
                return;
            }
            closeHandle(mHandle);
            mHandle = 0;
            mConverter = null;
        }
    }

    public final int processShorts(short[] in_pcm, int nSample, short[] out_pcm) {
        // Returns 0 samples for empty input or output, or once the handle is closed.
        if (in_pcm == null || in_pcm.length == 0) {
            SmartLog.w(TAG, "ajustAudioJ in_pcm == null");
            return 0;
        }
        if (out_pcm == null || out_pcm.length == 0) {
            SmartLog.w(TAG, "ajustAudioJ out_pcm == null");
            return 0;
        }
        synchronized (mLock) {
            if (mHandle == 0) {
                SmartLog.w(TAG, "mHandle is null");
                return 0;
            }
            // nSample tells the native code how many samples of in_pcm to read.
            return adjustAudio(mHandle, in_pcm, nSample, out_pcm);
        }
    }

    // Splits the buffer into 40 ms chunks, queues them and returns the oldest queued chunk.
    public final byte[] processChunk(byte[] buffer) {
        // Input larger than one chunk first tops up the pending partial chunk, then cuts whole
        // chunks and keeps the tail. With 7056-byte chunks, 1000 pending and 10000 new bytes, 6056
        // bytes complete one chunk, and the other 3944 become the new pending bytes.
        if (buffer.length > mSizeOfFortyMs) {
            SmartLog.d(TAG, "byteTemp.length > mSizeOfFortyMs, byteTemp.length is "
                + buffer.length + " mIncreaseSizeOfmFortyMsBytes is " + mIncreaseSizeOfFortyMsBytes);
            int countOfFortyMs = buffer.length;
            int startFrom = 0;
            if (mIncreaseSizeOfFortyMsBytes > 0) {
                int copyLength = mFortyMsBuffer.length - mIncreaseSizeOfFortyMsBytes;
                System.arraycopy(buffer, 0, mFortyMsBuffer, mIncreaseSizeOfFortyMsBytes, copyLength);
                mOutputQueue.offer(mFortyMsBuffer.clone());
                startFrom += copyLength;
                countOfFortyMs -= copyLength;
                mFortyMsBuffer = new byte[mSizeOfFortyMs];
                mIncreaseSizeOfFortyMsBytes = 0;
            }
            countOfFortyMs = countOfFortyMs / mSizeOfFortyMs;
            SmartLog.d(TAG, "countOfFortyMs is " + countOfFortyMs);
            for (int i = 0; i < countOfFortyMs; i++) {
                System.arraycopy(buffer, startFrom, mFortyMsBuffer, 0, mSizeOfFortyMs);
                mOutputQueue.offer(mFortyMsBuffer.clone());
                startFrom += mSizeOfFortyMs;
            }
            // Leftover bytes, always fewer than one chunk, become the pending data for the next
            // call.
            mIncreaseSizeOfFortyMsBytes = buffer.length - startFrom;
            if (mIncreaseSizeOfFortyMsBytes > 0) {
                System.arraycopy(buffer, startFrom, mFortyMsBuffer, 0, mIncreaseSizeOfFortyMsBytes);
            }
            return pollOutput();
        }
        SmartLog.d(TAG, "byteTemp.length < mSizeOfFortyMs, byteTemp.length is "
            + buffer.length + " mIncreaseSizeOfmFortyMsBytes is " + mIncreaseSizeOfFortyMsBytes);
        // Smaller input is appended if it leaves room, or closes the chunk if it fills it exactly.
        // Otherwise it fills the chunk and starts a new one with the overflow.
        if (mFortyMsBuffer.length - mIncreaseSizeOfFortyMsBytes > buffer.length) {
            System.arraycopy(buffer, 0, mFortyMsBuffer, mIncreaseSizeOfFortyMsBytes, buffer.length);
            mIncreaseSizeOfFortyMsBytes = mIncreaseSizeOfFortyMsBytes + buffer.length;
        } else if (mFortyMsBuffer.length - mIncreaseSizeOfFortyMsBytes == buffer.length) {
            System.arraycopy(buffer, 0, mFortyMsBuffer, mIncreaseSizeOfFortyMsBytes, buffer.length);
            mIncreaseSizeOfFortyMsBytes = mIncreaseSizeOfFortyMsBytes + buffer.length;
            mOutputQueue.offer(mFortyMsBuffer.clone());
            mFortyMsBuffer = new byte[mSizeOfFortyMs];
            mIncreaseSizeOfFortyMsBytes = 0;
            SmartLog.d(TAG, "one assembled 40 Ms bytes ," + "mIncreaseSizeOfmFortyMsBytes:" + mIncreaseSizeOfFortyMsBytes);
        } else {
            int restBytesOf40 = mFortyMsBuffer.length - mIncreaseSizeOfFortyMsBytes;
            SmartLog.d(TAG, "restBytesOf40 is " + restBytesOf40);
            System.arraycopy(buffer, 0, mFortyMsBuffer, mIncreaseSizeOfFortyMsBytes, restBytesOf40);
            mOutputQueue.offer(mFortyMsBuffer.clone());
            mFortyMsBuffer = new byte[mSizeOfFortyMs];
            System.arraycopy(buffer, restBytesOf40, mFortyMsBuffer, 0, buffer.length - restBytesOf40);
            mIncreaseSizeOfFortyMsBytes = buffer.length - restBytesOf40;
            if (mIncreaseSizeOfFortyMsBytes > 0) {
                System.arraycopy(buffer, restBytesOf40, mFortyMsBuffer, 0, mIncreaseSizeOfFortyMsBytes);
            }
        }
        return pollOutput();
    }

    public final byte[] pollOutput() {
        // Only one chunk leaves per call, so the queue grows when a call adds more than one. An
        // empty queue yields a zero-length array, never null.
        return (mOutputQueue.isEmpty()) ? new byte[0] : mOutputQueue.poll();
    }

    /**
     * Returns 0 when the native side cannot create its state.
     */
    private native long generateHandle(int sampleRate);

    private native int adjustAudio(long param, short[] in_pcm, int nSample, short[] out_pcm);

    private native void setSpeed(long param, float ratio);

    private native int closeHandle(long param);
}
