/*
 * Implements the audio editing operations: crop, insert-merge, background mixing, silence removal,
 * gain and speed adjustment, denoising and fading, all over WAV sample data that follows a 44-byte
 * header. Each editing method first computes sizes and builds a DestFileWriter for the
 * destination. It then builds a ReadDataListener whose callbacks transform each chunk ByteReader
 * delivers, write it and report progress, and hands the reading to doEditTask, which runs it on a
 * single-thread executor. Multi-segment edits call ByteReader several times with one listener, and
 * a one-element boolean flag lets only the last read finish the file. cancelEdit sets the shared
 * interrupt flag and shuts the executor down, and prepareEdit must clear that flag before any
 * later edit can start.
 */
package com.eldarix.media.audio.editor.core.impl;

import com.eldarix.media.audio.editor.AudioEditor;
import com.eldarix.media.audio.editor.AudioEditorBase;
import com.eldarix.media.audio.editor.core.IAudioEditorCore;
import com.eldarix.media.audio.editor.core.processor.Denoiser;
import com.eldarix.media.audio.editor.core.processor.Fader;
import com.eldarix.media.audio.editor.core.processor.Gainer;
import com.eldarix.media.audio.editor.core.processor.Speeder;
import com.eldarix.media.audio.editor.core.processor.VADetector;
import com.eldarix.media.audio.editor.core.processor.VADetector.VADetectorListener;
import com.eldarix.media.audio.editor.listener.AudioDataProgressListener;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.audio.editor.utils.ByteReader;
import com.eldarix.media.audio.editor.utils.ByteReader.ReadDataListener;
import com.eldarix.media.audio.editor.utils.ByteUtil;
import com.eldarix.media.audio.editor.utils.DestFileWriter;
import com.eldarix.media.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioEditorCoreImpl implements IAudioEditorCore {

    private static final String LOG_TAG = "AudioEditorCore";

    /**
     * Executor of the most recent task: doEditTask replaces it on every call, so cancelEdit can
     * only reach the last one, and cancelEdit nulls it after shutdown.
     */
    private ExecutorService executor = null;
    /**
     * Set by cancelEdit and cleared only by prepareEdit; while it is set, doEditTask rejects new
     * tasks and multi-segment edits stop between their reads.
     */
    private boolean isEditInterrupted = false;

    /**
     * Copies either the span from cropStartIndex to cropEndIndex or, when isCutOff is set,
     * everything outside that span, using the same byte units as the header-less file length.
     */
    @Override
    public void cropAudio(DecodeInfo origDecodeInfo, long cropStartIndex, long cropEndIndex,
                          boolean isCutOff, boolean isFullAudio,
                          DecodeInfo destDecodeInfo, AudioDataProgressListener listener) {
        final String origWavPath = origDecodeInfo.wavPath;

        //原wav文件长度
        final int origTotalSize = (int) (new File(origWavPath).length() - 44);

        //裁剪后，新生成的音频文件总长度
        final int[] destSize = {0};
        //记录当前已经处理的音频文件长度
        final int[] progressSize = {0};

        // destSize is used only as the progress total. Example with 100000 data bytes and a crop
        // of 20000 to 30000: cut-off gives 90000 and a normal crop gives 10000. isFullAudio
        // reports the whole length, but the read range is still the crop span.
        if (isCutOff) {
            destSize[0] = (int) (origTotalSize - (cropEndIndex - cropStartIndex));
        } else if (isFullAudio) {
            destSize[0] = origTotalSize;
        } else {
            destSize[0] = (int) (cropEndIndex - cropStartIndex);
        }

        //文件写入器
        DestFileWriter fileWriter = new DestFileWriter(destDecodeInfo);

        // Set to true just before the final readWavFile call, so the onReadFinished that follows
        // the leading segment of a cut-off does nothing, and only the last read finishes the
        // writer and reports onFinish. A one-element array lets the lambda and the listener share
        // and change it.
        final boolean[] isCutOffFinishedButMidFinished = {false};

        //读取结果回调接口
        ReadDataListener readDataListener = new ReadDataListener() {
            @Override
            public void onReadData(byte[] bytes) {

                // Chunks are written in arrival order, so a cut-off produces the leading segment
                // immediately followed by the trailing segment.
                fileWriter.writeAudioData(bytes);

                // The count runs on across both segments of a cut-off, so progress climbs toward
                // destSize instead of restarting for the second read.
                progressSize[0] += bytes.length;
                if (listener != null) {
                    listener.onProgress(destSize[0], progressSize[0], bytes);
                }
            }

            @Override
            public void onReadFinished() {
                // Both reads share this callback, so the flag decides which finish closes the
                // destination file.
                if (isCutOffFinishedButMidFinished[0]) {
                    fileWriter.writeFinish();

                    LogUtils.d("[音频修剪]文件写入完成");
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }

            @Override
            public void onReadCancel(long cancelledIndex) {
                LogUtils.d("[音频修剪]操作被取消");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };


        //开启裁剪任务
        doEditTask(() -> {
            //使用wav采样率进行读取
            int readBufSize = origDecodeInfo.channel * 2048 * origDecodeInfo.bitsPerSample / 8;

            // The buffer holds 2048 sample frames, e.g. stereo 16-bit gives 2 * 2048 * 16 / 8 =
            // 8192 bytes per chunk.
            if (isCutOff) {
                //取反的情况，需要对音频数据做两段处理

                //前段数据处理
                isCutOffFinishedButMidFinished[0] = false;
                // Leading segment: from the start of the data up to cropStartIndex.
                ByteReader.readWavFile(origDecodeInfo, readBufSize, 0, cropStartIndex, readDataListener);

                // Checked between the two reads so that a cancel during the first read skips the
                // second one; the finish flag is still false then, so nothing finalizes the file.
                if (isEditInterrupted) {
                    return;
                }

                //后段数据处理
                isCutOffFinishedButMidFinished[0] = true;
                // Trailing segment: from cropEndIndex to the end of the original data.
                ByteReader.readWavFile(origDecodeInfo, readBufSize, cropEndIndex, origTotalSize, readDataListener);

            } else {
                //剪裁的区域是一整段的，不用两段分别处理了
                isCutOffFinishedButMidFinished[0] = true;
                // Crop or full-audio case: one contiguous read of the selected span.
                ByteReader.readWavFile(origDecodeInfo, readBufSize, cropStartIndex, cropEndIndex, readDataListener);
            }

        }, listener);
    }

    /**
     * Produces original[0, insertIndex) + inserted[insertStartIndex, insertEndIndex) +
     * original[insertIndex, end). Example: 50000 original bytes, insertIndex 20000 and an insert
     * range of 1000 to 6000 give 20000 + 5000 + 30000 = 55000 bytes, which equals destTotalSize.
     */
    @Override
    public void mergeAudio(DecodeInfo origDecodeInfo, long insertIndex,
                           DecodeInfo insertDecodeInfo, long insertStartIndex, long insertEndIndex,
                           DecodeInfo destDecodeInfo, AudioDataProgressListener listener) {
        String origWavPath = origDecodeInfo.wavPath;
        String insertWavPath = insertDecodeInfo.wavPath;

        //原音频文件总长度（不包含wav文件头）
        final int origTotalSize = (int) (new File(origWavPath).length() - 44);

        //插入音频put进来的长度
        final int insertTrimSize = (int) (insertEndIndex - insertStartIndex);

        //拼接后的音频总长度（不包含wav文件头）
        final int destTotalSize = (int) (origTotalSize + insertTrimSize);


        //记录当前已经处理的音频文件长度
        final int[] progressSize = {0};

        //文件写入器
        DestFileWriter fileWriter = new DestFileWriter(destDecodeInfo);

        // Stays false through the head and middle reads and becomes true only before the tail
        // read, so only the third onReadFinished finishes the writer.
        final boolean[] isInsertBeforeFinished = {false};

        ReadDataListener readDataListener = new ReadDataListener() {
            @Override
            public void onReadData(byte[] bytes) {

                fileWriter.writeAudioData(bytes);

                progressSize[0] += bytes.length;
                if (listener != null) {
                    listener.onProgress(destTotalSize, progressSize[0], bytes);
                }
            }

            @Override
            public void onReadFinished() {
                if (isInsertBeforeFinished[0]) {
                    fileWriter.writeFinish();

                    LogUtils.d("[音频拼接]文件写入完成");
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }

            @Override
            public void onReadCancel(long cancelledIndex) {
                LogUtils.d("[音频拼接]操作被取消");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };

        //开启拼接任务
        doEditTask(() -> {
            //使用wav采样率进行读取
            int readBufSize = origDecodeInfo.channel * 2048 * origDecodeInfo.bitsPerSample / 8;

            //********************************
            //*******   前段数据处理   ********
            //********************************
            isInsertBeforeFinished[0] = false;

            LogUtils.d("处理插入前的原wav数据，长度===" + insertIndex);

            // Head: original data before the insertion point. The buffer size comes from the
            // original's format and is also used for the inserted file's read.
            ByteReader.readWavFile(origDecodeInfo, readBufSize, 0, insertIndex, readDataListener);

            // Interrupt checks between the three reads keep a cancel from starting the next
            // segment.
            if (isEditInterrupted) {
                return;
            }
            //********************************
            //*******   中段数据处理   ********
            //********************************
            LogUtils.d("处理插入的wav数据，长度===" + (insertEndIndex - insertStartIndex));
            // Middle: the selected range of the inserted file, appended right after the head.
            ByteReader.readWavFile(insertDecodeInfo, readBufSize, insertStartIndex, insertEndIndex, readDataListener);

            if (isEditInterrupted) {
                return;
            }
            //********************************
            //*******   后段数据处理   ********
            //********************************
            isInsertBeforeFinished[0] = true;

            LogUtils.d("处理插入后的原wav数据，长度===" + (origTotalSize - insertIndex));

            // Tail: the rest of the original from insertIndex to its end.
            ByteReader.readWavFile(origDecodeInfo, readBufSize, insertIndex, origTotalSize, readDataListener);


        }, listener);
    }

    /**
     * Adds the background samples, scaled by bgVolumePercent, to the original samples chunk by
     * chunk, starting from bgStartIndex in the background. The background wraps around to that
     * start when it runs out, and the output has the original's length.
     */
    @Override
    public void mixAudio(DecodeInfo origDecodeInfo, DecodeInfo bgDecodeInfo,
                         int bgVolumePercent, long bgStartIndex,
                         DecodeInfo destDecodeInfo, AudioDataProgressListener listener) {

        //原音频文件路径
        String origWavPath = origDecodeInfo.wavPath;
        //背景wav文件路径（混合的音频文件）
        String bgWavPath = bgDecodeInfo.wavPath;

        //原音频文件总长度（不包含wav文件头）
        final long origTotalSize = (new File(origWavPath).length() - 44);

        //记录当前已经处理的音频文件长度
        final int[] progressSize = {0};


        // The background is read by seeking per chunk, while the original is streamed through
        // ByteReader.
        RandomAccessFile bgRaf = null;
        try {
            bgRaf = new RandomAccessFile(bgWavPath, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //文件写入器
        DestFileWriter fileWriter = new DestFileWriter(destDecodeInfo);

        // Percent to factor, e.g. 50 becomes 0.5.
        float bgVolume = bgVolumePercent / 100.0f;

        // readSnippetIndex counts original chunks for progress. readSnippetBgIndex counts
        // background chunks since the last wrap. bgSkip is the number of bytes already taken from
        // the background start at that wrap.
        final int[] readSnippetIndex = {0}; // 读取音频的第几段（原音频）
        final int[] readSnippetBgIndex = {0};//读取背景文件数据的第几段
        final long[] bgSkip = {0};//跳过背景音的开始位置


        // Bytes per sample frame, e.g. 4 for stereo 16-bit, so readBufSize is 8192.
        int bytesPerSample = origDecodeInfo.channel * origDecodeInfo.bitsPerSample / 8;
        final int readBufSize = bytesPerSample * 2048;

        RandomAccessFile finalBgRaf = bgRaf;
        ReadDataListener readDataListener = new ReadDataListener() {
            @Override
            public void onReadData(byte[] bytes) {

                //将原音频转成浮点数值列表
                float[] samples = ByteUtil.bytes2Floats(bytes);
                // Stays all zeros if the background read throws, in which case the chunk is
                // written with only the original samples.
                float[] bgSamples = new float[samples.length];
                try {
                    // Offset = bgStartIndex + header + bgSkip + chunk * readBufSize. Example:
                    // bgStartIndex 0, bgSkip 0 and chunk 3 of 8192 bytes give 44 + 24576.
                    finalBgRaf.seek(bgStartIndex + 44 + bgSkip[0] + (long) readBufSize * readSnippetBgIndex[0]);
                    byte[] bgData = new byte[bytes.length];

                    int readBgLen = finalBgRaf.read(bgData);//如果文件结尾处不够 bytes.length ，则读到的会小于 bytes.length

                    //一个bufferSize中数据数据取不够的情况，要重新新循环读取一遍
                    if (readBgLen < bytes.length) {
                        //如果没有读取到一帧，那么结尾部分需要重新文件头读取字节，在放到buf中去。
                        readBgLen = Math.max(readBgLen, 0);
                        // Wrap example: an 8192-byte chunk with only 3000 background bytes left
                        // gives bgSkip 5192. Those bytes are copied from the background start into
                        // bgData[3000..], and the index of -1 becomes 0 after the increment, so
                        // the next seek lands 5192 bytes past the start.
                        readSnippetBgIndex[0] = -1;
                        bgSkip[0] = bytes.length - readBgLen;

                        finalBgRaf.seek(bgStartIndex + 44);

                        byte[] bytes1 = new byte[(int) bgSkip[0]];
                        finalBgRaf.read(bytes1);
                        System.arraycopy(bytes1, 0, bgData, readBgLen, (int) bgSkip[0]);

                    }

                    bgSamples = ByteUtil.bytes2Floats(bgData);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                //合并两个音频文件
                float[] mergedSamples = new float[samples.length];
                for (int k = 0; k < samples.length; k++) {
                    // Each output sample is the original sample plus the scaled background sample
                    // at the same position.
                    mergedSamples[k] = samples[k] + bgSamples[k] * bgVolume;

                    if (listener != null) {
                        // Per-sample progress with null data, followed by one report per chunk
                        // below that carries the mixed bytes.
                        listener.onProgress((int) origTotalSize, readSnippetIndex[0] * readBufSize + bytesPerSample * k, null);

                    }
                }

                byte[] mixedBytes = ByteUtil.floats2Bytes(mergedSamples);

                fileWriter.writeAudioData(mixedBytes);

                progressSize[0] += bytes.length;
                if (listener != null) {
                    listener.onProgress((int) origTotalSize, progressSize[0], mixedBytes);
                }

                // Both indices advance once per chunk so the next background seek lines up with
                // the next original chunk.
                readSnippetIndex[0]++;
                readSnippetBgIndex[0]++;
            }

            @Override
            public void onReadFinished() {
                // Finishing closes the background reader and deletes the background WAV, so
                // bgDecodeInfo's wav file is used up by this call.
                fileWriter.writeFinish();

                //关闭混音音频读取
                try {
                    finalBgRaf.close();
                    //删除混音wav文件
                    if (new File(bgWavPath).exists()) {
                        new File(bgWavPath).delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                LogUtils.d("[音频混合]文件写入完成");
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onReadCancel(long cancelledIndex) {
                //关闭混音音频读取
                try {
                    // Cancel performs the same close and delete as finishing before it reports
                    // onCancel.
                    finalBgRaf.close();
                    //删除混音wav文件
                    if (new File(bgWavPath).exists()) {
                        new File(bgWavPath).delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtils.d("[音频混合]操作被取消");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };


        //开启混音任务
        doEditTask(() -> {
            // A single read over the whole original; the background reads happen inside
            // onReadData.
            ByteReader.readWavFile(origDecodeInfo, readBufSize, readDataListener);


        }, listener);
    }

    /**
     * Detects voice on a separate mono decode of the source and copies the matching chunks of the
     * original WAV, dropping silent chunks. A chunk that follows a voiced chunk is written without
     * detection, and a silent chunk is held until the next one: a voiced chunk writes the held
     * chunk first, while another silent chunk replaces it. Trace for chunks V S S S V: 0 and 1 are
     * written, 2 is dropped, then 3 and 4 are written.
     */
    @Override
    public void deleteAudioBlank(DecodeInfo origDecodeInfo,
                                 DecodeInfo destDecodeInfo, AudioDataProgressListener listener,
                                 VADetectorListener vadListener) {

        //VAD检测数据要求单声道
        String decodeVadWavPath = AudioEditorBase.tmpWavPath(origDecodeInfo.origPath + "_detect");

        // Detection copy, deleted again on finish or cancel.
        DecodeInfo origVadDecodeInfo = AudioEditor.getInstance().getDecodeInfo(origDecodeInfo.origPath, decodeVadWavPath, 48000, 1, 32);

        //检测用音频文件总长度（不包含wav文件头）
        final int origTotalSize = (int) (new File(origVadDecodeInfo.wavPath).length() - 44);

        //记录当前已经处理的音频文件长度
        final int[] progressSize = {0};

        //文件写入器
        DestFileWriter fileWriter = new DestFileWriter(destDecodeInfo);

        //上一个音频片段的vad标签
        final boolean[] isLastVadTrue = {false};
        final int[] readSnippetIndex = {0};
        final byte[][] originData = {null};

        final byte[][] lastBuffer = {null};
        final byte[][] originLastBuffer = {null};
        final boolean[] isWriteLast = {false};

        VADetector.init(origVadDecodeInfo, 3);
        // Chunk size handed to readWavFile for the detection stream.
        int frameLen = VADetector.frameLength() * 25;
        // Size of the matching chunk in the original file, so detection chunk n maps to original
        // bytes starting at 44 + n * origBufferSize.
        int origBufferSize = origDecodeInfo.channel * frameLen * (origDecodeInfo.bitsPerSample / 32);
        RandomAccessFile originRaf = null;
        try {
            originRaf = new RandomAccessFile(origDecodeInfo.wavPath, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Without the original file nothing is started and no listener callback fires.
        if (originRaf == null) {
            return;
        }
        RandomAccessFile finalOriginRaf = originRaf;
        ReadDataListener readDataListener = new ReadDataListener() {
            @Override
            public void onReadData(byte[] bytes) {

                try {
                    //检测用的是重新解码的音频，所以需要从原音频重新读取对应片段
                    finalOriginRaf.seek((long) origBufferSize * readSnippetIndex[0] + 44);
                    byte[] buffer = new byte[origBufferSize];
                    int readLen = finalOriginRaf.read(buffer);
                    // Copying only readLen bytes keeps a short final chunk from writing padding.
                    originData[0] = new byte[readLen];
                    System.arraycopy(buffer, 0, originData[0], 0, readLen);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Progress counts detection-stream bytes against the detection file's length.
                progressSize[0] += bytes.length;

                //根据 isLastVadTrue 标签来决定是否直接给当前片段打 true
                if (isLastVadTrue[0]) {
                    fileWriter.writeAudioData(originData[0]);
                    isWriteLast[0] = true;
                    LogUtils.d(String.format("音频片段[%s]vad===上一片段有声，当前片段不判断，直接写入", readSnippetIndex[0]));
                    isLastVadTrue[0] = false;
                } else {
                    //检测当前片段有无人声
                    int[] result = VADetector.detect(bytes);
                    // Majority vote over the per-frame results, with ties counted as silent, e.g.
                    // [1,1,0] is voiced and [1,0] is silent.
                    int vadTrueCount = 0;
                    int vadFalseCount = 0;
                    for (int j : result) {
                        if (j == 1) {
                            vadTrueCount++;
                        } else {
                            vadFalseCount++;
                        }
                    }

                    LogUtils.d(String.format("音频片段[%s]vad===%s, result: %s", readSnippetIndex[0], vadTrueCount > vadFalseCount, Arrays.toString(result)));

                    if (vadTrueCount > vadFalseCount) {

                        // A held silent chunk right before voice is written first, so each silent
                        // run keeps its last chunk before speech.
                        if (lastBuffer[0] != null) {
                            //处理上一片段录入
                            LogUtils.d("写入上一段无声片段");
                            fileWriter.writeAudioData(originLastBuffer[0]);
                            isWriteLast[0] = true;
                            listener.onProgress(origTotalSize, progressSize[0], lastBuffer[0]);
                            lastBuffer[0] = null;
                            originLastBuffer[0] = null;
                        }

                        //判断是有声的，直接写入
                        isLastVadTrue[0] = true;
                        LogUtils.d("写入当前片段");
                        fileWriter.writeAudioData(originData[0]);
                        listener.onProgress(origTotalSize, progressSize[0], bytes);
                    } else {
                        //判断是无声的，暂存片段，进入下一个片段进行判断
                        LogUtils.d("当前片段无声，临时保存数据，供下一片段判断");
                        // Replacing the held buffers discards the silent chunk held before, which
                        // is the case reported below.
                        lastBuffer[0] = bytes.clone();
                        originLastBuffer[0] = originData[0].clone();

                        isLastVadTrue[0] = false;
                        listener.onProgress(origTotalSize, progressSize[0], null);

                        // isWriteLast is false here only when the previous chunk was silent and
                        // held, not written, and it has now been replaced. Its index is therefore
                        // reported as dropped.
                        if (!isWriteLast[0] && readSnippetIndex[0] > 0) {

                            vadListener.onVADetected(readSnippetIndex[0] - 1, false);
                        }
                        isWriteLast[0] = false;
                    }
                }

                readSnippetIndex[0]++;
            }

            @Override
            public void onReadFinished() {
                fileWriter.writeFinish();

                //关闭音频读取
                try {
                    finalOriginRaf.close();
                    //删除检测用的wav文件
                    if (new File(decodeVadWavPath).exists()) {
                        new File(decodeVadWavPath).delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtils.d("[删除空白]文件写入完成");
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onReadCancel(long cancelledIndex) {
                LogUtils.d("[删除空白]操作被取消");
                try {
                    finalOriginRaf.close();
                    //删除检测用的wav文件
                    if (new File(decodeVadWavPath).exists()) {
                        new File(decodeVadWavPath).delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };

        // Detection runs on the worker thread; VADetector was initialised on the caller's thread
        // before the listener was built.
        doEditTask(() -> {
            ByteReader.readWavFile(origVadDecodeInfo, frameLen, readDataListener);
            VADetector.free();
        }, listener);
    }

    /**
     * Applies gain and then speed change to each chunk. Gain is used only when playGain is
     * positive, and speed change only when playSpeed differs from 1.0.
     */
    @Override
    public void adjustAudio(DecodeInfo origDecodeInfo, int playGain, float playSpeed,
                            DecodeInfo destDecodeInfo, AudioDataProgressListener listener) {

        //原wav文件路径
        final String origWavPath = origDecodeInfo.wavPath;

        //原wav文件的文件总长度（不包含文件头）
        final int origTotalSize = (int) (new File(origWavPath).length() - 44);

        //记录当前已经处理的音频文件长度
        final int[] progressSize = {0};

        //文件写入器
        DestFileWriter fileWriter = new DestFileWriter(destDecodeInfo);

        //读取结果回调接口
        ReadDataListener readDataListener = new ReadDataListener() {
            @Override
            public void onReadData(byte[] bytes) {
                // Processors work on a copy, so ByteReader's buffer is left untouched.
                byte[] processedBytes = bytes.clone();
                if (playGain > 0) {
                    processedBytes = Gainer.gain(processedBytes, 3, playGain);
                }

                if (playSpeed != 1.0f) {
                    processedBytes = Speeder.speed(processedBytes);
                }


                //音频文件写入
                fileWriter.writeAudioData(processedBytes);

                // Progress counts input bytes against origTotalSize, independent of the processed
                // chunk's length.
                progressSize[0] += bytes.length;
                if (listener != null) {
                    listener.onProgress(origTotalSize, progressSize[0], processedBytes);
                }
            }

            @Override
            public void onReadFinished() {

                // Trailing data is taken from Gainer only when gain is enabled; otherwise an empty
                // array is written before the file is finished.
                byte[] lastFrame = new byte[0];

                if (playGain > 0) {
                    lastFrame = Gainer.gainLastFrame();

                    if (playSpeed != 1.0f) {
                        lastFrame = Speeder.speed(lastFrame);
                    }
                }


                fileWriter.writeAudioData(lastFrame);
                fileWriter.writeFinish();

                LogUtils.d("[音频调整]文件写入完成");
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onReadCancel(long cancelledIndex) {
                LogUtils.d("[音频调整]操作被取消");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };

        //开启音频调整任务
        doEditTask(() -> {
            // Speeder is initialised with the speed before the reads whose callbacks call
            // Speeder.speed, and freed after readWavFile returns.
            Speeder.init(origDecodeInfo, playSpeed);

            //使用wav采样率进行读取
            int readBufSize = origDecodeInfo.channel * 2048 * origDecodeInfo.bitsPerSample / 8;
            ByteReader.readWavFile(origDecodeInfo, readBufSize, readDataListener);

            Speeder.free();
        }, listener);
    }

    /**
     * Passes each chunk through Denoiser.denoise and appends Denoiser.denoiseLastFrame before the
     * file is finished.
     */
    @Override
    public void denoiseAudio(DecodeInfo origDecodeInfo, int lv, DecodeInfo destDecodeInfo, AudioDataProgressListener listener) {
        //原wav文件路径
        final String origWavPath = origDecodeInfo.wavPath;

        //原wav文件的文件总长度（不包含文件头）
        final int origTotalSize = (int) (new File(origWavPath).length() - 44);

        //记录当前已经处理的音频文件长度
        final int[] progressSize = {0};


        //文件写入器
        DestFileWriter fileWriter = new DestFileWriter(destDecodeInfo);

        ReadDataListener readDataListener = new ReadDataListener() {
            @Override
            public void onReadData(byte[] bytes) {
                byte[] processedBytes = Denoiser.denoise(bytes.clone());


                //音频文件写入
                fileWriter.writeAudioData(processedBytes);

                progressSize[0] += bytes.length;
                if (listener != null) {
                    listener.onProgress(origTotalSize, progressSize[0], processedBytes);
                }
            }

            @Override
            public void onReadFinished() {
                byte[] lastFrame = Denoiser.denoiseLastFrame();
                fileWriter.writeAudioData(lastFrame);

                fileWriter.writeFinish();

                LogUtils.d("[音频降噪]文件写入完成");
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onReadCancel(long cancelledIndex) {
                LogUtils.d("[音频降噪]操作被取消");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };

        //开启降噪任务
        doEditTask(() -> {
            //使用wav采样率进行读取
            int readBufSize = origDecodeInfo.channel * 2048 * origDecodeInfo.bitsPerSample / 8;
            ByteReader.readWavFile(origDecodeInfo, readBufSize, readDataListener);

        }, listener);
    }

    /**
     * Chunks lying wholly between fadeInIndex and fadeOutIndex are written unchanged; any chunk
     * that reaches before the fade-in point or past the fade-out point goes through Fader along
     * with its start offset.
     */
    @Override
    public void fadeAudio(DecodeInfo origDecodeInfo, long fadeInIndex, long fadeOutIndex, DecodeInfo destDecodeInfo, AudioDataProgressListener listener) {
        //原wav文件路径
        final String origWavPath = origDecodeInfo.wavPath;

        //原wav文件的文件总长度（不包含文件头）
        final int origTotalSize = (int) (new File(origWavPath).length() - 44);

        //记录当前已经处理的音频文件长度
        final int[] progressSize = {0};

        //使用wav采样率进行读取
        final int readBufSize = origDecodeInfo.channel * 2048 * origDecodeInfo.bitsPerSample / 8;

        final int[] readSnippetIndex = {0}; // 读取音频的第几段

        //文件写入器
        DestFileWriter fileWriter = new DestFileWriter(destDecodeInfo);

        //读取结果回调接口
        ReadDataListener readDataListener = new ReadDataListener() {
            @Override
            public void onReadData(byte[] bytes) {
                byte[] processedBytes = bytes.clone();

                long sIndex = (long) readSnippetIndex[0] * readBufSize;
                long eIndex = (long) (readSnippetIndex[0] + 1) * readBufSize;
                // Example with 8192-byte chunks, fade-in at 20000 and fade-out at 80000: chunk 2
                // (16384 to 24576) is faded, chunk 5 (40960 to 49152) is not, and chunk 9 (73728
                // to 81920) is faded.
                boolean needFade = sIndex < fadeInIndex || eIndex > fadeOutIndex;

                if (needFade) {
                    // Fader receives the total length from origDecodeInfo, the bytes per sample
                    // and the chunk's absolute start offset so it can place the chunk on the fade
                    // curve.
                    processedBytes = Fader.fade(origDecodeInfo.length, origDecodeInfo.bitsPerSample / 8, processedBytes, sIndex, fadeInIndex, fadeOutIndex);
                }

                //音频文件写入
                fileWriter.writeAudioData(processedBytes);

                progressSize[0] += bytes.length;
                if (listener != null) {
                    listener.onProgress(origTotalSize, progressSize[0], processedBytes);
                }

                readSnippetIndex[0]++;
            }

            @Override
            public void onReadFinished() {
                fileWriter.writeFinish();

                LogUtils.d("[音频渐强渐弱]文件写入完成");
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onReadCancel(long cancelledIndex) {
                LogUtils.d("[音频渐强渐弱]操作被取消");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };

        //开启渐强渐弱任务
        doEditTask(() -> {
            ByteReader.readWavFile(origDecodeInfo, readBufSize, readDataListener);
        }, listener);
    }

    /**
     * Sets the flag first so running multi-part edits stop between segments and any later
     * doEditTask cancels at once. The loop keeps calling shutdownNow until the worker has
     * terminated, so this call blocks until the running task ends.
     */
    @Override
    public void cancelEdit() {
        isEditInterrupted = true;

        if (executor != null) {
            while (!executor.isTerminated()) {
                executor.shutdownNow();

                LogUtils.d("正在执行的任务未完成，执行中断操作");
            }
            executor = null;
        }
    }

    /**
     * Must be called after cancelEdit before a new edit; otherwise doEditTask reports onCancel
     * without running anything.
     */
    @Override
    public void prepareEdit() {
        isEditInterrupted = false;
    }

    /**
     * 执行音频编辑任务
     */
    private void doEditTask(Runnable task, AudioDataProgressListener listener) {
        if (isEditInterrupted) {
            listener.onCancel();
            LogUtils.d("操作在未执行线程任务前已被中断");
            return;
        }

        executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        executor.shutdown();
    }
}
