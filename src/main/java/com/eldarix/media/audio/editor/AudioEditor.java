/*
 * Runs audio edits on a background executor through one shared singleton: crop, split, insert,
 * mix, blank removal, volume and tempo adjustment, denoising and fades. Every public operation
 * follows the same path. It reports onStart on the caller's thread, then decodes the input into a
 * DecodeInfo that holds a WAV path and format figures. It stops with onCancel if cancelEdit has
 * run, then turns millisecond arguments into byte offsets with byteRate and points origPath at the
 * destination. Finally it initialises the static AudioEncoder and hands the work to the
 * IAudioEditorCore, whose AudioDataProgressListener callbacks forward frames and progress, free
 * the encoder, and call deleteTmpFile on finish. The core, the encoder and the interrupt flag are
 * all static, so every operation shares them.
 */
package com.eldarix.media.audio.editor;

import com.eldarix.media.AppExecutors;
import com.eldarix.media.audio.editor.core.IAudioEditorCore;
import com.eldarix.media.audio.editor.core.impl.AudioEditorCoreImpl;
import com.eldarix.media.audio.editor.core.processor.VADetector;
import com.eldarix.media.audio.editor.listener.AudioDataProgressListener;
import com.eldarix.media.audio.editor.listener.AudioEditorProgressListener;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.audio.editor.utils.AudioEncoder;
import com.eldarix.media.audio.editor.utils.AudioInfo;
import com.eldarix.media.utils.LogUtils;

import java.io.File;

/**
 * Singleton facade obtained through getInstance. Each edit method returns at once and reports only
 * through the AudioEditorProgressListener it is given, with each callback tagged by a Constants
 * context id.
 */
public class AudioEditor extends AudioEditorBase {
    private static final String LOG_TAG = AudioEditor.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile AudioEditor mInstance = null;
    /**
     * Core that does the sample processing. It is created once, together with mInstance, inside
     * the lock, and it is used by every operation and by cancelEdit.
     */
    static IAudioEditorCore audioEditorCore;
    /**
     * Cancellation flag shared by all operations. cancelEdit sets it and every getInstance call
     * clears it, so a cancel only affects tasks that check the flag before the next getInstance
     * call.
     */
    private static boolean isEditInterrupted = false;

    /**
     * Private, so the only instance is the one that getInstance builds.
     */
    private AudioEditor() {

    }

    /**
     * Returns the singleton, building it and its core on first use. On every call it also runs
     * prepareEdit on the core and clears isEditInterrupted, so fetching the instance after
     * cancelEdit re-arms the editor.
     */
    public static AudioEditor getInstance() {
        // The unsynchronised first check skips the lock once the instance exists.
        if (mInstance == null) {
            synchronized (AudioEditor.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance and a core.
                if (mInstance == null) {
                    mInstance = new AudioEditor();
                    // The core is created only here, so audioEditorCore is null until the first
                    // getInstance call.
                    audioEditorCore = new AudioEditorCoreImpl();
                    LogUtils.d("初始化音频处理工具类实例");
                }
            }
        }
        // Runs outside the lock on every call, not just the first, so each fetch resets the core
        // for a new edit.
        audioEditorCore.prepareEdit();
        isEditInterrupted = false;
        return mInstance;
    }

