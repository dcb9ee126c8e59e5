/*
 * Edits audio files on a background executor: decoding, waveform extraction, cutting and cropping,
 * inserting, mixing, noise suppression and gain control. Most operations first get a WAV copy,
 * often resampled to 48000 Hz, then read its data after the 44-byte header in chunks. A WAV source
 * produces a raw .pcm file that WavUtil.pcm2Wav wraps into the final WAV. Any other source is
 * encoded straight to the destination through LameUtil, which must be initialised before encoding
 * and closed afterwards. One lazily created instance holds the shared state: the current progress
 * listener, the progress throttle timestamp, a waveform window index, reusable byte buffers and a
 * noise-suppression handle that lives until closeNoise.
 */
package com.eldarix.media.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.ibbhub.mp3recorderlib.utils.LameUtil;
import com.eldarix.ffmpeg.FFmpegCode;
import com.eldarix.ffmpeg.OnAudioEditProgressListener;
import com.eldarix.media.audio.editor.AudioEditorBase;
import com.eldarix.media.audio.editor.utils.ByteUtil;
import com.eldarix.ffmpeg.utils.WavUtil;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.MathUtils;
import com.eldarix.webrtc.WebRTCAudioUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds mutable fields that every operation reads and writes, so two operations running at the
 * same time share one listener and one progress timestamp.
 */
public class AudioEditManager {

    private static final String LOG_TAG = "AudioEditManager";

    private static AudioEditManager instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares its listener and buffer fields.
     */
    public static AudioEditManager getInstance() {
        if (instance == null) {
            synchronized (AudioEditManager.class) {
                if (instance == null) {
                    instance = new AudioEditManager();
                }
            }
        }
        return instance;
    }

    /**
     * These codes are passed as the type argument of OnAudioEditProgressListener callbacks so one
     * listener can tell which operation an event belongs to.
     */
    public static final int AUDIO_EDIT_CUT = 0;
    /**
     * 音频解码处理
     */
    public static final int AUDIO_EDIT_DECODE = 1;
    /**
     * 音频降噪处理
     */
    public static final int AUDIO_EDIT_NOISE = 2;
    public static final int AUDIO_EDIT_INSERT = 3;
    public static final int AUDIO_EDIT_SPLIT = 4;
    public static final int AUDIO_EDIT_MIX = 5;
    /**
     * 去除静音
     */
    public static final int AUDIO_EDIT_DEL_BLANK = 6;
    /**
     * 音频调节
     */
    public static final int AUDIO_EDIT_ADJUST = 7;
    /**
     * Crop, insert, mix and getAudioBytes resample both WAV inputs to this rate, so a byte offset
     * computed from one header also lines up in the other file. The noise suppressor in noiseAudio
     * is initialised with this rate too.
     */
    private static final int UNITY_SAMPLE_RATE = 48000;

    /**
     * Progress throttle shared by all operations: onProgress is sent only when more than 5 ms have
     * passed since the last send, and the field is then set to the current time.
     */
    private long lastTime = 0;

    /**
     * Hands the decode to FFmpegCode and sends the caller only the onComplete event of type
     * AUDIO_EDIT_DECODE. Start, progress, error and frame events from the decoder are dropped.
     */
    public void decodeAudio(String srcPath, String dstPath, boolean isMp3, final OnAudioEditProgressListener listener) {
        FFmpegCode ffmpegCode = new FFmpegCode();
        ffmpegCode.setOnAudioEditProgressListener(new OnAudioEditProgressListener() {
            @Override
            public void onStart(int type) {
            }

            @Override
            public void onProgress(int type, int progress, int max) {

            }

            @Override
            public void onError(int type, String message) {

            }

            @Override
            public void onComplete(int type) {
                // Completion events with any other type code are ignored, so the caller's listener
                // fires at most once per completion of a decode.
                if (type == AUDIO_EDIT_DECODE && listener != null) {
                    listener.onComplete(AUDIO_EDIT_DECODE);
                }
            }

            @Override
            public void onFrameData(int type, int sampleRateInHz, byte[] bytes) {

            }
        });
        ffmpegCode.doDecodeAudio(srcPath, dstPath);
    }

