/*
 * Loads waveform points from a file of consecutive 4-byte groups, turning each group into a float
 * and keeping them in file order. When the file does not exist, only a log line is written and the
 * point list stays null.
 */
package com.eldarix.media.audio;

import android.content.Context;

import com.eldarix.media.audio.editor.utils.ByteUtil;
import com.eldarix.media.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadWaveFile {
    private List<Float> pointYList;

    public ReadWaveFile(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            LogUtils.d("音频的波形数据文件不存在");
        } else {
            this.pointYList = new ArrayList<>();
            byte[] buffer = new byte[1024];
            byte[] pointBytes = new byte[4];
            int byteIndex = 0;

            try (InputStream stream = new FileInputStream(path)) {

                // Reading stops once a read returns fewer than 4 bytes, which includes -1 at end
                // of stream. Those trailing bytes are not added.
                do {
                    int read;
                    if ((read = stream.read(buffer)) < 4) {
                        break;
                    }

                    // every 4 bytes make up one float point
                    for(int i = 0; i < read; ++i) {
                        pointBytes[byteIndex] = buffer[i];
                        // byteIndex runs from 0 to 3, so a float is emitted after the fourth byte.
                        // A group split across two buffer reads is finished from the next read,
                        // because byteIndex and pointBytes carry over between reads.
                        if (byteIndex > 0 && byteIndex % 3 == 0) {
                            this.pointYList.add(ByteUtil.getFloat(pointBytes));
                            pointBytes = new byte[4];
                            byteIndex = 0;
                        } else {
                            ++byteIndex;
                        }
                    }
                } while(true);
            } catch (Exception e) {
                // If a read or a conversion fails, the failure is only logged, and the points
                // parsed up to that moment stay in the list.
                e.printStackTrace();
                LogUtils.d("解析异常：" + e.getMessage());
            }
        }
    }

    /**
     * Returns null when the file was missing; otherwise returns the list that the constructor
     * filled.
     */
    public List<Float> getPointY() {
        return this.pointYList;
    }
}
