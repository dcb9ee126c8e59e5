/*
 * Buffers a stream of bytes and hands them back in frames of a fixed size, keeping any remainder
 * for the next call. init sets the frame size and must come first, since readFrame does nothing
 * without a buffer. free drops the buffer.
 */
package com.eldarix.media.audio.editor.utils;

import com.eldarix.media.utils.LogUtils;

import java.io.ByteArrayOutputStream;

/**
 * @Description 字节容器，实现一帧一帧慢慢读取数据
 */
public class ByteContainer {
    private static final String LOG_TAG = "ByteContainer";
    private ByteArrayOutputStream bytesContainer = null;
    private int sampleSize = -1;

    public void init(int sampleSizeTmp) {
        // Calling free first means a second init discards any bytes still buffered.
        free();
        if (bytesContainer == null) {
            bytesContainer = new ByteArrayOutputStream();
        }
        sampleSize = sampleSizeTmp;
    }

    public void free() {
        if (bytesContainer != null) {
            try {
                bytesContainer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bytesContainer = null;
    }

    public void readFrame(byte[] data, ReadFrameListener frameListener) {
        try {
            // Before init or after free, no callback fires.
            if (bytesContainer == null) {
                return;
            }
            if (data != null) {
                bytesContainer.write(data);
            }
            byte[] allBytes = bytesContainer.toByteArray();
            LogUtils.d("容器内全部字节数组长度===" + allBytes.length);
            // With a frame size of 4096 and 10000 bytes buffered, two frames go to
            // onSamplesEnough, and the last 1808 bytes are written back after the reset. With less
            // than one frame buffered, all the bytes go to onSamplesLacking and stay in the
            // buffer.
            if (allBytes.length >= sampleSize) {
                int totalLength = allBytes.length;
                int count = totalLength / sampleSize;
                for (int i = 0; i < count; i++) {
                    byte[] bytes1 = new byte[sampleSize];
                    System.arraycopy(allBytes, i * sampleSize, bytes1, 0, sampleSize);
                    totalLength -= sampleSize;
                    frameListener.onSamplesEnough(bytes1);
                }
                bytesContainer.reset();
                if (totalLength > 0) {
                    byte[] bytes2 = new byte[totalLength];
                    System.arraycopy(allBytes, count * sampleSize, bytes2, 0, totalLength);
                    bytesContainer.write(bytes2);
                }
                LogUtils.d("容器内剩余字节数组长度===" + totalLength);
            } else {
                //数量不够的时候，回调给调用者处理字节数组，如最后一帧尝试编码
                frameListener.onSamplesLacking(allBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface ReadFrameListener {
        void onSamplesEnough(byte[] data);

        void onSamplesLacking(byte[] data);
    }
}