    /**
     * 解码wav文件并计算波形(每25ms一个RMS值)
     *
     * @param path
     * @return
     */
    private List<Float> getWavFileWave(String path) {
        // Decodes the first audio track through MediaExtractor and MediaCodec into one growing
        // ByteBuffer, then reads it as 16-bit samples for the wave. These three values come from
        // the selected track's MediaFormat and control both the stop condition and the window
        // size.
        int mChannels;
        int mSampleRate;
        long mNumSamples;

        // The compressed file size is kept so that, when the PCM buffer fills, the final decoded
        // size can be estimated from how many compressed bytes have been consumed so far.
        int fileLength = 0;

        int numSamplesRead = 0;
        final List<Float> audioPCM = new ArrayList<>();

        try {
            MediaExtractor extractor = new MediaExtractor();
            fileLength = (int) new File(path).length();

            extractor.setDataSource(path);
            int numTracks = extractor.getTrackCount();
            MediaFormat format = null;
            int i;
            // find and select the first audio track present in the file.
            for (i = 0; i < numTracks; i++) {
                format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    extractor.selectTrack(i);
                    break;
                }
            }

            if (i == numTracks) {
                LogUtils.d("该媒体无音轨");
            }
            mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            LogUtils.d("mChannels=" + mChannels + ",mSampleRate=" + mSampleRate);

            long durationUs = format.getLong(MediaFormat.KEY_DURATION);
            // Expected sample count per channel, rounded: 2,500,000 µs at 44100 Hz gives 2.5 ×
            // 44100 + 0.5 → 110250. The loop stops waiting for output once the decoded bytes reach
            // this many frames.
            mNumSamples = (int) (durationUs / 1E06F * (float) mSampleRate + .5f);
            MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));

            codec.configure(format, null, null, 0);
            codec.start();

            int outputBufIndex = 0;
            byte[] chunkPCM = null;

            boolean isFirstPCM = true;
            boolean eof = false;

            //创建装载pcm的源字节数组
            int bufferSize = 1024 * 1024;
            // Starts at 1 MiB and is replaced by a larger buffer whenever a decoded chunk no
            // longer fits.
            ByteBuffer dstByteBuffer = ByteBuffer.allocate(bufferSize);
            long startTime = System.currentTimeMillis();

            MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
            int totalRawSize = 0;
            while (true) {
                // The 100 µs timeouts on both dequeue calls keep the loop polling, so it neither
                // blocks on input nor on output.
                int inputBufferIndex = codec.dequeueInputBuffer(100);
                if (!eof && inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);
                    //如果解析的是m4a【aac】格式的音频，首个缓存区需要舍弃，否则播放一片杂音,缓存区大小为2
                    if (isFirstPCM && (format.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_AUDIO_AAC)) && sampleSize == 2) {
                        // This 2-byte sample is skipped without being queued to the codec, but its
                        // size still counts toward totalRawSize, so the growth ratio below uses
                        // all consumed input.
                        extractor.advance();
                        totalRawSize += sampleSize;
                    } else if (sampleSize < 0) {
                        // A negative size means the extractor has no more samples. An empty buffer
                        // flagged END_OF_STREAM is queued once, and eof stops any further input
                        // from being queued.
                        codec.queueInputBuffer(inputBufferIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        eof = true;
                    } else {
                        long pstu = extractor.getSampleTime();
                        codec.queueInputBuffer(inputBufferIndex, 0, sampleSize, pstu, 0);
                        extractor.advance();
                        totalRawSize += sampleSize;
                    }
                    // Cleared after the first input slot whichever branch ran, so only the very
                    // first sample can be dropped as the 2-byte AAC case.
                    isFirstPCM = false;
                }

                outputBufIndex = codec.dequeueOutputBuffer(mInfo, 100);
                if (outputBufIndex >= 0 && mInfo.size > 0) {
                    // chunkPCM is reused across outputs and reallocated only when a larger output
                    // arrives, so it may be longer than mInfo.size. Copies therefore always pass
                    // mInfo.size explicitly.
                    if (chunkPCM == null) {
                        chunkPCM = new byte[mInfo.size];
                    } else {
                        if (chunkPCM.length < mInfo.size) {
                            chunkPCM = new byte[mInfo.size];
                        }
                    }
                    ByteBuffer outBuffer = codec.getOutputBuffer(outputBufIndex);
                    outBuffer.get(chunkPCM, 0, mInfo.size);
                    boolean outOfMemory = false;
                    if (dstByteBuffer.remaining() >= mInfo.size) {
                        dstByteBuffer.put(chunkPCM, 0, mInfo.size);
                    } else {
                        //计算预估缓存区大小
                        int old = dstByteBuffer.position();
                        // Growth estimate: decoded bytes so far × (file size ÷ compressed bytes
                        // read) × 1.2. For example, 4,194,304 bytes decoded from 400 KB of a 2 MB
                        // file gives a ratio of 5 and a new capacity of 25,165,824. The capacity
                        // must grow by at least the chunk size plus 5 MiB.
                        double re = fileLength * 1d / totalRawSize;
                        int newLength = (int) (old * re * 1.2);
                        if (newLength - old < mInfo.size + 5 * 1024 * 1024) {
                            newLength = old + mInfo.size + 5 * 1024 * 1024;
                        }
                        ByteBuffer tmp = null;
                        int tryCount = 10;
                        // Up to 10 attempts to allocate the same size, each catching
                        // OutOfMemoryError. tryCount stays above zero only when an allocation
                        // succeeded.
                        while (tryCount > 0) {
                            try {
                                tmp = ByteBuffer.allocate(newLength);
                                break;
                            } catch (OutOfMemoryError outMemory) {
                                tryCount -= 1;
                            }
                        }
                        if (tryCount != 0) {
                            // rewind copies the old buffer from offset 0 to its full capacity,
                            // including unused space past old. tmp.position(old) then moves the
                            // write point back to the end of the real data, so the new chunk is
                            // appended right after it.
                            dstByteBuffer.rewind();
                            tmp.put(dstByteBuffer);
                            tmp.position(old);
                            tmp.put(chunkPCM, 0, mInfo.size);
                            dstByteBuffer = tmp;
                        } else {
                            outOfMemory = true;
                        }
                    }
                    // On success the codec buffer is returned and decoding continues. On
                    // out-of-memory the loop falls through and computes the wave from what has
                    // been decoded so far.
                    if (!outOfMemory) {
                        codec.releaseOutputBuffer(outputBufIndex, false);
                        continue;
                    }
                } else if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0 &&
                        (dstByteBuffer.position() / (2 * mChannels)) < mNumSamples) {
                    continue;
                }

                // 解码结束(或缓存无法扩充)，根据已解码数据计算波形
                int decodeTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                // Frame count, assuming 16-bit PCM: bytes ÷ (2 × channels).
                numSamplesRead = dstByteBuffer.position() / (2 * mChannels);
                //字节缓冲区在读取模式，接下来改为读取该缓冲区数据操作
                dstByteBuffer.rewind();
                // The byte order must be set before asShortBuffer because the view takes its order
                // from the buffer when it is created. MediaCodec PCM output is little-endian.
                dstByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                ShortBuffer shortSourceBuffer = dstByteBuffer.asShortBuffer();
                int index = 0;
                // One window holds 25 ms worth of shorts at the track's sample rate, e.g. 44100 ×
                // 0.025 = 1102. Interleaved channels share the same window.
                short[] audioData = new short[(int) (mSampleRate * 0.025f)];

                // The short view spans the buffer's full capacity, not just the decoded part.
                // Windows made of all-zero tail space have an RMS of 0 and are left out by the rms
                // > 0 check.
                for (int ii = 0; ii < shortSourceBuffer.capacity(); ii++) {//短数据数组容量
                    if (shortSourceBuffer.remaining() > 0) {
                        audioData[index] = shortSourceBuffer.get();
                    }
                    // The window is measured right after its last slot is written, and index then
                    // restarts at 0 for the next window.
                    if (index == audioData.length - 1) {
                        //计算当前分贝值
                        float rms = MathUtils.RMS(audioData);
                        if (rms > 0) {
                            audioPCM.add(rms);
                        }
                        index = 0;
                    } else {
                        index++;
                    }
                }
                // A trailing partly filled window is measured as well, as long as at least one
                // sample was placed in it.
                if (index > 0 && index < audioData.length - 1) {
                    float rms = MathUtils.RMS(audioData);
                    if (rms > 0) {
                        audioPCM.add(rms);
                    }
                }
                shortSourceBuffer.rewind();
                break;
            }
            codec.stop();
            codec.release();
            extractor.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closes the stream that writeToFile may have opened and sets the field to null, so the
        // next writeToFile call recreates its file.
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
                outputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return audioPCM;
    }

    /**
     * Opened lazily by writeToFile and closed at the end of getWavFileWave.
     */
    private FileOutputStream outputStream = null;

    /**
     * On the first call since the stream was reset, any file at outputPath is deleted and
     * recreated. Each call then appends one float's bytes from ByteUtil.float2bytes, and
     * outputPath is not used again until the stream is reset.
     */
    private void writeToFile(float db, String outputPath) {
        try {
            if (outputStream == null) {
                File dstMp3File = new File(outputPath);
                if (dstMp3File.exists()) {
                    dstMp3File.delete();
                }
                dstMp3File.createNewFile();
                outputStream = new FileOutputStream(outputPath, false);
            }
            outputStream.write(ByteUtil.float2bytes(db));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Position inside the current RMS window for getAudioWave. Being a field, it keeps its value
     * between onFrameData callbacks.
     */
    int index = 0;

    boolean isLog = true;

    /**
     * WAV paths go through the MediaCodec path. Other formats are decoded by FFmpegCode with an
     * empty destination path, and the waveform is built from the decoder's onFrameData callbacks.
     * The returned list is the same list those callbacks append to.
     */
    public List<Float> getAudioWave(String mp3Path) {
        if (isWav(mp3Path)) {
            return getWavFileWave(mp3Path);
        }
        final List<Float> audioPCM = new ArrayList<>();
        FFmpegCode ffmpegCode = new FFmpegCode();
        ffmpegCode.setOnAudioEditProgressListener(new OnAudioEditProgressListener() {
            @Override
            public void onStart(int type) {
            }

            @Override
            public void onProgress(int type, int progress, int max) {

            }

            @Override
            public void onError(int type, String message) {

            }

            @Override
            public void onComplete(int type) {
            }

            @Override
            public void onFrameData(int type, int sampleRateInHz, byte[] bytes) {
                // Window of 35 ms of float samples: 48000 × 0.035 = 1680. Unlike getWavFileWave,
                // every window is added, including silent ones with an RMS of 0.
                int sampleSize = (int) (sampleRateInHz * 0.035f);
                float[] shorts = ByteUtil.bytes2Floats(bytes);
                float[] audioData = new float[sampleSize];

                for (float aShort : shorts) {  //数据
                    audioData[index] = aShort;
                    if (index == sampleSize - 1) {
                        //计算当前分贝值
                        float rms = MathUtils.RMS(audioData);
                        audioPCM.add(rms);
                        index = 0;
                    } else {
                        index++;
                    }
                }
            }
        });
        ffmpegCode.doDecodeAudio(mp3Path, "");

        return audioPCM;
    }

    /**
     * Non-WAV input is first decoded to srcPath + ".wav". end is added to start, so it acts as a
     * length in milliseconds. When isRemove is true, only the bytes between start and start + end
     * are written. When it is false, everything except that span is written. onStart fires on the
     * caller's thread before the work is queued.
     */
    public void cutAudio(String srcPath, long start, long end, boolean isRemove, String destPath, final OnAudioEditProgressListener listener) {
        this.onAudioEditProgressListener = listener;
        if (listener != null) {
            listener.onStart(AUDIO_EDIT_CUT);
        }
        boolean isOriginWav = isWav(srcPath);

        // Everything below runs on the AppExecutors.runDbIO executor. Results and errors reach the
        // caller only through the listener.
        AppExecutors.runDbIO(() -> {
            String tmpWavPath = srcPath;
            if (!isOriginWav) {
                FFmpegCode code = new FFmpegCode();
                tmpWavPath = srcPath + ".wav";
                // Passes every decoder event to the caller's listener unchanged, so the caller
                // sees the decode's own start, progress and completion ahead of the cut's events.
                code.setOnAudioEditProgressListener(new OnAudioEditProgressListener() {
                    @Override
                    public void onStart(int type) {
                        if (listener != null) listener.onStart(type);
                    }

                    @Override
                    public void onProgress(int type, int progress, int max) {
                        if (listener != null) listener.onProgress(type, progress, max);
                    }

                    @Override
                    public void onError(int type, String message) {
                        if (listener != null) listener.onError(type, message);
                    }

                    @Override
                    public void onComplete(int type) {
                        if (listener != null) listener.onComplete(type);
                    }

                    @Override
                    public void onFrameData(int type, int sampleRateInHz, byte[] bytes) {
                        if (listener != null) listener.onFrameData(type, sampleRateInHz, bytes);
                    }
                });
                code.doDecodeAudio(srcPath, tmpWavPath);
            }
            long countStart;
            long countEnd;
            FileInputStream inputWav;
            try {
                inputWav = new FileInputStream(tmpWavPath);
            } catch (FileNotFoundException e) {
                if (onAudioEditProgressListener != null) {
                    onAudioEditProgressListener.onError(AUDIO_EDIT_CUT, e.toString());
                }
                e.printStackTrace();
                return;
            }
            // A canonical WAV header is taken to be exactly 44 bytes. Sample rate, channels, bit
            // depth, byte rate and duration are all read from these bytes.
            int headerSize = 44;
            byte[] headerBuffer = new byte[headerSize];
            try {
                int read = inputWav.read(headerBuffer);
                if (read != headerSize) {
                    throw new Exception("wav文件格式错误！");
                }
            } catch (Exception e) {
                if (onAudioEditProgressListener != null) {
                    onAudioEditProgressListener.onError(AUDIO_EDIT_CUT, e.toString());
                }
                e.printStackTrace();
            }
            long countDuration = WavUtil.getWavDuration(headerBuffer);
            long getWavSampleRate = WavUtil.getWavSampleRate(headerBuffer);
            long channel = WavUtil.getWavChannel(headerBuffer);
            long bit = WavUtil.getWavBit(headerBuffer);
            long bytePerSecond = WavUtil.getWavbyteRate(headerBuffer);
            long getWavEncodeType = WavUtil.getWavEncodeType(headerBuffer);
            LogUtils.d("cut", "countDuration=" + countDuration + ",getWavSampleRate=" + getWavSampleRate + ",channel=" + channel + ",bit =" + bit + ",getWavEncodeType=" + getWavEncodeType);

            //4倍数，以便L，R声道初始位置对齐
            countStart = start * bytePerSecond / 1000 / 4 * 4;
            // Example at 192000 bytes per second: start = 1500 gives 288000. end = 2000 gives
            // (3500 × 192000 / 1000) = 672000, which is already a multiple of 4.
            countEnd = (end + start) * bytePerSecond / 1000 / 4 * 4;
            // Data size in bytes derived from the header duration. The progress total for the
            // complement case is built from it.
            long allCount = countDuration * bytePerSecond / 1000;
            int numRead = 0;

            // Intermediate raw file used when the source is WAV. pcm2Wav turns it into destPath at
            // the end. deleteTmpFile removes this name for non-WAV sources.
            File saveWavFile = new File(srcPath + ".pcm");

            if (!isOriginWav) {
                // The encoder is set up with the input rate as the output rate and a bitrate
                // argument of 128, and it must be initialised before any encode2 call below.
                LameUtil.init((int) getWavSampleRate, (int) channel, (int) getWavSampleRate, 128);
            }

            if (!saveWavFile.exists()) {
                try {
                    saveWavFile.createNewFile();
                } catch (IOException e) {
                    if (onAudioEditProgressListener != null) {
                        onAudioEditProgressListener.onError(AUDIO_EDIT_CUT, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            FileOutputStream outPcm = null;
            try {
                if (isOriginWav) {
                    outPcm = new FileOutputStream(saveWavFile);
                } else {
                    outPcm = new FileOutputStream(destPath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (outPcm == null) {
                return;
            }

            //定义最小buffer数
            byte[] buffer = new byte[1024];
            if (isRemove) {
                while (true) {
                    try {
                        int len = inputWav.read(buffer);
                        if (len == -1) {
                            outPcm.close();
                            break;
                        }
                        numRead += len;

                        // Nothing is written until the running total reaches countStart. After
                        // that, a buffer is handled as wholly inside the span, straddling the
                        // start, or straddling the end.
                        if (numRead >= countStart) {
                            if (numRead >= countEnd) {
                                // Only the one buffer that crosses countEnd is trimmed to its
                                // first len − (numRead − countEnd) bytes. Later buffers match the
                                // outer check and are skipped by the continue, so reading goes on
                                // to end of file without writing.
                                if (numRead - countEnd < len) {
                                    byte[] lenBuffer = new byte[(int) (len - (numRead - countEnd))];
                                    System.arraycopy(buffer, 0, lenBuffer, 0, lenBuffer.length);
                                    if (isOriginWav) {
                                        outPcm.write(lenBuffer);
                                    } else {
                                        float[] audioData = ByteUtil.bytes2Floats(lenBuffer);
                                        // Output buffer sized by the usual LAME worst case of 1.25
                                        // × samples + 7200 bytes.
                                        byte[] mp3buf = new byte[(int) (7200 + 1024 * 1.25)];
                                        int encodedSize = LameUtil.encode2(audioData, audioData, audioData.length, mp3buf);
                                        if (encodedSize > 0) {
                                            outPcm.write(mp3buf, 0, encodedSize);
                                        }
                                    }

                                    if (onAudioEditProgressListener != null) {
                                        onAudioEditProgressListener.onFrameData(AUDIO_EDIT_CUT, (int) getWavSampleRate, lenBuffer);
                                        int cutCount = (int) (countEnd - countStart);
                                        onAudioEditProgressListener.onProgress(AUDIO_EDIT_CUT, cutCount, cutCount);
                                    }
                                }
                                continue;
                            }
                            // At least 1024 bytes past countStart means the whole buffer lies
                            // after the start, so all of it is written.
                            if (numRead - countStart >= 1024) {
                                if (isOriginWav) {
                                    outPcm.write(buffer);
                                } else {
                                    float[] audioData = ByteUtil.bytes2Floats(buffer);
                                    byte[] mp3buf = new byte[(int) (7200 + 1024 * 1.25)];
                                    int encodedSize = LameUtil.encode2(audioData, audioData, audioData.length, mp3buf);
                                    if (encodedSize > 0) {
                                        outPcm.write(mp3buf, 0, encodedSize);
                                    }
                                }
                                if (onAudioEditProgressListener != null) {
                                    onAudioEditProgressListener.onFrameData(AUDIO_EDIT_CUT, (int) getWavSampleRate, buffer);
                                    if (System.currentTimeMillis() - lastTime > 5) {
                                        onAudioEditProgressListener.onProgress(AUDIO_EDIT_CUT, (int) (numRead - countStart), (int) (countEnd - countStart));
                                        lastTime = System.currentTimeMillis();
                                    }
                                }
                            } else {
                                // The buffer straddles countStart, so only its last numRead −
                                // countStart bytes are kept. For example, with countStart = 3000
                                // and numRead = 3072, the 72 bytes from offset 952 are written.
                                byte[] lenBuffer = new byte[(int) (numRead - countStart)];
                                System.arraycopy(buffer, 1024 - lenBuffer.length, lenBuffer, 0, lenBuffer.length);
                                if (isOriginWav) {
                                    outPcm.write(lenBuffer);
                                } else {
                                    float[] audioData = ByteUtil.bytes2Floats(lenBuffer);
                                    byte[] mp3buf = new byte[(int) (7200 + lenBuffer.length * 1.25)];
                                    int encodedSize = LameUtil.encode2(audioData, audioData, audioData.length, mp3buf);
                                    if (encodedSize > 0) {
                                        outPcm.write(mp3buf, 0, encodedSize);
                                    }
                                }
                                if (onAudioEditProgressListener != null) {
                                    onAudioEditProgressListener.onFrameData(AUDIO_EDIT_CUT, (int) getWavSampleRate, lenBuffer);
                                    if (System.currentTimeMillis() - lastTime > 5) {
                                        onAudioEditProgressListener.onProgress(AUDIO_EDIT_CUT, (int) (numRead - countStart), (int) (countEnd - countStart));
                                        lastTime = System.currentTimeMillis();
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        if (onAudioEditProgressListener != null) {
                            onAudioEditProgressListener.onError(AUDIO_EDIT_CUT, e.toString());
                        }
                        e.printStackTrace();
                        break;
                    }
                }
            } else {
                while (true) {
                    try {
                        int len = inputWav.read(buffer);
                        if (len == -1) {
                            outPcm.close();
                            break;
                        }
                        numRead += len;
                        // The buffer began before countStart. If it also reaches countStart, only
                        // its first countStart − (numRead − len) bytes belong to the kept head:
                        // with countStart = 3000, numRead = 3072 and len = 1024, that is 952
                        // bytes.
                        if (numRead - len < countStart) {
                            if (numRead >= countStart) {
                                byte[] lenBuffer = new byte[(int) (countStart - (numRead - len))];
                                System.arraycopy(buffer, 0, lenBuffer, 0, lenBuffer.length);
                                if (isOriginWav) {
                                    outPcm.write(lenBuffer);
                                } else {
                                    float[] audioData = ByteUtil.bytes2Floats(lenBuffer);
                                    byte[] mp3buf = new byte[(int) (7200 + 1024 * 1.25)];
                                    int encodedSize = LameUtil.encode2(audioData, audioData, audioData.length, mp3buf);
                                    if (encodedSize > 0) {
                                        outPcm.write(mp3buf, 0, encodedSize);
                                    }
                                }
                                if (onAudioEditProgressListener != null) {
                                    onAudioEditProgressListener.onFrameData(AUDIO_EDIT_CUT, (int) getWavSampleRate, lenBuffer);
                                    if (System.currentTimeMillis() - lastTime > 5) {
                                        onAudioEditProgressListener.onProgress(AUDIO_EDIT_CUT, lenBuffer.length, (int) (countEnd - countStart));
                                        lastTime = System.currentTimeMillis();
                                    }
                                }
                            } else {
                                if (isOriginWav) {
                                    outPcm.write(buffer);
                                } else {
                                    float[] audioData = ByteUtil.bytes2Floats(buffer);
                                    byte[] mp3buf = new byte[(int) (7200 + 1024 * 1.25)];
                                    int encodedSize = LameUtil.encode2(audioData, audioData, audioData.length, mp3buf);
                                    if (encodedSize > 0) {
                                        outPcm.write(mp3buf, 0, encodedSize);
                                    }
                                }
                                if (onAudioEditProgressListener != null) {
                                    onAudioEditProgressListener.onFrameData(AUDIO_EDIT_CUT, (int) getWavSampleRate, buffer);
                                    if (System.currentTimeMillis() - lastTime > 5) {
                                        // The progress total here is the kept size: the head up to
                                        // countStart plus the tail after countEnd.
                                        onAudioEditProgressListener.onProgress(AUDIO_EDIT_CUT, numRead, (int) (countStart + allCount - countEnd));
                                        lastTime = System.currentTimeMillis();
                                    }
                                }
                            }
                        }
                        // Buffers that end at or before countEnd are not written by this part.
                        if (numRead <= countEnd) {
                            continue;
                        }
                        // A buffer that starts at or after countEnd belongs wholly to the tail and
                        // is written in full.
                        if (numRead - len >= countEnd) {
                            if (isOriginWav) {
                                outPcm.write(buffer);
                            } else {
                                float[] audioData = ByteUtil.bytes2Floats(buffer);
                                byte[] mp3buf = new byte[(int) (7200 + 1024 * 1.25)];
                                int encodedSize = LameUtil.encode2(audioData, audioData, audioData.length, mp3buf);
                                if (encodedSize > 0) {
                                    outPcm.write(mp3buf, 0, encodedSize);
                                }
                            }
                            if (onAudioEditProgressListener != null) {
                                onAudioEditProgressListener.onFrameData(AUDIO_EDIT_CUT, (int) getWavSampleRate, buffer);
                                if (System.currentTimeMillis() - lastTime > 5) {
                                    onAudioEditProgressListener.onProgress(AUDIO_EDIT_CUT, (int) (numRead - countEnd + countStart), (int) (countStart + allCount - countEnd));
                                    lastTime = System.currentTimeMillis();
                                }
                                // Within 1024 bytes of the header's data size, progress is forced
                                // to total/total, so listeners see completion even when a
                                // throttled update was skipped.
                                if (allCount - numRead < 1024) {
                                    int totalCount = (int) (countStart + allCount - countEnd);
                                    onAudioEditProgressListener.onProgress(AUDIO_EDIT_CUT, totalCount, totalCount);
                                }
                            }
                        } else {
                            // The buffer straddles countEnd, so only its last numRead − countEnd
                            // bytes are written, copied from offset len minus that count.
                            byte[] lenBuffer = new byte[(int) (numRead - countEnd)];
                            System.arraycopy(buffer, len - lenBuffer.length, lenBuffer, 0, lenBuffer.length);
                            if (isOriginWav) {
                                outPcm.write(lenBuffer);
                            } else {
                                float[] audioData = ByteUtil.bytes2Floats(lenBuffer);
                                byte[] mp3buf = new byte[(int) (7200 + 1024 * 1.25)];
                                int encodedSize = LameUtil.encode2(audioData, audioData, audioData.length, mp3buf);
                                if (encodedSize > 0) {
                                    outPcm.write(mp3buf, 0, encodedSize);
                                }
                            }
                            if (onAudioEditProgressListener != null) {
                                onAudioEditProgressListener.onFrameData(AUDIO_EDIT_CUT, (int) getWavSampleRate, lenBuffer);
                                if (System.currentTimeMillis() - lastTime > 5) {
                                    onAudioEditProgressListener.onProgress(AUDIO_EDIT_CUT, (int) (getWavEncodeType - countStart + countStart), (int) (countStart + allCount - countEnd));
                                    lastTime = System.currentTimeMillis();
                                }
                            }
                        }
                    } catch (IOException e) {
                        if (onAudioEditProgressListener != null) {
                            onAudioEditProgressListener.onError(AUDIO_EDIT_CUT, e.toString());
                        }
                        e.printStackTrace();
                        break;
                    }
                }
            }
            // After the loop, WAV sources get a header added to the raw file and written to
            // destPath. For other sources the encoder is closed instead. onComplete follows in
            // both cases.
            if (isOriginWav) {
                WavUtil.pcm2Wav(saveWavFile, (int) channel, (int) getWavSampleRate, (int) bit, destPath);
            } else {
                LameUtil.close();
            }
            if (onAudioEditProgressListener != null) {
                onAudioEditProgressListener.onComplete(AUDIO_EDIT_CUT);
            }
        });
    }

    /**
     * 音频去噪
     *
     * @param inPath
     * @param policy
     * @param outPath
     * @param listener
     */
    public void noiseAudio(String inPath, int policy, String outPath, final OnAudioEditProgressListener listener) {
        // Runs the WebRTC NSX suppressor over 160-sample frames read from a WAV copy. The output
        // is written as raw PCM then WAV, or encoded to MP3 for non-WAV input. The caller's
        // listener replaces the shared one.
        onAudioEditProgressListener = listener;
        if (listener != null) {
            listener.onStart(AUDIO_EDIT_NOISE);
        }
        // Only policies 0 to 3 are accepted. Any other value falls back to 2.
        if (policy > 3 || policy < 0) {
            policy = 2;
        }
        int finalPolicy = policy;
        boolean isOriginWav = isWav(inPath);
        AppExecutors.runDbIO(() -> {
            String tmpWavPath = inPath;
            if (!isOriginWav) {
                FFmpegCode code = new FFmpegCode();
                tmpWavPath = inPath + ".wav";
                code.doDecodeAudio(inPath, tmpWavPath);
            }
            FileInputStream inputWav = null;
            try {
                inputWav = new FileInputStream(tmpWavPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            int headerSize = 44;
            byte[] headerBuffer = new byte[headerSize];
            try {
                int read = inputWav.read(headerBuffer);
                if (read != headerSize) {
                    throw new Exception("wav文件格式错误！");
                }
            } catch (Exception e) {
                if (onAudioEditProgressListener != null) {
                    onAudioEditProgressListener.onError(0, e.toString());
                }
                e.printStackTrace();
            }
            long countDuration = WavUtil.getWavDuration(headerBuffer);
            long getWavSampleRate = WavUtil.getWavSampleRate(headerBuffer);
            long channel = WavUtil.getWavChannel(headerBuffer);
            long bit = WavUtil.getWavBit(headerBuffer);
            long bytePerSecond = WavUtil.getWavbyteRate(headerBuffer);
            long getWavEncodeType = WavUtil.getWavEncodeType(headerBuffer);

            long allCount = bytePerSecond * countDuration / 1000;
            LogUtils.d("noise", "countDuration=" + countDuration + ",getWavSampleRate=" + getWavSampleRate + ",channel=" + channel + ",bit =" + bit + ",getWavEncodeType=" + getWavEncodeType);
            WebRTCAudioUtils webRTCAudioUtils = new WebRTCAudioUtils();

            // One NSX handle is created for the whole file, so its noise estimate carries over
            // from frame to frame. It is freed after the loop.
            long handler = webRTCAudioUtils.nsxCreate();
            webRTCAudioUtils.nsxInit(handler, UNITY_SAMPLE_RATE);
            webRTCAudioUtils.nsxSetPolicy(handler, finalPolicy);

            File saveWavFile = new File(inPath + ".pcm");

            if (!isOriginWav) {
                LameUtil.init((int) getWavSampleRate, (int) channel, (int) getWavSampleRate, 128);
            }

            if (!saveWavFile.exists()) {
                try {
                    saveWavFile.createNewFile();
                } catch (IOException e) {
                    if (onAudioEditProgressListener != null) {
                        onAudioEditProgressListener.onError(0, e.toString());
                    }
                    e.printStackTrace();
                }
            }


            FileOutputStream outPcm = null;
            try {
                if (isOriginWav) {
                    outPcm = new FileOutputStream(saveWavFile);
                } else {
                    outPcm = new FileOutputStream(outPath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (outPcm == null) {
                return;
            }
            // Bit depth selects the frame format: 32 bits gives mode 0, where samples are read as
            // floats. Any other depth is read as 16-bit shorts. Both frame sizes hold 160 samples,
            // 640 bytes as floats and 320 as shorts.
            int bitModel = bit < 32 ? -1 : (bit == 32 ? 0 : 1);
            byte[] buffer;
            if (bitModel == 0) {
                buffer = new byte[640];
            } else {
                buffer = new byte[320];
            }
            int readBytes = 0;

            while (true) {
                try {
                    int read = inputWav.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    readBytes += read;
                    // A read shorter than a full frame still counts toward progress but is neither
                    // processed nor written, so a trailing partial frame is left out of the
                    // output.
                    if (read != buffer.length) {
                        continue;
                    }
                    if (bitModel == 0) {
                        // Float frames are converted to shorts for NSX and back to floats, so the
                        // written data keeps the source's float format.
                        float[] shorts = ByteUtil.bytes2Floats(buffer);
                        short[] shorts1 = ByteUtil.floats2Shorts(shorts);
                        short[] nsxOut = new short[shorts1.length];
                        webRTCAudioUtils.nsxProcess(handler, shorts1, 1, nsxOut);
                        float[] floats = ByteUtil.shorts2Floats(nsxOut);
                        byte[] fds = ByteUtil.floats2Bytes(floats);
                        if (isOriginWav) {
                            outPcm.write(fds);
                        } else {
                            byte[] mp3buf = new byte[(int) (7200 + floats.length * 1.25)];
                            int encodedSize = LameUtil.encode2(floats, floats, floats.length, mp3buf);
                            if (encodedSize > 0) {
                                outPcm.write(mp3buf, 0, encodedSize);
                            }
                        }
                        if (onAudioEditProgressListener == null) {
                            continue;
                        }
                        onAudioEditProgressListener.onFrameData(AUDIO_EDIT_NOISE, (int) getWavSampleRate, fds);
                        if (System.currentTimeMillis() - lastTime <= 5) {
                            continue;
                        }
                        LogUtils.d("noise", "readIndex=" + readBytes + "->" + allCount);
                        onAudioEditProgressListener.onProgress(AUDIO_EDIT_NOISE, readBytes, (int) allCount);
                        lastTime = System.currentTimeMillis();
                    } else {
                        short[] shorts1 = ByteUtil.bytes2Shorts(buffer);
                        int length = shorts1.length;
                        short[] nsxOut = new short[length];
                        webRTCAudioUtils.nsxProcess(handler, shorts1, 1, nsxOut);
                        byte[] fds = ByteUtil.shorts2Bytes(nsxOut);
                        if (isOriginWav) {
                            outPcm.write(fds);
                        } else {
                            byte[] mp3buf = new byte[(int) (7200 + length * 1.25)];
                            // The short path encodes with LameUtil.encode, which takes shorts. The
                            // float path uses encode2.
                            int encodedSize = LameUtil.encode(nsxOut, nsxOut, length, mp3buf);
                            if (encodedSize > 0) {
                                outPcm.write(mp3buf, 0, encodedSize);
                            }
                        }
                        if (onAudioEditProgressListener == null) {
                            continue;
                        }
                        onAudioEditProgressListener.onFrameData(AUDIO_EDIT_NOISE, (int) getWavSampleRate, fds);
                        if (System.currentTimeMillis() - lastTime <= 5) {
                            continue;
                        }
                        onAudioEditProgressListener.onProgress(AUDIO_EDIT_NOISE, readBytes, (int) allCount);
                        lastTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            webRTCAudioUtils.nsxFree(handler);
            if (isOriginWav) {
                WavUtil.pcm2Wav(saveWavFile, (int) channel
                        , (int) getWavSampleRate, (int) bit, outPath);
            } else {
                LameUtil.close();
            }
            if (onAudioEditProgressListener != null) {

                // A final full-progress event is sent before completion, since throttled updates
                // may have stopped short of allCount.
                onAudioEditProgressListener.onProgress(AUDIO_EDIT_NOISE, (int) allCount, (int) allCount);
                onAudioEditProgressListener.onComplete(AUDIO_EDIT_NOISE);
            }
        });
    }

    /**
     * Overwritten by every public operation, so callbacks from a task still running go to
     * whichever listener was set most recently.
     */
    OnAudioEditProgressListener onAudioEditProgressListener;

    /**
     * Does anything only for an .mp3 source and an .m4a target, compared case-insensitively.
     * Otherwise it returns without calling the listener. On the matching path the listener must be
     * non-null because onStart is called on it directly. Start and progress are forwarded only for
     * the decode type code, while errors and completions of every type are passed on.
     */
    public void reEnCodeAudio(String srcPath, String savePath, OnAudioEditProgressListener listener) {
        if (srcPath.toLowerCase().endsWith(".mp3") && savePath.toLowerCase().endsWith(".m4a")) {
            onAudioEditProgressListener = listener;
            listener.onStart(AUDIO_EDIT_DECODE);
            AppExecutors.runDbIO(new Runnable() {
                @Override
                public void run() {
                    FFmpegCode ffmpegCode = new FFmpegCode();
                    ffmpegCode.setOnAudioEditProgressListener(new OnAudioEditProgressListener() {
                        @Override
                        public void onStart(int type) {
                            if (type == AUDIO_EDIT_DECODE) {
                                listener.onStart(type);
                            }
                        }

                        @Override
                        public void onProgress(int type, int progress, int max) {
                            if (type == AUDIO_EDIT_DECODE) {
                                listener.onProgress(type, progress, max);
                            }
                        }

                        @Override
                        public void onError(int type, String message) {
                            listener.onError(type, message);
                        }

                        @Override
                        public void onComplete(int type) {
                            listener.onComplete(type);
                        }

                        @Override
                        public void onFrameData(int type, int sampleRateInHz, byte[] bytes) {

                        }
                    });
                    ffmpegCode.doDecodeAudio(srcPath, savePath);
                }
            });
        }
    }

    /**
     * 音频裁剪
     *
     * @param srcPath
     * @param start
     * @param end
     * @param isRemove
     * @param destPath
     * @param listener
     */
    public void cropAudio(String srcPath, long start, long end, boolean isRemove, String destPath, final OnAudioEditProgressListener listener) {
        onAudioEditProgressListener = listener;
        if (listener != null) {
            listener.onStart(AUDIO_EDIT_CUT);
        }
        // Unlike cutAudio, end here is an absolute time in milliseconds. With isRemove true the
        // span is removed and with false only the span is kept, as done by cropAudioData. Any
        // exception, including a malformed header, is reported once through onError.
        AppExecutors.runDbIO(() -> {
            try {
                boolean isOriginWav = isWav(srcPath);
                // Returns the source itself when it is already a WAV at 48000 Hz. Otherwise it
                // decodes to a temporary WAV at that rate, so the header read next describes the
                // file actually cropped.
                String tmpWavPath = getWavPath(srcPath, UNITY_SAMPLE_RATE);
                LogUtils.i(LOG_TAG, "开始裁剪文件===" + tmpWavPath);
                File file = new File(tmpWavPath);
                LogUtils.i(LOG_TAG, "wav文件长度===" + file.length());
                byte[] wavHeader = WavUtil.getHeader(tmpWavPath);
                if (wavHeader == null || wavHeader.length != 44) {
                    throw new Exception("wav文件格式错误！");
                }
                long wavSampleRate = WavUtil.getWavSampleRate(wavHeader);
                long channel = WavUtil.getWavChannel(wavHeader);
                long bit = WavUtil.getWavBit(wavHeader);
                LogUtils.i(LOG_TAG, String.format("原音频信息===采样率：%s，声道数：%s，采样位数：%s", wavSampleRate, channel, bit));
                long bytePerSecond = WavUtil.getWavbyteRate(wavHeader);
                // Millisecond to byte conversion with no frame alignment: start = 2000 at 192000
                // bytes per second gives 384000.
                long startByte = (start * bytePerSecond / 1000);
                long endByte = (end * bytePerSecond / 1000);
                LogUtils.i(LOG_TAG, String.format("裁剪开始位置===%s字节处", startByte));
                LogUtils.i(LOG_TAG, String.format("裁剪结束位置===%s字节处", endByte));

                // For WAV sources the raw data goes to the destination name with its extension
                // changed to .pcm, e.g. out.wav → out.pcm. cropAudioData later writes out.wav from
                // it. destPath must contain a dot, or substring throws and the catch reports
                // onError.
                String cropPath = isOriginWav ? (destPath.substring(0, destPath.lastIndexOf(".")) + ".pcm") : destPath;
                cropAudioData(tmpWavPath, isOriginWav, startByte, endByte, isRemove, cropPath, wavHeader, new DataProgressListener() {
                    @Override
                    public void onProgress(int total, int progress, byte[] data) {
                        if (onAudioEditProgressListener != null) {
                            onAudioEditProgressListener.onFrameData(AUDIO_EDIT_CUT, (int) wavSampleRate, data);
                            if (System.currentTimeMillis() - lastTime > 5) {
                                onAudioEditProgressListener.onProgress(AUDIO_EDIT_CUT, progress, total);
                                lastTime = System.currentTimeMillis();
                            }
                            // Within 1024 units of the total, a full-progress event is sent even
                            // if the throttle suppressed the previous update.
                            if (total - progress < 1024) {
                                onAudioEditProgressListener.onProgress(AUDIO_EDIT_CUT, total, total);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (onAudioEditProgressListener != null) {
                            onAudioEditProgressListener.onComplete(AUDIO_EDIT_CUT);
                        }
                    }
                });
            } catch (Exception e) {
                if (onAudioEditProgressListener != null) {
                    onAudioEditProgressListener.onError(AUDIO_EDIT_CUT, e.toString());
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Places the whole of insertPath at insertTime milliseconds into srcPath. Both files are
     * normalised to 48000 Hz WAV so their byte offsets are compatible. The caller's listener
     * becomes the shared one.
     */
    public void insertAudio(String srcPath, long insertTime, String insertPath, String destPath, final OnAudioEditProgressListener listener) {
        onAudioEditProgressListener = listener;
        if (listener != null) {
            listener.onStart(AUDIO_EDIT_INSERT);
        }
        AppExecutors.runDbIO(() -> {
            try {
                boolean isOriginWav = isWav(srcPath);
                String tmpWavPath = getWavPath(srcPath, UNITY_SAMPLE_RATE);
                byte[] wavHeader = WavUtil.getHeader(tmpWavPath);
                if (wavHeader == null || wavHeader.length != 44) {
                    throw new Exception("原wav文件格式错误！");
                }
                long wavSampleRate = WavUtil.getWavSampleRate(wavHeader);
                long channel = WavUtil.getWavChannel(wavHeader);
                long bit = WavUtil.getWavBit(wavHeader);
                LogUtils.i(LOG_TAG, String.format("原音频信息===采样率：%s，声道数：%s，采样位数：%s", wavSampleRate, channel, bit));
                long bytePerSecond = WavUtil.getWavbyteRate(wavHeader);
                long startByte = (insertTime * bytePerSecond / 1000);
                LogUtils.i(LOG_TAG, String.format("插入位置===%s字节处", startByte));

                String insertTmpPath = getWavPath(insertPath, UNITY_SAMPLE_RATE);
                byte[] insertHeader = WavUtil.getHeader(insertTmpPath);
                if (insertHeader == null || insertHeader.length != 44) {
                    throw new Exception("插入/合并wav文件格式错误！");
                }
                File file = new File(insertTmpPath);
                // The full file length, header included, is passed as the insert's end.
                // readWavData counts from 44 plus the start offset, so this bound reaches the end
                // of the file.
                long insertCount = file.length();
                LogUtils.i(LOG_TAG, "开始插入/合并文件===" + tmpWavPath);
                LogUtils.i(LOG_TAG, "插入wav文件===" + insertTmpPath);

                String insertCropPath = isOriginWav ? (destPath.substring(0, destPath.lastIndexOf(".")) + ".pcm") : destPath;
                mergeAudioData(tmpWavPath, isOriginWav, startByte, insertTmpPath, 0, insertCount, insertCropPath, wavHeader, new DataProgressListener() {
                    @Override
                    public void onProgress(int total, int progress, byte[] data) {
                        if (onAudioEditProgressListener != null) {
                            onAudioEditProgressListener.onFrameData(AUDIO_EDIT_INSERT, (int) wavSampleRate, data);
                            if (System.currentTimeMillis() - lastTime > 5) {
                                onAudioEditProgressListener.onProgress(AUDIO_EDIT_INSERT, progress, total);
                                lastTime = System.currentTimeMillis();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (onAudioEditProgressListener != null) {
                            onAudioEditProgressListener.onComplete(AUDIO_EDIT_INSERT);
                        }
                    }
                });
            } catch (Exception e) {
                if (onAudioEditProgressListener != null) {
                    onAudioEditProgressListener.onError(AUDIO_EDIT_INSERT, e.toString());
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Overlays mixPath onto srcPath, scaled by mixDB as a percentage, starting mixStartTime
     * milliseconds into the background. Both inputs are normalised to 48000 Hz WAV.
     */
    public void mixAudio(String srcPath, String mixPath, int mixDB, long mixStartTime, String destPath, final OnAudioEditProgressListener listener) {
        onAudioEditProgressListener = listener;
        if (listener != null) {
            listener.onStart(AUDIO_EDIT_MIX);
        }
        AppExecutors.runDbIO(() -> {
            try {
                boolean isOriginWav = isWav(srcPath);
                String tmpWavPath = getWavPath(srcPath, UNITY_SAMPLE_RATE);
                byte[] wavHeader = WavUtil.getHeader(tmpWavPath);
                if (wavHeader == null || wavHeader.length != 44) {
                    throw new Exception("wav文件格式错误！");
                }
                long wavSampleRate = WavUtil.getWavSampleRate(wavHeader);
                long channel = WavUtil.getWavChannel(wavHeader);
                long bit = WavUtil.getWavBit(wavHeader);
                LogUtils.i(LOG_TAG, String.format("原音频信息===采样率：%s，声道数：%s，采样位数：%s", wavSampleRate, channel, bit));

                String tmpMixPath = getWavPath(mixPath, UNITY_SAMPLE_RATE);
                byte[] mixWavHeader = WavUtil.getHeader(tmpMixPath);
                if (mixWavHeader == null || mixWavHeader.length != 44) {
                    throw new Exception("wav文件格式错误！");
                }

                // The start offset uses the background file's byte rate because it indexes into
                // the background's data, not the source's.
                long bytePerSecond = WavUtil.getWavbyteRate(mixWavHeader);
                long startByte = bytePerSecond * mixStartTime / 1000;
                LogUtils.i(LOG_TAG, "背景wav文件开始位置===" + startByte);

                LogUtils.i(LOG_TAG, "开始混合文件===" + tmpWavPath);
                File src = new File(tmpWavPath);
                LogUtils.i(LOG_TAG, "wav文件长度===" + src.length());
                LogUtils.i(LOG_TAG, "背景wav文件===" + tmpMixPath);
                File file = new File(tmpMixPath);
                LogUtils.i(LOG_TAG, "背景wav文件长度===" + file.length());

                String mixCropPath = isOriginWav ? (destPath.substring(0, destPath.lastIndexOf(".")) + ".pcm") : destPath;
                mixAudioData(tmpWavPath, isOriginWav, tmpMixPath, mixDB, startByte, mixCropPath, wavHeader, new DataProgressListener() {
                    @Override
                    public void onProgress(int total, int progress, byte[] data) {
                        if (onAudioEditProgressListener != null) {
                            onAudioEditProgressListener.onFrameData(AUDIO_EDIT_MIX, (int) wavSampleRate, data);
                            if (System.currentTimeMillis() - lastTime > 5) {
                                onAudioEditProgressListener.onProgress(AUDIO_EDIT_MIX, progress, total);
                                lastTime = System.currentTimeMillis();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (onAudioEditProgressListener != null) {
                            onAudioEditProgressListener.onComplete(AUDIO_EDIT_MIX);
                        }
                    }
                });
            } catch (Exception e) {
                if (onAudioEditProgressListener != null) {
                    onAudioEditProgressListener.onError(AUDIO_EDIT_MIX, e.toString());
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * 按起止字节裁剪wav数据并写入目标文件
     *
     * @param srcPath
     * @param isOriginWav
     * @param startByte
     * @param endByte
     * @param isRemove
     * @param destPath
     * @param wavHeader
     */
    private void cropAudioData(String srcPath, boolean isOriginWav, long startByte, long endByte, boolean isRemove, String destPath, byte[] wavHeader, final DataProgressListener listener) {
        // Held in a one-element array so the anonymous listeners can use the stream. If opening
        // fails it stays null, and the writes below throw and are caught per chunk.
        final FileOutputStream[] outputStream = {null};
        try {
            outputStream[0] = new FileOutputStream(destPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        File f1 = new File(srcPath);
        final int fileLength = (int) f1.length();
        final int[] totalLength = {0};
        if (isRemove) {
            // With isRemove the total is the head before startByte plus the tail after endByte.
            // Otherwise it is the span length. It is used only as the progress total.
            totalLength[0] = (int) (startByte + (fileLength - 44 - endByte));
        } else {
            totalLength[0] = (int) (endByte - startByte);
        }
        int[] loadCount = new int[]{0};
        long getWavSampleRate = WavUtil.getWavSampleRate(wavHeader);
        long channel = WavUtil.getWavChannel(wavHeader);
        long bit = WavUtil.getWavBit(wavHeader);
        if (!isOriginWav) {
            LameUtil.init((int) getWavSampleRate, (int) channel, (int) getWavSampleRate, 128);
        }
        // The two readWavData calls run one after the other on this thread, so the head is fully
        // written before the tail. Only the second call's onReadFinished finalises the file and
        // reports onFinish.
        if (isRemove) {
            readWavData(srcPath, 0, startByte, new ReadDataListener() {
                @Override
                public void onReadData(byte[] data) {
                    try {
                        writeAudioData(isOriginWav, outputStream[0], data);
                        loadCount[0] += data.length;
                        if (listener != null) {
                            listener.onProgress(totalLength[0], loadCount[0], data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReadFinished() {

                }
            });
            readWavData(srcPath, endByte, fileLength, new ReadDataListener() {
                @Override
                public void onReadData(byte[] data) {
                    try {
                        writeAudioData(isOriginWav, outputStream[0], data);
                        loadCount[0] += data.length;
                        if (listener != null) {
                            listener.onProgress(totalLength[0], loadCount[0], data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReadFinished() {
                    LogUtils.d("[音频修剪]文件写入完成");
                    // WAV sources wrap the raw .pcm output into a .wav beside it, using the source
                    // header's channels, rate and bit depth. Other sources close the encoder
                    // instead.
                    if (isOriginWav) {
                        String wavPath = destPath.substring(0, destPath.lastIndexOf(".")) + ".wav";
                        WavUtil.pcm2Wav(new File(destPath), (int) channel, (int) getWavSampleRate, (int) bit, wavPath);
                        LogUtils.d("生成新的wav文件===" + wavPath);
                        LogUtils.d("文件长度===" + new File(wavPath).length());
                    } else {
                        LameUtil.close();
                    }
                    close(outputStream[0]);
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        } else {
            readWavData(srcPath, startByte, endByte, new ReadDataListener() {
                @Override
                public void onReadData(byte[] data) {
                    try {
                        writeAudioData(isOriginWav, outputStream[0], data);
                        loadCount[0] += data.length;
                        if (listener != null) {
                            listener.onProgress(totalLength[0], loadCount[0], data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReadFinished() {
                    LogUtils.d("[音频修剪]文件写入完成");
                    if (isOriginWav) {
                        String wavPath = destPath.substring(0, destPath.lastIndexOf(".")) + ".wav";
                        WavUtil.pcm2Wav(new File(destPath), (int) channel, (int) getWavSampleRate, (int) bit, wavPath);
                        LogUtils.d("生成新的wav文件===" + wavPath);
                        LogUtils.d("文件长度===" + new File(wavPath).length());
                    } else {
                        LameUtil.close();
                    }
                    close(outputStream[0]);
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        }
    }

    /**
     * 音频拼接(将insert插入到srcPath中)
     *
     * @param srcPath
     * @param isOriginWav
     * @param insertByte
     * @param insertPath
     * @param insertStartByte
     * @param insertEndByte
     * @param destPath
     * @param wavHeader
     */
    private void mergeAudioData(String srcPath, boolean isOriginWav, long insertByte, String insertPath, long insertStartByte, long insertEndByte, String destPath, byte[] wavHeader, final DataProgressListener listener) {
        // Writes the source up to insertByte, then the chosen range of the insert file, then the
        // rest of the source, as three sequential readWavData calls. Only the last call finalises
        // the output and reports onFinish.
        final FileOutputStream[] outputStream = {null};
        try {
            outputStream[0] = new FileOutputStream(destPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long srcLength = new File(srcPath).length();
        long insertLength = (insertEndByte - insertStartByte);
        // Progress total: source bytes plus inserted bytes, minus one header.
        int totalLength = (int) (srcLength + insertLength - 44);
        int[] loadCount = new int[]{0};
        long getWavSampleRate = WavUtil.getWavSampleRate(wavHeader);
        long channel = WavUtil.getWavChannel(wavHeader);
        long bit = WavUtil.getWavBit(wavHeader);
        if (!isOriginWav) {
            LameUtil.init((int) getWavSampleRate, (int) channel, (int) getWavSampleRate, 128);
        }
        LogUtils.d("处理插入前的原wav数据，长度===" + insertByte);
        readWavData(srcPath, 0, insertByte, new ReadDataListener() {
            @Override
            public void onReadData(byte[] data) {
                try {
                    writeAudioData(isOriginWav, outputStream[0], data);
                    loadCount[0] += data.length;
                    if (listener != null) {
                        listener.onProgress(totalLength, loadCount[0], data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReadFinished() {

            }
        });
        LogUtils.d("处理插入的wav数据，长度===" + insertLength);
        readWavData(insertPath, insertStartByte, insertEndByte, new ReadDataListener() {
            @Override
            public void onReadData(byte[] data) {
                try {
                    writeAudioData(isOriginWav, outputStream[0], data);
                    loadCount[0] += data.length;
                    if (listener != null) {
                        listener.onProgress(totalLength, loadCount[0], data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReadFinished() {

            }
        });
        LogUtils.d("处理插入后的原wav数据，长度===" + (totalLength - insertByte));
        // The bound is the combined length, which is at least the source length whenever the
        // insert holds more than 44 bytes, so this read runs from insertByte to the end of the
        // source file.
        readWavData(srcPath, insertByte, totalLength, new ReadDataListener() {
            @Override
            public void onReadData(byte[] data) {
                try {
                    writeAudioData(isOriginWav, outputStream[0], data);
                    loadCount[0] += data.length;
                    if (listener != null) {
                        listener.onProgress(totalLength, loadCount[0], data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReadFinished() {
                LogUtils.d("[音频拼接]文件写入完成");
                if (isOriginWav) {
                    String wavPath = destPath.substring(0, destPath.lastIndexOf(".")) + ".wav";
                    WavUtil.pcm2Wav(new File(destPath), (int) channel, (int) getWavSampleRate, (int) bit, wavPath);
                    LogUtils.d("生成新的wav文件===" + wavPath);
                    LogUtils.d("文件长度===" + new File(wavPath).length());
                } else {
                    LameUtil.close();
                }
                close(outputStream[0]);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * total and progress use the caller's units, bytes for crop and insert and samples for mix.
     * data is the slice just written, or null from mixAudioData2.
     */
    interface DataProgressListener {
        void onProgress(int total, int progress, byte[] data);

        void onFinish();
    }

    /**
     * onReadData gets chunks in file order. onReadFinished fires once after the last chunk, and
     * not at all if reading throws.
     */
    private interface ReadDataListener {
        void onReadData(byte[] data);

        void onReadFinished();
    }

    /**
     * Reads the whole file in chunks of defLength bytes, with the file length as the end bound.
     */
    private void readWavData(String srcPath, final int defLength, final ReadDataListener listener) {
        File f1 = new File(srcPath);
        final long dataLength = f1.length();
        readWavData(srcPath, defLength, 0, dataLength, listener);
    }

    /**
     * Default chunk size is 1024 bytes.
     */
    private void readWavData(String srcPath, long startByte, long endByte, final ReadDataListener listener) {
        readWavData(srcPath, 1024, startByte, endByte, listener);
    }

    /**
     * Skips the header and startByte, then counts absolute file offsets from startByte + 44.
     * endByte is therefore compared as a file offset. A chunk entirely below endByte is delivered
     * whole. The chunk that passes endByte is trimmed and ends the read.
     */
    private void readWavData(String srcPath, final int defLength, long startByte, long endByte, final ReadDataListener listener) {
        try {
            LogUtils.d(String.format("开始读取文件数据===开始位置：%s，结束位置：%s", startByte, endByte));
            FileInputStream inputStream = new FileInputStream(srcPath);
            inputStream.skip(44);
            inputStream.skip(startByte);
            byte[] data = new byte[defLength];
            int len = 0;
            long count = startByte + 44;
            while ((len = inputStream.read(data)) != -1) {
                count += len;
                if (count <= endByte) {
                    if (len < defLength) {
                        byte[] lenBuffer = new byte[len];
                        System.arraycopy(data, 0, lenBuffer, 0, lenBuffer.length);
                        LogUtils.d("[文件末尾]读取到末尾数据，数据长度===" + lenBuffer.length);
                        if (listener != null) {
                            listener.onReadData(lenBuffer);
                        }
                    } else {
                        if (listener != null) {
                            // The same data array is passed on every full read and overwritten by
                            // the next one, so a listener must copy it to keep it beyond the call.
                            listener.onReadData(data);
                        }
                    }
                } else {
                    // Example: with endByte = 5000 and count going from 4140 to 5164, 1024 − 164 =
                    // 860 bytes are delivered.
                    byte[] lenBuffer = new byte[(int) (defLength - (count - endByte))];
                    System.arraycopy(data, 0, lenBuffer, 0, lenBuffer.length);
                    LogUtils.d("[文件中间]读取到末尾数据，数据长度===" + lenBuffer.length);
                    if (listener != null) {
                        listener.onReadData(lenBuffer);
                    }
                    break;
                }
            }
            close(inputStream);
            if (listener != null) {
                listener.onReadFinished();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 音频混合
     *
     * @param srcPath
     * @param isOriginWav
     * @param mixPath
     * @param mixDB
     * @param startByte
     * @param destPath
     * @param wavHeader
     */
    public void mixAudioData(String srcPath, boolean isOriginWav, String mixPath, int mixDB, long startByte, String destPath, byte[] wavHeader, final DataProgressListener listener) {
        final FileOutputStream[] outputStream = {null};
        byte[] data = getAudioBytes(srcPath, -1, -1);
        byte[] tmpData = getAudioBytes(mixPath, startByte, -1);
        LogUtils.d("bytes->floats...");
        float[] srcData = ByteUtil.bytes2Floats(data);
        float[] mixData = ByteUtil.bytes2Floats(tmpData);
        LogUtils.d("bytes->floats...ok.");
        int srcDataSize = srcData.length;
        int tmpDataSize = mixData.length;
        float[] destData = new float[srcDataSize];
        LogUtils.d("destF.length===" + srcDataSize);
        long getWavSampleRate = WavUtil.getWavSampleRate(wavHeader);
        long channel = WavUtil.getWavChannel(wavHeader);
        long bit = WavUtil.getWavBit(wavHeader);
        if (!isOriginWav) {
            LameUtil.init((int) getWavSampleRate, (int) channel, (int) getWavSampleRate, 128);
        }
        try {
            outputStream[0] = new FileOutputStream(destPath);
            LogUtils.d("开始写入文件");
            // mixDB is treated as a percentage: 50 gives d = 0.5, so a source sample of 0.2 and a
            // background sample of 0.4 yield 0.2 + 0.2 = 0.4. No limiting is applied to the sum.
            float d = mixDB / 100f;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (int i = 0; i < srcDataSize; i++) {//短数据数组容量
                // 背景音频不足时循环叠加
                destData[i] = srcData[i] + mixData[i % tmpDataSize] * d;
                byte[] dd = ByteUtil.float2bytes(destData[i]);
                baos.write(dd);
                // A batch is flushed when i is a multiple of 256, which includes i = 0, so the
                // first write holds a single sample and later ones 256. The write after the loop
                // flushes whatever remains.
                if (i % 256 == 0) {
                    writeAudioData(isOriginWav, outputStream[0], baos.toByteArray());
                    baos.reset();
                }
                if (listener != null) {
                    listener.onProgress(srcDataSize, i, dd);
                }
            }

            // Written after the loop even if empty. With the encoder path, an empty batch produces
            // no output.
            writeAudioData(isOriginWav, outputStream[0], baos.toByteArray());
            LogUtils.d("[音频混合]文件写入完成");
            if (isOriginWav) {
                String wavPath = destPath.substring(0, destPath.lastIndexOf(".")) + ".wav";
                WavUtil.pcm2Wav(new File(destPath), (int) channel, (int) getWavSampleRate, (int) bit, wavPath);
                LogUtils.d("生成新的wav文件===" + wavPath);
                LogUtils.d("文件长度===" + new File(wavPath).length());
            } else {
                LameUtil.close();
            }
            if (listener != null) {
                listener.onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(outputStream[0]);
        }
    }

    /**
     * Same mix as mixAudioData, but the whole result is built in memory and written in one call.
     * Progress events carry null data, so only the counters are meaningful.
     */
    public void mixAudioData2(String srcPath, boolean isOriginWav, String mixPath, int mixDB, long startByte, String destPath, byte[] wavHeader, final DataProgressListener listener) {
        final FileOutputStream[] outputStream = {null};
        byte[] data = getAudioBytes(srcPath, -1, -1);
        byte[] tmpData = getAudioBytes(mixPath, startByte, -1);
        LogUtils.d("bytes->floats...");
        float[] srcData = ByteUtil.bytes2Floats(data);
        float[] mixData = ByteUtil.bytes2Floats(tmpData);
        LogUtils.d("bytes->floats...ok.");
        int srcDataSize = srcData.length;
        int tmpDataSize = mixData.length;
        float[] destData = new float[srcDataSize];
        LogUtils.d("destF.length===" + srcDataSize);
        long getWavSampleRate = WavUtil.getWavSampleRate(wavHeader);
        long channel = WavUtil.getWavChannel(wavHeader);
        long bit = WavUtil.getWavBit(wavHeader);
        if (!isOriginWav) {
            LameUtil.init((int) getWavSampleRate, (int) channel, (int) getWavSampleRate, 128);
        }
        LogUtils.d("开始叠加音频数据");
        float d = mixDB / 100f;
        for (int i = 0; i < srcDataSize; i++) {//短数据数组容量
            destData[i] = srcData[i] + mixData[i % tmpDataSize] * d;
            if (listener != null) {
                listener.onProgress(srcDataSize, i, null);
            }
        }
        LogUtils.d("音频数据叠加完成");
        byte[] data1 = ByteUtil.floats2Bytes(destData);
        if (isOriginWav) {
            try {
                outputStream[0] = new FileOutputStream(destPath);
                outputStream[0].write(data1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close(outputStream[0]);
            }
            LogUtils.d("[音频混合]pcm文件写入完成");
            String wavPath = destPath.substring(0, destPath.lastIndexOf(".")) + ".wav";
            WavUtil.pcm2Wav(new File(destPath), (int) channel, (int) getWavSampleRate, (int) bit, wavPath);
            LogUtils.d("生成新的wav文件===" + wavPath);
            LogUtils.d("文件长度===" + new File(wavPath).length());
        } else {
            try {
                outputStream[0] = new FileOutputStream(destPath);
                // The whole mixed buffer goes to the encoder in a single encode2 call, sized by
                // writeAudioData from the full byte count.
                writeAudioData(false, outputStream[0], data1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close(outputStream[0]);
            }
            LameUtil.close();
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Long-lived NSX instance for getDenoiseBytes, created on first use and released by
     * closeNoise. Keeping it lets the noise estimate carry across successive buffers.
     */
    WebRTCAudioUtils webRTCAudioUtils;
    long nsxInst;
    /**
     * Reused between getGainBytes calls and reset each time. The returned array is a copy, so
     * callers are not affected by the reset.
     */
    private ByteArrayOutputStream baosGain = null;

    /**
     * Splits the input into 640-byte frames of 160 float samples, converts each to shorts and runs
     * it through a gain-control instance created and freed within this call. Frames after which
     * agcProcess returns nonzero are left out. Bytes past the last whole frame are dropped: 2000
     * bytes give 3 frames, or 1920 bytes.
     */
    public byte[] getGainBytes(byte[] srcData, int targetLevel, int compressionGain) {
        int singleChannelSize = 640;

        int frames = srcData.length / singleChannelSize;

        if (baosGain == null) {
            baosGain = new ByteArrayOutputStream();
        } else {
            baosGain.reset();
        }

        WebRTCAudioUtils agcUtil;
        agcUtil = new WebRTCAudioUtils();
        long agcInst = agcUtil.agcCreate();
        // The instance is initialised for 48000 Hz, matching the rate the other operations
        // normalise to. targetLevel and compressionGain are narrowed to short for the config.
        agcUtil.agcInit(agcInst, 0, 255, 3, 48000);
        agcUtil.agcSetConfig(agcInst, agcUtil.getAgcConfig((short) targetLevel, (short) compressionGain, true));

        for (int i = 0; i < frames; i++) {
            byte[] srcbyte = new byte[singleChannelSize];
            System.arraycopy(srcData, i * singleChannelSize, srcbyte, 0, singleChannelSize);
            float[] srcBytef = ByteUtil.bytes2Floats(srcbyte);
            short[] srcS = ByteUtil.floats2Shorts(srcBytef);
            short[] nsxOut = new short[srcS.length];
            int re = agcUtil.agcProcess(agcInst, srcS, 1, 160, nsxOut, 0, 0, 0, false);
            if (re == 0) {
                byte[] destByte = ByteUtil.floats2Bytes(ByteUtil.shorts2Floats(nsxOut));
                baosGain.write(destByte, 0, destByte.length);
            }
        }
        agcUtil.agcFree(agcInst);

        return baosGain.toByteArray();
    }

    private ByteArrayOutputStream baosDenoise = null;

    /**
     * Same 640-byte framing as getGainBytes, but through the persistent NSX instance, so state
     * carries between calls until closeNoise. The policy is clamped to 0–3, defaulting to 2, and
     * reapplied on every call.
     */
    public byte[] getDenoiseBytes(byte[] srcData, int policy) {
        if (policy > 3 || policy < 0) {
            policy = 2;
        }

        int singleChannelSize = 640;

        int frames = srcData.length / singleChannelSize;

        if (baosDenoise == null) {
            baosDenoise = new ByteArrayOutputStream();
        } else {
            baosDenoise.reset();
        }

        if (webRTCAudioUtils == null) {
            webRTCAudioUtils = new WebRTCAudioUtils();
            nsxInst = webRTCAudioUtils.nsxCreate();
            // Initialised only when the instance is first created. Later calls just update the
            // policy.
            webRTCAudioUtils.nsxInit(nsxInst, 48000);
        }
        webRTCAudioUtils.nsxSetPolicy(nsxInst, policy);

        for (int i = 0; i < frames; i++) {
            byte[] srcbyte = new byte[singleChannelSize];
            System.arraycopy(srcData, i * singleChannelSize, srcbyte, 0, singleChannelSize);
            float[] srcBytef = ByteUtil.bytes2Floats(srcbyte);
            short[] srcS = ByteUtil.floats2Shorts(srcBytef);
            short[] nsxOut = new short[srcS.length];
            webRTCAudioUtils.nsxProcess(nsxInst, srcS, 1, nsxOut);
            byte[] destByte = ByteUtil.floats2Bytes(ByteUtil.shorts2Floats(nsxOut));
            baosDenoise.write(destByte, 0, destByte.length);
        }
        return baosDenoise.toByteArray();
    }


    /**
     * Frees the persistent handle and clears the field, so the next getDenoiseBytes call starts a
     * fresh suppressor. A second call does nothing.
     */
    public void closeNoise() {
        if (webRTCAudioUtils != null) {
            webRTCAudioUtils.nsxFree(nsxInst);
            webRTCAudioUtils = null;
        }
    }

    /**
     * Decided by extension, except for .m4a, which is sniffed. Other extensions return false
     * without opening the file.
     */
    public boolean isWav(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) return false;
        if (srcPath.toLowerCase().endsWith(".wav")) {
            LogUtils.d("isWav()===真·WAV");
            return true;
        } else if (srcPath.toLowerCase().endsWith(".m4a")) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(srcPath);
                int readSize = 0;
                // Reads aligned 4-byte groups from the first 44 bytes, comparing
                // case-insensitively. RIFF, which opens a WAV file, means WAV. ftyp, which MP4
                // files carry after their first 4-byte box size, means a real M4A. If neither is
                // found, or the file cannot be read, the result is false.
                while (true) {
                    byte[] head = new byte[4];
                    int read = inputStream.read(head);
                    if (read == -1) break;
                    readSize += read;
                    String headStr = new String(head);
                    if ("riff".equalsIgnoreCase(headStr)) {
                        LogUtils.d("isWav()===伪·M4A");
                        return true;
                    }
                    if ("ftyp".equalsIgnoreCase(headStr)) {
                        LogUtils.d("isWav()===真·M4A");
                        return false;
                    }
                    if (readSize >= 44) break;
                }
            } catch (Exception e) {
                LogUtils.d("isWav()===M4A头解析出错");
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        } else {
            LogUtils.d("isWav()===MP3");
            return false;
        }
    }

    /**
     * The temp name replaces every dot in the file name with an underscore: "a.b.mp3" becomes
     * "a_b_mp3.wav". deleteTmpFile depends on this naming. A rate of −1 keeps the source rate.
     */
    private String decodeToWavFile(String srcPath, long sampleRate, final OnAudioEditProgressListener progressListener) {
        // Always runs the decode, overwriting any existing temp file, unlike
        // decodeToWavMultiplexFile. The given listener, possibly null, receives the decoder's
        // events.
        FFmpegCode fFmpeg = new FFmpegCode();
        String tmpWavPath = AudioEditorBase.tmpWavPath(srcPath);
        fFmpeg.setOnAudioEditProgressListener(progressListener);
        if (sampleRate == -1) {
            fFmpeg.doDecodeAudio(srcPath, tmpWavPath);
        } else {
            fFmpeg.doDecodeAudio(srcPath, tmpWavPath, (int) sampleRate);
        }
        return tmpWavPath;
    }

    /**
     * Reuses an existing temp WAV without checking its sample rate, so a file left by an earlier
     * decode at another rate is returned as is.
     */
    private String decodeToWavMultiplexFile(String srcPath, long sampleRate, OnAudioEditProgressListener progressListener) {
        FFmpegCode fFmpeg = new FFmpegCode();
        String tmpWavPath = AudioEditorBase.tmpWavPath(srcPath);
        fFmpeg.setOnAudioEditProgressListener(progressListener);
        File file = new File(tmpWavPath);
        if (file.exists()) {
            return tmpWavPath;
        }
        if (sampleRate == -1) {
            fFmpeg.doDecodeAudio(srcPath, tmpWavPath);
        } else {
            fFmpeg.doDecodeAudio(srcPath, tmpWavPath, (int) sampleRate);
        }
        return tmpWavPath;
    }

    /**
     * A WAV of any rate is returned unchanged. Other formats are decoded at their own rate.
     */
    public String getWavPath(String srcPath) {
        if (isWav(srcPath)) {
            return srcPath;
        }
        return decodeToWavFile(srcPath, -1, null);
    }

    /**
     * A WAV is returned unchanged only when its header rate equals sampleRate. A 44100 Hz WAV
     * requested at 48000 is decoded to a temp copy, as is every non-WAV source.
     */
    public String getWavPath(String srcPath, long sampleRate) {
        if (isWav(srcPath)) {
            byte[] wavHeader = WavUtil.getHeader(srcPath);
            long getWavSampleRate = WavUtil.getWavSampleRate(wavHeader);
            if (getWavSampleRate == sampleRate) {
                return srcPath;
            }
        }
        return decodeToWavFile(srcPath, sampleRate, null);
    }

    /**
     * The WAV path writes the bytes as they are. Otherwise the bytes are read as floats and
     * encoded with the same array as both left and right input. The buffer is sized from the byte
     * count, which is at least the sample count, plus 7200. LameUtil must already be initialised.
     */
    private void writeAudioData(boolean isOriginWav, FileOutputStream outputStream, byte[] data) throws IOException {
        if (isOriginWav) {
            outputStream.write(data, 0, data.length);
        } else {
            float[] audioData = ByteUtil.bytes2Floats(data);
            byte[] mp3buf = new byte[(int) (7200 + (data.length * 1.25))];
            int encodedSize = LameUtil.encode2(audioData, audioData, audioData.length, mp3buf);
            if (encodedSize > 0) {
                outputStream.write(mp3buf, 0, encodedSize);
            }
        }
    }

    /**
     * Applies only to non-WAV sources. It removes the temp WAV named by AudioEditorBase.tmpWavPath
     * and the srcPath + ".pcm" file that cutAudio and noiseAudio create.
     */
    final void deleteTmpFile(String srcPath) {
        if (!isWav(srcPath)) {
            String tmpWavPath = AudioEditorBase.tmpWavPath(srcPath);
            String saveWavFile = srcPath + ".pcm";
            File file01 = new File(tmpWavPath);
            if (file01.exists()) {
                file01.delete();
                LogUtils.d("删除临时wav文件===" + tmpWavPath);
            }

            File file02 = new File(saveWavFile);
            if (file02.exists()) {
                file02.delete();
                LogUtils.d("删除临时pcm文件===" + saveWavFile);
            }
        }
    }

    /**
     * Accepts null and only logs a failed close, so it can be called from cleanup paths without
     * further handling.
     */
    private void close(FileInputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void close(FileOutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Normalises the file to a 48000 Hz WAV and returns its data from startByte to endByte, both
     * counted from the start of the data. A negative start means 0 and a negative end means the
     * file length. A 96,044-byte file with both negative returns 96,000 bytes, and with startByte
     * = 19200 it returns 76,800 bytes.
     */
    public byte[] getAudioBytes(String srcPath, long startByte, long endByte) {
        String wavPath = getWavPath(srcPath, UNITY_SAMPLE_RATE);
        File file = new File(wavPath);

        startByte = startByte < 0 ? 0 : startByte;
        endByte = endByte < 0 ? file.length() : endByte;

        FileInputStream inputStream = null;
        byte[] data = null;
        try {
            inputStream = new FileInputStream(file);
            inputStream.skip(44);
            inputStream.skip(startByte);
            // The header size is subtracted here because endByte defaults to the whole file
            // length, header included. If an exception occurs before this allocation, the method
            // returns null.
            data = new byte[(int) (endByte - startByte - 44)];
            inputStream.read(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(inputStream);
        }
        return data;
    }
}