    /**
     * 裁剪音频
     *
     * @param audioPath 原始音频路径
     * @param startMs   裁剪起始毫秒数
     * @param endMs     裁剪结束毫秒数
     * @param isCutOff    whether the range is removed rather than kept
     * @param isFullAudio whether the output is sized as the whole input
     * @param destPath  裁剪后的目标音频路径
     * @param listener  回调监听
     */
    public void cropAudio(String audioPath, long startMs, long endMs,
                          boolean isCutOff, boolean isFullAudio, String destPath,
                          final AudioEditorProgressListener listener) {
        // Id that tags every callback of this operation, so one listener can tell operations
        // apart.
        final int contextId = Constants.AUDIO_EDIT_CUT;
        // onStart is sent synchronously on the calling thread before the task is queued, so it
        // always comes before any background callback.
        if (listener != null) {
            listener.onStart(contextId);
        }
        // Everything below runs as a task on AppExecutors.runDbIO. An exception thrown while
        // decoding or starting the core is caught at the end and sent as onError with the
        // exception's text.
        AppExecutors.runDbIO(() -> {
            try {
                // Decoding comes before the interrupt check, so a cancelEdit issued during
                // decoding is seen here and the core is never started.
                final DecodeInfo decodeInfo = getDecodeInfo(audioPath);
                if (isEditInterrupted) {
                    if (listener != null) {
                        listener.onCancel(contextId);
                    }
                    return;
                }
                // When decoding gives null, the task ends with no onComplete, onCancel or onError
                // after the onStart already sent.
                if (decodeInfo != null) {
                    String wavPath = decodeInfo.wavPath;
                    LogUtils.d("开始裁剪音频===" + wavPath);
                    LogUtils.d("wav文件长度===" + new File(wavPath).length());
                    // Millisecond positions become byte offsets into the decoded PCM, multiplying
                    // before dividing by 1000 to keep sub-second precision. For example, byteRate
                    // 176400 and startMs 2500 give 176400 * 2500 / 1000 = 441000 bytes.
                    long startPosition = decodeInfo.byteRate * startMs / 1000;
                    long endPosition = decodeInfo.byteRate * endMs / 1000;
                    LogUtils.d(String.format("裁剪开始位置===%s字节处", startPosition));
                    LogUtils.d(String.format("裁剪结束位置===%s字节处", endPosition));
                    //生成输出文件
                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);
                    // The static encoder is set up after origPath holds the destination. It is
                    // released only in onFinish or onCancel below, so its lifetime spans the whole
                    // asynchronous core call.
                    AudioEncoder.init(decodeInfo);
                    // decodeInfo is both the source and the output description here. The flags go
                    // to the core unchanged, and the byte range is not checked against the file
                    // length in this method.
                    audioEditorCore.cropAudio(decodeInfo, startPosition, endPosition, isCutOff, isFullAudio, decodeInfo,
                            new AudioDataProgressListener() {
                                @Override
                                public void onProgress(int total, int current, byte[] buffer) {
                                    // Frame data is forwarded only when the core supplies a
                                    // buffer, but progress is forwarded on every callback, using
                                    // the core's own total.
                                    if (listener != null) {
                                        if (buffer != null) {
                                            listener.onFrameData(contextId, decodeInfo.sampleRate, buffer);
                                        }
                                        listener.onProgress(contextId, current, total);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    LogUtils.d("音频裁剪完成");
                                    // Once the edit succeeds, the caller's input path, not the
                                    // decoded WAV path, is passed to deleteTmpFile.
                                    deleteTmpFile(audioPath);
                                    // The encoder is released before onComplete, so it is already
                                    // free when the caller learns of completion.
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onComplete(contextId);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    LogUtils.d("音频裁剪操作被取消");
                                    // Cancelling frees the encoder but skips deleteTmpFile.
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onCancel(contextId);
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                // Covers failures up to the point the core call returns, not failures reported
                // later through the core's callbacks.
                if (listener != null) {
                    listener.onError(contextId, e.toString());
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * 拆分音频
     *
     * @param audioPath 原始音频路径
     * @param splitMs   拆分毫秒数
     * @param destPath1 拆分得到的音频文件1
     * @param destPath2 拆分得到的音频文件2
     * @param listener  回调监听
     */
    public void splitAudio(String audioPath, long splitMs, String destPath1, String destPath2, final AudioEditorProgressListener listener) {
        // First-half callbacks use this id, and the second half mostly uses AUDIO_EDIT_SPLIT_2.
        final int contextId = Constants.AUDIO_EDIT_SPLIT;
        if (listener != null) {
            listener.onStart(contextId);
        }
        AppExecutors.runDbIO(() -> {
            try {
                // The source is decoded once, and both halves read from this same decoded WAV.
                final DecodeInfo decodeInfo = getDecodeInfo(audioPath);
                if (isEditInterrupted) {
                    if (listener != null) {
                        listener.onCancel(contextId);
                    }
                    return;
                }
                if (decodeInfo != null) {
                    String wavPath = decodeInfo.wavPath;
                    LogUtils.d("开始拆分音频===" + wavPath);
                    LogUtils.d("wav文件长度===" + new File(wavPath).length());
                    // Length of the decoded WAV's data: the file size minus the canonical 44-byte
                    // WAV header. It marks the end of the second half and is the progress total
                    // for both halves.
                    final long wavLength = new File(wavPath).length() - 44;
                    // Split point in bytes. For example, byteRate 88200 and splitMs 4000 give
                    // 352800.
                    final long splitPosition = decodeInfo.byteRate * splitMs / 1000;
                    LogUtils.d(String.format("拆分位置===%s字节处", splitPosition));
                    //生成分离的音频1
                    final DecodeInfo decodeInfoCopy1 = (DecodeInfo) deepCopy(decodeInfo);
                    // Each half gets its own deep copy, so the two output paths live in separate
                    // objects while decodeInfo keeps describing the source WAV that both crops
                    // read.
                    decodeInfoCopy1.origPath = getDestPath(destPath1, decodeInfo);
                    final String srcPath1 = decodeInfoCopy1.origPath;
                    //生成分离的音频2
                    final DecodeInfo decodeInfoCopy2 = (DecodeInfo) deepCopy(decodeInfo);
                    decodeInfoCopy2.origPath = getDestPath(destPath2, decodeInfo);
                    final String srcPath2 = decodeInfoCopy2.origPath;
                    // The encoder is initialised once, here, for the first half. It is freed after
                    // the second half finishes, or when either half is cancelled.
                    AudioEncoder.init(decodeInfoCopy1);
                    // The first half is bytes 0 to splitPosition, kept rather than cut and sized
                    // to the range, and its output is described by decodeInfoCopy1.
                    audioEditorCore.cropAudio(decodeInfo, 0, splitPosition, false, false, decodeInfoCopy1,
                            new AudioDataProgressListener() {
                                @Override
                                public void onProgress(int total, int current, byte[] buffer) {
                                    if (listener != null) {
                                        if (buffer != null) {
                                            listener.onFrameData(contextId, decodeInfo.sampleRate, buffer);
                                        }
                                        // Progress uses wavLength as the total instead of the
                                        // core's total, so the first half fills only its share of
                                        // the bar. For example, a split at 352800 of 1411200 bytes
                                        // stops near 25%.
                                        listener.onProgress(contextId, current, (int) wavLength);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    LogUtils.d("音频[前半段]拆分完成");
                                    // Passes the first output path to deleteTmpFile.
                                    deleteTmpFile(srcPath1);
                                    if (listener != null) {
                                        // The first half's completion is reported under
                                        // AUDIO_EDIT_SPLIT before the second half starts, so a
                                        // caller receives two onComplete calls with different ids.
                                        listener.onComplete(contextId);
                                    }
                                    // The second crop starts inside the first crop's onFinish, so
                                    // the halves run one after the other and share the encoder
                                    // initialised with copy 1. It reads from splitPosition to
                                    // wavLength into decodeInfoCopy2.
                                    audioEditorCore.cropAudio(decodeInfo, splitPosition, wavLength, false, false,
                                            decodeInfoCopy2, new AudioDataProgressListener() {
                                                @Override
                                                public void onProgress(int total, int current, byte[] buffer) {
                                                    if (listener != null) {
                                                        if (buffer != null) {
                                                            listener.onFrameData(Constants.AUDIO_EDIT_SPLIT_2, decodeInfo.sampleRate, buffer);
                                                        }
                                                        // Adds splitPosition to the core's count so the
                                                        // shared bar carries on from where the first half
                                                        // ended. For example, current 1000 after a split at
                                                        // 352800 reports 353800 of wavLength.
                                                        listener.onProgress(Constants.AUDIO_EDIT_SPLIT_2, (int) (current + splitPosition), (int) wavLength);
                                                    }
                                                }

                                                @Override
                                                public void onFinish() {
                                                    LogUtils.d("音频[后半段]拆分完成");
                                                    // Passes the second output path to deleteTmpFile.
                                                    deleteTmpFile(srcPath2);
                                                    //在后半段音频处理完成后，才释放音频编码器
                                                    AudioEncoder.free();
                                                    if (listener != null) {
                                                        listener.onComplete(Constants.AUDIO_EDIT_SPLIT_2);
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                    LogUtils.d("音频[后半段]拆分操作被取消");
                                                    AudioEncoder.free();
                                                    if (listener != null) {
                                                        // Cancelling the second half reports under
                                                        // AUDIO_EDIT_SPLIT, not AUDIO_EDIT_SPLIT_2, and
                                                        // arrives after the first half has already sent
                                                        // onComplete.
                                                        listener.onCancel(contextId);
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onCancel() {
                                    LogUtils.d("音频[前半段]拆分操作被取消");
                                    // Cancelling the first half frees the encoder, and the second
                                    // crop is never started.
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onCancel(contextId);
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(contextId, e.toString());
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * 插入/合并音频。<br>
     * 把音频片段插入到原始音频里。
     *
     * @param originPath1 基准音频路径
     * @param startPos    插入到基准音频的位置（毫秒）
     * @param originPath2 插入音频路径
     * @param destPath    目标音频路径
     * @param listener    回调监听
     */
    public void insertAudio(String originPath1, long startPos, String originPath2, String destPath,
                            final AudioEditorProgressListener listener) {
        final int contextId = Constants.AUDIO_EDIT_INSERT;
        if (listener != null) {
            listener.onStart(contextId);
        }
        AppExecutors.runDbIO(() -> {
            try {
                DecodeInfo decodeInfo;
                DecodeInfo decodeInfo2;
                // Channel counts are read from the original files before decoding so that both
                // inputs can be decoded to a common layout.
                int channel = AudioInfo.getAudioInfo(originPath1).channel;
                int channel2 = AudioInfo.getAudioInfo(originPath2).channel;
                // When the counts match, each file is decoded as it is. Otherwise both are decoded
                // with 2 as the extra argument.
                if (channel == channel2) {
                    decodeInfo = getDecodeInfo(originPath1);
                    decodeInfo2 = getDecodeInfo(originPath2);
                } else {
                    //声道数不同时统一转换成双声道
                    decodeInfo = getDecodeInfo(originPath1, 2);
                    decodeInfo2 = getDecodeInfo(originPath2, 2);
                }
                if (isEditInterrupted) {
                    if (listener != null) {
                        listener.onCancel(contextId);
                    }
                    return;
                }
                // Both decodes must succeed. If either is null, the task ends with no further
                // callback.
                if (decodeInfo != null && decodeInfo2 != null) {
                    String wavPath = decodeInfo.wavPath;
                    // The insert position uses the base file's byteRate, so it is a byte offset
                    // into the base audio. For example, 1000 ms at 176400 gives 176400.
                    long originPos = decodeInfo.byteRate * startPos / 1000;
                    LogUtils.d(String.format("插入位置===%s字节处", originPos));
                    String wavPath2 = decodeInfo2.wavPath;
                    // The whole data section of the inserted file, minus the 44-byte header, is
                    // the range 0 to wavLength2 handed to mergeAudio.
                    long wavLength2 = new File(wavPath2).length() - 44;
                    LogUtils.d("开始插入/合并音频===" + wavPath);
                    LogUtils.d("插入wav文件===" + wavPath2);
                    //生成输出文件
                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);
                    AudioEncoder.init(decodeInfo);
                    // The base decodeInfo also serves as the output description, so the result
                    // follows the base file's format.
                    audioEditorCore.mergeAudio(decodeInfo, originPos, decodeInfo2, 0, wavLength2,
                            decodeInfo, new AudioDataProgressListener() {
                                @Override
                                public void onProgress(int total, int current, byte[] buffer) {
                                    if (listener != null) {
                                        if (buffer != null) {
                                            listener.onFrameData(contextId, decodeInfo.sampleRate, buffer);
                                        }
                                        listener.onProgress(contextId, current, total);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    LogUtils.d("音频插入/合并完成");
                                    // Once the merge succeeds, both input paths go to
                                    // deleteTmpFile.
                                    deleteTmpFile(originPath1);
                                    deleteTmpFile(originPath2);
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onComplete(contextId);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    LogUtils.d("音频插入/合并操作被取消");
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onCancel(contextId);
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(contextId, e.toString());
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * 混合音频
     *
     * @param mainPath   主音频
     * @param bgPath     背景音频
     * @param bgVolume   背景音量
     * @param startPos   混入时机（毫秒）
     * @param destPath   混合后目标音频
     * @param listener 回调监听
     */
    public void mixAudio(String mainPath, String bgPath, int bgVolume, final long startPos,
                         final String destPath, final AudioEditorProgressListener listener) {
        final int contextId = Constants.AUDIO_EDIT_MIX;
        if (listener != null) {
            listener.onStart(contextId);
        }
        AppExecutors.runDbIO(() -> {
            try {
                DecodeInfo decodeInfo;
                DecodeInfo decodeInfo2;
                // As in insertAudio, the channel counts decide whether both files are decoded with
                // 2 as the extra argument.
                int channel = AudioInfo.getAudioInfo(mainPath).channel;
                int channel2 = AudioInfo.getAudioInfo(bgPath).channel;
                if (channel == channel2) {
                    decodeInfo = getDecodeInfo(mainPath);
                    decodeInfo2 = getDecodeInfo(bgPath);
                } else {
                    //声道数不同时统一转换成双声道
                    decodeInfo = getDecodeInfo(mainPath, 2);
                    decodeInfo2 = getDecodeInfo(bgPath, 2);
                }
                if (isEditInterrupted) {
                    if (listener != null) {
                        listener.onCancel(contextId);
                    }
                    return;
                }
                if (decodeInfo != null && decodeInfo2 != null) {
                    String wavPath = decodeInfo.wavPath;
                    String wavPath2 = decodeInfo2.wavPath;
                    LogUtils.d("开始混合音频===" + wavPath);
                    LogUtils.d("原wav文件长度===" + new File(wavPath).length());
                    LogUtils.d("背景wav文件===" + wavPath2);
                    LogUtils.d("背景wav文件长度===" + new File(wavPath2).length());
                    // The background start is converted with the main file's byteRate. For
                    // example, startPos 500 at 176400 gives 88200 bytes.
                    long bgStartPos = decodeInfo.byteRate * startPos / 1000;
                    LogUtils.d("背景wav文件开始位置===" + bgStartPos);
                    //生成输出文件
                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);
                    AudioEncoder.init(decodeInfo);
                    // bgVolume goes to the core unchanged, and the main decodeInfo also serves as
                    // the output description.
                    audioEditorCore.mixAudio(decodeInfo, decodeInfo2, bgVolume, bgStartPos, decodeInfo,
                            new AudioDataProgressListener() {
                                @Override
                                public void onProgress(int total, int current, byte[] buffer) {
                                    if (listener != null) {
                                        if (buffer != null) {
                                            listener.onFrameData(contextId, decodeInfo.sampleRate, buffer);
                                        }
                                        //只在整千处回调进度
                                        if (current % 1000 == 0) {
                                            // Only counts divisible by 1000 reach the caller, for
                                            // example 2000 and 3000 but not 2500, while frame data
                                            // above is still sent on every callback.
                                            listener.onProgress(contextId, current, total);
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    LogUtils.d("音频混合完成");
                                    // Once mixing succeeds, both inputs go to deleteTmpFile.
                                    deleteTmpFile(mainPath);
                                    deleteTmpFile(bgPath);
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onComplete(contextId);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    LogUtils.d("音频混合操作被取消");
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onCancel(contextId);
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(contextId, e.toString());
                }
            }
        });
    }

    /**
     * 删除音频空白段落
     *
     * @param audioPath          原始音频路径
     * @param destPath           输出文件路径
     * @param listener           回调监听
     * @param vaDetectorListener 语音活动检测回调
     */
    public void deleteBlank(String audioPath, String destPath,
                            final AudioEditorProgressListener listener, VADetector.VADetectorListener vaDetectorListener) {
        final int contextId = Constants.AUDIO_EDIT_DEL_BLANK;
        if (listener != null) {
            listener.onStart(contextId);
        }
        AppExecutors.runDbIO(() -> {
            try {
                // Single-input path, the same as cropAudio up to the core call.
                final DecodeInfo decodeInfo = getDecodeInfo(audioPath);
                if (isEditInterrupted) {
                    if (listener != null) {
                        listener.onCancel(contextId);
                    }
                    return;
                }
                if (decodeInfo != null) {
                    String wavPath = decodeInfo.wavPath;
                    LogUtils.d("开始删除空白===" + wavPath);
                    LogUtils.d("wav文件长度===" + new File(wavPath).length());
                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);
                    AudioEncoder.init(decodeInfo);
                    // No byte ranges are computed here. The parts to remove are left to the core,
                    // and vaDetectorListener goes straight to it as a separate channel for
                    // voice-activity results.
                    audioEditorCore.deleteAudioBlank(decodeInfo, decodeInfo,
                            new AudioDataProgressListener() {
                                @Override
                                public void onProgress(int total, int current, byte[] buffer) {
                                    if (listener != null) {
                                        if (buffer != null) {
                                            listener.onFrameData(contextId, decodeInfo.sampleRate, buffer);
                                        }
                                        listener.onProgress(contextId, current, total);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    LogUtils.d("删除空白完成");
                                    // Once the edit succeeds, the caller's input path goes to
                                    // deleteTmpFile.
                                    deleteTmpFile(audioPath);
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onComplete(contextId);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    LogUtils.d("删除空白操作被取消");
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onCancel(contextId);
                                    }
                                }
                            }, vaDetectorListener);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(contextId, e.toString());
                }
            }
        });
    }

    /**
     * 调整音频音量/音速
     *
     * @param audioPath  原始音频路径
     * @param volLevel   音量级别
     * @param tempoRatio 音速倍率
     * @param destPath   输出文件路径
     * @param listener   回调监听
     */
    public void adjustAudio(String audioPath, int volLevel, float tempoRatio, String destPath, final AudioEditorProgressListener listener) {
        final int contextId = Constants.AUDIO_EDIT_ADJUST;
        if (listener != null) {
            listener.onStart(contextId);
        }
        AppExecutors.runDbIO(() -> {
            try {
                final DecodeInfo decodeInfo = getDecodeInfo(audioPath);
                if (isEditInterrupted) {
                    if (listener != null) {
                        listener.onCancel(contextId);
                    }
                    return;
                }
                if (decodeInfo != null) {
                    String wavPath = decodeInfo.wavPath;
                    LogUtils.d("开始调整音频===" + wavPath);
                    LogUtils.d("wav文件长度===" + new File(wavPath).length());
                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);

                    AudioEncoder.init(decodeInfo);
                    // volLevel and tempoRatio go to the core unchanged, with no range checks in
                    // this method. The input's decodeInfo is also the output description.
                    audioEditorCore.adjustAudio(decodeInfo, volLevel, tempoRatio, decodeInfo,
                            new AudioDataProgressListener() {
                                @Override
                                public void onProgress(int total, int current, byte[] buffer) {
                                    if (listener != null) {
                                        if (buffer != null) {
                                            listener.onFrameData(contextId, decodeInfo.sampleRate, buffer);
                                        }
                                        // Progress uses the core's total, so how it relates to the
                                        // input length depends on the core.
                                        listener.onProgress(contextId, current, total);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    LogUtils.d("音频调整完成");
                                    deleteTmpFile(audioPath);
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onComplete(contextId);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    LogUtils.d("音频调整操作被取消");
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onCancel(contextId);
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(contextId, e.toString());
                }
            }
        });
    }

    /**
     * 音频降噪
     *
     * @param audioPath 原始音频路径
     * @param strength  降噪强度
     * @param destPath  输出文件路径
     * @param listener  回调监听
     */
    public void denoiseAudio(String audioPath, int strength, String destPath,
                             final AudioEditorProgressListener listener) {
        final int contextId = Constants.AUDIO_EDIT_DENOISE;
        if (listener != null) {
            listener.onStart(contextId);
        }
        AppExecutors.runDbIO(() -> {
            try {
                final DecodeInfo decodeInfo = getDecodeInfo(audioPath);
                if (isEditInterrupted) {
                    if (listener != null) {
                        listener.onCancel(contextId);
                    }
                    return;
                }
                if (decodeInfo != null) {
                    String wavPath = decodeInfo.wavPath;
                    LogUtils.d("开始音频降噪===" + wavPath);
                    LogUtils.d("wav文件长度===" + new File(wavPath).length());
                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);

                    AudioEncoder.init(decodeInfo);
                    // strength goes to the core unchanged, and the input's decodeInfo is also the
                    // output description.
                    audioEditorCore.denoiseAudio(decodeInfo, strength, decodeInfo,
                            new AudioDataProgressListener() {
                                @Override
                                public void onProgress(int total, int current, byte[] buffer) {
                                    if (listener != null) {
                                        if (buffer != null) {
                                            listener.onFrameData(contextId, decodeInfo.sampleRate, buffer);
                                        }
                                        listener.onProgress(contextId, current, total);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    LogUtils.d("音频降噪完成");
                                    // Once denoising succeeds, the caller's input path goes to
                                    // deleteTmpFile.
                                    deleteTmpFile(audioPath);
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onComplete(contextId);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    LogUtils.d("音频降噪操作被取消");
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onCancel(contextId);
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(contextId, e.toString());
                }
            }
        });
    }

    /**
     * 音频渐强渐弱
     *
     * @param audioPath  原始音频路径
     * @param fadeInMs   渐强毫秒数
     * @param fadeOutMs  渐弱毫秒数
     * @param destPath   输出文件路径
     * @param listener   回调监听
     */
    public void fadeAudio(String audioPath, long fadeInMs, long fadeOutMs, String destPath,
                          final AudioEditorProgressListener listener) {
        final int contextId = Constants.AUDIO_EDIT_FADE;
        if (listener != null) {
            listener.onStart(contextId);
        }
        AppExecutors.runDbIO(() -> {
            try {
                final DecodeInfo decodeInfo = getDecodeInfo(audioPath);
                if (isEditInterrupted) {
                    if (listener != null) {
                        listener.onCancel(contextId);
                    }
                    return;
                }
                if (decodeInfo != null) {
                    String wavPath = decodeInfo.wavPath;
                    LogUtils.d("开始渐强渐弱===" + wavPath);
                    LogUtils.d("wav文件长度===" + new File(wavPath).length());
                    // The fade-in end is measured from the start. For example, fadeInMs 2000 at
                    // 176400 gives 352800 bytes.
                    long fadeInPosition = decodeInfo.byteRate * fadeInMs / 1000;
                    // The fade-out start is measured back from the end using decodeInfo.duration
                    // in the same millisecond units. For example, duration 10000, fadeOutMs 3000
                    // and byteRate 176400 give 7000 * 176400 / 1000 = 1234800. A fadeOutMs larger
                    // than the duration gives a negative offset, which is passed on unchecked.
                    long fadeOutPosition = (decodeInfo.duration - fadeOutMs) * decodeInfo.byteRate / 1000;
                    LogUtils.d(String.format("渐强结束位置===%s字节处", fadeInPosition));
                    LogUtils.d(String.format("减弱开始位置===%s字节处", fadeOutPosition));
                    //生成输出文件
                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);
                    AudioEncoder.init(decodeInfo);
                    // The two offsets go to the core as they are, with no check that the fade-in
                    // end comes before the fade-out start.
                    audioEditorCore.fadeAudio(decodeInfo, fadeInPosition, fadeOutPosition, decodeInfo,
                            new AudioDataProgressListener() {
                                @Override
                                public void onProgress(int total, int current, byte[] buffer) {
                                    if (listener != null) {
                                        if (buffer != null) {
                                            listener.onFrameData(contextId, decodeInfo.sampleRate, buffer);
                                        }
                                        listener.onProgress(contextId, current, total);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    LogUtils.d("音频渐强渐弱完成");
                                    // Once the fade succeeds, the caller's input path goes to
                                    // deleteTmpFile.
                                    deleteTmpFile(audioPath);
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onComplete(contextId);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    LogUtils.d("音频渐强渐弱操作被取消");
                                    AudioEncoder.free();
                                    if (listener != null) {
                                        listener.onCancel(contextId);
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(contextId, e.toString());
                }
            }
        });
    }

    /**
     * 取消编辑操作
     */
    public void cancelEdit() {
        LogUtils.d("取消音频编辑操作");
        // The shared flag is set first, so a task still decoding stops at its check and reports
        // onCancel. The flag stays set until the next getInstance call.
        isEditInterrupted = true;
        // Asks the core to stop work already running. Any onCancel the core then reports goes
        // through the handlers above, which free the encoder.
        audioEditorCore.cancelEdit();
    }
}
