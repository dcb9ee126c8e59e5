// Stand-in for the audio-editing SDK's native AI stem separation (outside code, not served; its
// models are not used). A few lines of real processing on 16-bit stereo PCM give a stem: vocals and
// lead vocals the centre (mid) channel, accompaniment the sides, bass a 200 Hz low-pass of the mix;
// every other instrument is the whole mix unchanged.
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VoiceSeparation {
    private volatile boolean cancelled;

    public int separation(String inPcm, String outPcm, String modelPath, String instrument) {
        double k = 1 - Math.exp(-2 * Math.PI * 200 / PcmCodec.SAMPLE_RATE);
        double lowL = 0;
        double lowR = 0;
        try (InputStream in = new FileInputStream(inPcm); OutputStream out = new FileOutputStream(outPcm)) {
            byte[] buf = new byte[PcmCodec.FRAME_BYTES];
            int n;
            while (!cancelled && (n = in.readNBytes(buf, 0, buf.length)) > 0) {
                for (int i = 0; i + 3 < n; i += 4) {
                    int l = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                    int r = (short) ((buf[i + 2] & 0xff) | (buf[i + 3] << 8));
                    lowL += k * (l - lowL);
                    lowR += k * (r - lowR);
                    switch (instrument) {
                        case "vocals":
                        case "leadvocals":
                        case "leadbackacc":
                            l = r = (l + r) / 2;
                            break;
                        case "accomp":
                            l = (l - r) / 2;
                            r = -l;
                            break;
                        case "bass":
                            l = (int) lowL;
                            r = (int) lowR;
                            break;
                        default:
                            break;
                    }
                    buf[i] = (byte) l;
                    buf[i + 1] = (byte) (l >> 8);
                    buf[i + 2] = (byte) r;
                    buf[i + 3] = (byte) (r >> 8);
                }
                out.write(buf, 0, n);
            }
            return cancelled ? -1 : 0;
        } catch (IOException e) {
            SmartLog.e("VoiceSeparation", e.getMessage());
            return -1;
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
