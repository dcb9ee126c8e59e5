// Stand-in for the audio-editing SDK's PCM converter (outside code, not served): 16-bit little-endian bytes and shorts.
package com.huawei.hms.audioeditor.sdk.s;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PcmConverter {
    public short[] bytesToShorts(byte[] bytes) {
        short[] out = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out);
        return out;
    }

    public byte[] shortsToBytes(short[] shorts) {
        ByteBuffer buf = ByteBuffer.allocate(shorts.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buf.asShortBuffer().put(shorts);
        return buf.array();
    }
}
