/*
 * Turns an audio file into a WAV file on disk and reads its format from the 44-byte header into a
 * DecodeInfo. getDecodeInfo calls getWavPath, which either reuses a WAV source whose header
 * already matches the requested sample rate, channels and bit depth, or hands the file to
 * decodeToWavFile. That method writes decoded PCM frames into a side file named origPath plus
 * ".pcm" and converts it to the destination WAV when the decoder reports completion. The
 * audioDecoder field links decodeToWavFile to cancelDecode, and deleteTmpFile removes the side
 * files afterwards.
 */
package com.eldarix.media.audio.editor;

import com.eldarix.ffmpeg.AudioDecodeListener;
import com.eldarix.ffmpeg.AudioDecoder;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.ffmpeg.utils.WavUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AudioEditorBase {

    /**
     * Holds the decoder created by the latest decodeToWavFile call, so cancelDecode acts on the
     * decode that is running or last ran; it stays null until the first decode, when cancelDecode
     * does nothing.
     */
    private AudioDecoder audioDecoder = null;

    private static final String LOG_TAG = "AudioEditor";

    /**
     * 取消音频解码
     */
    public void cancelDecode() {
        if (audioDecoder != null) {
            audioDecoder.cancelDecode();
        }
    }

    public DecodeInfo getDecodeInfo(String origPath) {
        // Passes channel -1 with 48000 Hz and 32 bits; getWavPath's shortcut needs all three at -1
        // or all three equal to the header, so a WAV source is reused here only if its header
        // channel field reads -1.
        return getDecodeInfo(origPath, origPath + ".wav", 48000, -1, 32);
    }

    public DecodeInfo getDecodeInfo(String origPath, int channel) {
        // Dots in the file name become underscores, so "a.mp3" gives "a_mp3.wav", the name deleteTmpFile looks for.
        // The one-argument overload uses "a.mp3.wav" instead, which deleteTmpFile does not remove.
        return getDecodeInfo(origPath, tmpWavPath(origPath), 48000, channel, 32);
    }

    /**
     * Returns null for any failure, since every exception, including the one thrown for a bad
     * header, is printed and swallowed by the catch below.
     */
    public DecodeInfo getDecodeInfo(String origPath, String destWavPath, int sampleRate, int channel, int bitsPerSample) {
        try {
            DecodeInfo decodeInfo = new DecodeInfo();
            decodeInfo.origPath = origPath;
            //获取wav文件路径
            String wavPath = getWavPath(origPath, destWavPath, sampleRate, channel, bitsPerSample);
            if (wavPath == null) {
                LogUtils.i("wav文件路径为null，返回decodeInfo为null");
                return null;
            }
            byte[] header = WavUtil.getHeader(wavPath);
            // A header counts as valid only when exactly 44 bytes come back; anything else goes to
            // the throw in the else branch.
            if (header != null && header.length == 44) {
                decodeInfo.wavPath = wavPath;
                // Data size is the file size minus the 44 header bytes, so a 1,920,044-byte file
                // gives 1,920,000 bytes of samples.
                long length = new File(wavPath).length() - 44;
                long duration = WavUtil.getWavDuration(header);
                int rate = (int) WavUtil.getWavSampleRate(header);
                int mChannel = (int) WavUtil.getWavChannel(header);
                int bit = (int) WavUtil.getWavBit(header);
                int byteRate = (int) WavUtil.getWavbyteRate(header);
                LogUtils.d(String.format("获取到wavInfo===文件长度：%s，时长：%s，采样率：%s，声道数：%s，采样位数：%s，数据传输速率：%s",
                        length, duration, rate, mChannel, bit, byteRate));
                decodeInfo.length = length;
                decodeInfo.duration = duration;
                decodeInfo.sampleRate = rate;
                decodeInfo.channel = mChannel;
                decodeInfo.bitsPerSample = bit;
                decodeInfo.byteRate = byteRate;
                // The type comes from the source path, not the WAV path, so a decoded MP3 still
                // reports its own type.
                decodeInfo.origType = getAudioType(origPath);
            } else {
                throw new Exception("wav文件格式错误！" + wavPath);
            }
            return decodeInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected DecodeInfo.OrigType getAudioType(String origPath) {
        // The extension keeps its leading dot, so "song.mp3" gives ".mp3"; with no dot,
        // lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        int index = origPath.lastIndexOf(".");
        String etx = origPath.substring(index);
        return DecodeInfo.OrigType.getOrigType(etx);
    }

    protected boolean isWav(String origPath) {
        return getAudioType(origPath) == DecodeInfo.OrigType.WAV;
    }

    /**
     * 获取wav文件路径
     *
     */
    public String getWavPath(final String origPath, final String destWavPath, int sampleRate, int channel, int bitsPerSample) {
        if (isWav(origPath)) {
            //检测音频参数
            byte[] header = WavUtil.getHeader(origPath);
            int rate = (int) WavUtil.getWavSampleRate(header);
            int c = (int) WavUtil.getWavChannel(header);
            int bit = (int) WavUtil.getWavBit(header);
            // The source is reused only when all three targets are -1, or all three equal the
            // header values; a mix such as 48000, -1, 32 against a 48000/2/32 header still falls
            // through to decoding.
            if ((sampleRate == -1 && channel == -1 && bitsPerSample == -1) || (rate == sampleRate && c == channel && bit == bitsPerSample)) {
                LogUtils.i("wav格式不需要重采样，直接返回wav文件路径");
                return origPath;
            } else {
                LogUtils.i("wav格式需要重采样");
                LogUtils.i(String.format("原音频参数===采样率:%s, 声道数:%s, 采样位数:%s", rate, c, bit));
            }
        } else {
            LogUtils.i("非wav格式，需要解码");
        }
        LogUtils.i(String.format("目标音频参数===采样率:%s, 声道数:%s, 采样位数:%s", sampleRate, channel, bitsPerSample));
        // Both non-WAV sources and mismatched WAV sources reach this decode, whose result may be
        // null.
        return decodeToWavFile(origPath, destWavPath, sampleRate, channel, bitsPerSample);
    }

    protected String decodeToWavFile(final String origPath, final String destWavPath, int sampleRate, int channel, int bitsPerSample) {
        // The PCM side file sits next to the source, e.g. "a.mp3" gives "a.mp3.pcm", the name
        // deleteTmpFile removes.
        String tmpPcmPath = origPath + ".pcm";
        // A one-element array lets the anonymous listener change the result; it starts as
        // origPath, becomes destWavPath in onComplete and null in onError or onCancel.
        final String[] resultWavPath = {origPath};
        FileOutputStream fileOutputStream = null;
        // With no destination path no PCM stream is opened, so onDecodedFrame drops every frame.
        if (destWavPath != null) {
            try {
                fileOutputStream = new FileOutputStream(tmpPcmPath);
            } catch (Exception e) {
                e.printStackTrace();
                fileOutputStream = null;
            }
        }
        final FileOutputStream outputStream = fileOutputStream;
        AudioDecodeListener listener = new AudioDecodeListener() {
            @Override
            public void onDecodedFrame(byte[] buffer) {
                if (outputStream != null && buffer != null) {
                    try {
                        outputStream.write(buffer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgress(int pts, int duration) {

            }

            @Override
            public void onComplete(int channel, int sampleRate, int bit) {
                LogUtils.d("onComplete");
                // A null here means onError or onCancel already ran, so no WAV is built.
                if (resultWavPath[0] == null) {
                    LogUtils.d("疑为音频解码被取消");
                    return;
                }
                //输出到wav文件
                WavUtil.pcm2Wav(new File(tmpPcmPath), channel, sampleRate, bit, destWavPath);
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        LogUtils.d("文件头写入错误");
                        e.printStackTrace();
                    }
                }
                resultWavPath[0] = destWavPath;
            }

            @Override
            public void onError(String msg) {
                LogUtils.d("解码音频出错");
                resultWavPath[0] = null;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (new File(tmpPcmPath).exists()) {
                    new File(tmpPcmPath).delete();
                }
                // Also removes any partly written destination WAV, so a cancelled run leaves
                // neither file behind.
                if (new File(destWavPath).exists()) {
                    new File(destWavPath).delete();
                }
                LogUtils.d("音频解码监听===音频解码被取消，返回wav文件路径为null");
                resultWavPath[0] = null;
            }
        };
        // A fresh decoder is stored in the field before decoding starts so cancelDecode can reach
        // it while this call is in progress.
        audioDecoder = new AudioDecoder();
        audioDecoder.setAudioDecodeListener(listener);
        audioDecoder.decodeToWavFile(origPath, sampleRate, channel, bitsPerSample);
        // Returns whatever the callbacks have left in the array when decodeToWavFile returns; if
        // none of them has run yet, that is still origPath.
        return resultWavPath[0];
    }

    public String getDestPath(String origPath, DecodeInfo decodeInfo) {
        String destPath = origPath;
        // Only WAV and M4A get a new extension, e.g. "/a/b.m4a" becomes "/a/b.aac"; every other
        // type keeps origPath unchanged.
        switch (decodeInfo.origType) {
            case WAV:
                destPath = origPath.substring(0, origPath.lastIndexOf(".")) + ".pcm";
                break;
            case M4A:
                destPath = origPath.substring(0, origPath.lastIndexOf(".")) + ".aac";
                break;
        }
        return destPath;
    }

    public static String tmpWavPath(String origPath) {
        // lastIndexOf gives -1 when there is no separator, so nameStart 0 treats the whole path as
        // the file name; only dots after the last separator change, e.g. "/x.d/a.mp3" gives
        // "/x.d/a_mp3.wav".
        int nameStart = origPath.lastIndexOf(File.separatorChar) + 1;
        return origPath.substring(0, nameStart) + origPath.substring(nameStart).replace(".", "_") + ".wav";
    }

    /**
     * 删除临时文件
     */
    protected void deleteTmpFile(String origPath) {
        // WAV sources are left alone and nothing is deleted for them; only non-WAV inputs have the
        // side files from decoding removed.
        if (isWav(origPath)) {
            return;
        }
        String wavPath = tmpWavPath(origPath);
        String pcmPath = origPath + ".pcm";
        if (new File(wavPath).exists()) {
            new File(wavPath).delete();
            LogUtils.d("删除临时wav文件===" + wavPath);
        }
        if (new File(pcmPath).exists()) {
            new File(pcmPath).delete();
            LogUtils.d("删除临时pcm文件===" + pcmPath);
        }
    }

    /**
     * Copies by serializing to a byte array and reading it back, so the whole object graph must be
     * Serializable; any failure is logged and yields null, and a null argument also yields null.
     */
    protected static Object deepCopy(Object object) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bis = null;
        try {
            //序列化
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            //反序列化
            bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return ois.readObject();
        } catch (Exception e) {
            LogUtils.d("深拷贝实例出错");
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so one failing close does not stop the others.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
