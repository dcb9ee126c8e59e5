/*
 * Fixed-size circular buffer of 16-bit samples with a read index and a write index. One slot is
 * always left empty so that equal indices mean empty, which makes the usable capacity size - 1.
 * The float overloads truncate each value to a short and then delegate to the short versions.
 */
package com.eldarix.media.audio.record;

public class RingBuffer {
    private volatile int rp;
    private volatile int wp;

    private int size;
    private short[] buffer;  // 存放数据变量


    public RingBuffer(int length) {
        this.size = length;
        buffer = new short[length]; // 实例化数组
        rp = 0;  // 读指针
        wp = 0;  // 写指针
    }

    /**
     * 检查空间
     *
     * @param forWriting
     */
    private int checkSpace(boolean forWriting) {
        // Readable plus writable always adds up to size - 1. With size 10, rp 2 and wp 7, 5 are
        // readable and 4 writable; with wp 3 and rp 7, 6 are readable and 3 writable.
        if (forWriting) {
            if (wp > rp) {
                return rp - wp + size - 1;
            } else if (wp < rp) {
                return rp - wp - 1;
            } else {
                return size - 1;
            }
        } else {
            if (wp > rp) {
                return wp - rp;
            } else if (wp < rp) {
                return wp - rp + size;
            } else {
                return 0;
            }
        }
    }


    /**
     * 读数据
     *
     * @param o
     * @param len
     */
    public int read(short[] o, int len) {
        // Copies at most the readable count into o from index 0, wrapping rp to 0 at the end of
        // the array. It returns how many were copied, or 0 when the buffer is empty.
        int ready = checkSpace(false);
        if (ready == 0) return 0;
        // 读取长度不超过缓冲区可读长度
        if (len > ready) {
            len = ready;
        }
        // 循环逐个取出缓存的数据
        for (int i = 0; i < len; i++) {
            o[i] = buffer[rp++];
            if (rp == size) {
                rp = 0;
            }
        }
        return len;
    }

    /**
     * 读数据
     *
     * @param o
     * @param len
     */
    public int read(float[] o, int len) {
        // The floats in o are converted into buff first, but read then overwrites those slots;
        // afterwards the first n elements of o hold the read shorts as floats.
        short[] buff = new short[len];
        // 将浮点数据逐个转换为short
        for (int i = 0; i < len; i++) {
            Float f = new Float(o[i]);
            buff[i] = f.shortValue();
        }
        int n = read(buff, len);
        for (int i = 0; i < n; i++) {
            o[i] = buff[i];
        }
        return n;

    }

    /**
     * 写数据
     *
     * @param o
     * @param len
     */
    public int write(short[] o, int len) {
        // Truncates len to the free space, so with 4 slots free a request for 10 writes 4 and
        // returns 4; it returns 0 when the buffer is full.
        len = checkSpace(true) < len ? checkSpace(true) : len;
        if (len == 0) return 0;

        for (int i = 0; i < len; i++) {
            // 将数组元素值依次存入缓冲区
            // 并更新写指针，如果指到缓冲区尾部，再从头部开始继续
            buffer[wp] = o[i];
            wp = wp + 1 == size ? 0 : wp + 1;
        }
        return len;
    }

    /**
     * 写数据
     *
     * @param o
     * @param len
     */
    public int write(float[] o, int len) {
        // shortValue truncates toward zero, so 1234.9f becomes 1234 and any value strictly between
        // -1 and 1 becomes 0.
        short[] buff = new short[len];
        // 将浮点数据逐个转换为short
        for (int i = 0; i < len; i++) {
            Float f = new Float(o[i]);
            buff[i] = f.shortValue();
        }
        return write(buff, len);
    }
}
