// Stand-in for the audio-editing SDK's native spatial renderer (outside code, not served; its model
// is not used). A few lines do the work on 16-bit stereo PCM: x is right (negative: left), y front,
// z up. Position: a constant-power pan by the azimuth and a 1/distance gain; rotation: the same for
// a source circling the listener once per surroundTime seconds; extension: the stereo width scaled
// by the angle, with a 1/sqrt(radius) gain.
package com.huawei.hms.audioeditor.sdk.engine.audio;

public class SpaceRender {
    private final int mode;
    private final SpaceRenderParams params;
    private long frames;

    public SpaceRender(String modelPath, int mode, SpaceRenderParams params) {
        this.mode = mode;
        this.params = params;
    }

    public SpaceRender(String modelPath, OrientationPoint orientation) {
        this(modelPath, 1, new SpaceRenderParams());
        params.y = 1;
    }

    public byte[] process(byte[] pcm, int channelCount) {
        byte[] out = new byte[pcm.length];
        for (int i = 0; i + 3 < pcm.length; i += 4, frames++) {
            double l = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            double r = (short) ((pcm[i + 2] & 0xff) | (pcm[i + 3] << 8));
            double ol;
            double or;
            if (mode == 3) {
                double width = Math.min(2.0, params.extAngle / 180.0);
                double mid = (l + r) / 2;
                double side = (l - r) / 2 * width;
                double gain = 1 / Math.sqrt(Math.max(1, params.extRadius));
                ol = (mid + side) * gain;
                or = (mid - side) * gain;
            } else {
                double x = params.x;
                double y = params.y;
                if (mode == 2 && params.surroundTime > 0) {
                    double turn = 2 * Math.PI * frames / (PcmCodec.SAMPLE_RATE * (double) params.surroundTime);
                    double a = params.surroundDirection == 1 ? turn : -turn;
                    double nx = x * Math.cos(a) + y * Math.sin(a);
                    y = -x * Math.sin(a) + y * Math.cos(a);
                    x = nx;
                }
                double flat = Math.hypot(x, y);
                double pan = flat == 0 ? 0 : x / flat;
                double dist = Math.sqrt(x * x + y * y + params.z * params.z);
                double gain = 1 / Math.max(1, dist);
                double mono = (l + r) / 2;
                ol = mono * Math.cos((pan + 1) * Math.PI / 4) * Math.sqrt(2) * gain;
                or = mono * Math.sin((pan + 1) * Math.PI / 4) * Math.sqrt(2) * gain;
            }
            put(out, i, ol);
            put(out, i + 2, or);
        }
        return out;
    }

    private static void put(byte[] out, int at, double v) {
        int s = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
        out[at] = (byte) s;
        out[at + 1] = (byte) (s >> 8);
    }

    public void release() {
        frames = 0;
    }
}
