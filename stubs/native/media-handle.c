/*
 * Stands in for the native library "media-handle" (libmedia-handle.so) that
 * com.eldarix.ffmpeg.FFmpegCode and com.eldarix.ffmpeg.AudioDecoder load.
 * Only the members the app calls: FFmpegCode.getDecodeData / doSampleDecodeData and
 * AudioDecoder.decodeAudio / cancelDecodeAudio. Decoding is handed on to Debian's ffmpeg
 * (popen), which writes raw PCM to a pipe; the PCM goes back to Java through the same
 * callbacks the Java classes declare.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK 8192

static volatile int cancel_decode = 0;

/* single-quotes a path for the shell */
static void quote(char *dst, size_t size, const char *src) {
    size_t n = 0;
    if (n < size - 1) dst[n++] = '\'';
    for (; *src && n < size - 6; src++) {
        if (*src == '\'') { memcpy(dst + n, "'\\''", 4); n += 4; }
        else dst[n++] = *src;
    }
    dst[n++] = '\'';
    dst[n] = 0;
}

/* one value of ffprobe's first audio stream (or of the format when entry starts with "format=") */
static double probe(const char *qpath, const char *entry) {
    char cmd[4500];
    const char *sel = strncmp(entry, "format=", 7) == 0 ? "" : "-select_streams a:0 ";
    snprintf(cmd, sizeof cmd, "ffprobe -v error %s-show_entries %s -of csv=p=0 %s 2>/dev/null",
             sel, entry, qpath);
    FILE *p = popen(cmd, "r");
    if (!p) return 0;
    double v = 0;
    if (fscanf(p, "%lf", &v) != 1) v = 0;
    pclose(p);
    return v;
}

/*
 * Decodes path to raw PCM (f32le for 32 bits, else s16le) at rate (source rate when <= 0) and
 * channels (source count when <= 0), calling back(env, obj, chunk, len, bytesSoFar) for each chunk.
 * Returns the byte count, or -1 when ffmpeg cannot start; sets *cancelled when cancelDecodeAudio ran.
 */
typedef void (*chunk_cb)(JNIEnv *, jobject, jbyteArray, int, long);

static long run_decode(JNIEnv *env, jobject obj, const char *path, int rate, int channels, int bits,
                       chunk_cb cb, int *cancelled) {
    char q[4200], cmd[4500], opts[64] = "";
    quote(q, sizeof q, path);
    if (channels > 0) snprintf(opts, sizeof opts, "-ac %d", channels);
    snprintf(cmd, sizeof cmd, "ffmpeg -v error -nostdin -i %s -vn -f %s -ar %d %s - 2>/dev/null",
             q, bits == 32 ? "f32le" : "s16le", rate, opts);
    FILE *p = popen(cmd, "r");
    if (!p) return -1;
    char buf[CHUNK];
    long total = 0;
    size_t n;
    *cancelled = 0;
    while ((n = fread(buf, 1, sizeof buf, p)) > 0) {
        if (cancel_decode) { *cancelled = 1; break; }
        jbyteArray arr = (*env)->NewByteArray(env, (jsize) n);
        (*env)->SetByteArrayRegion(env, arr, 0, (jsize) n, (const jbyte *) buf);
        total += (long) n;
        cb(env, obj, arr, (int) n, total);
        (*env)->DeleteLocalRef(env, arr);
        if ((*env)->ExceptionCheck(env)) break;
    }
    pclose(p);
    return total;
}

/* ---- com.eldarix.ffmpeg.FFmpegCode: mono 32-bit float, audioDataCallback(bytes, rate, done, total) ---- */

static int cb_rate;
static long cb_total;

static void ffmpegcode_chunk(JNIEnv *env, jobject obj, jbyteArray arr, int len, long done) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, "audioDataCallback", "([BIII)V");
    (*env)->CallVoidMethod(env, obj, m, arr, cb_rate, (jint) done, (jint) (cb_total > done ? cb_total : done));
    (*env)->DeleteLocalRef(env, cls);
}

static jint decode_mono(JNIEnv *env, jobject obj, jstring jpath, int rate) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char q[4200];
    quote(q, sizeof q, path);
    if (rate <= 0) rate = (int) probe(q, "stream=sample_rate");
    if (rate <= 0) { (*env)->ReleaseStringUTFChars(env, jpath, path); return -1; }
    cb_rate = rate;
    cb_total = (long) (probe(q, "format=duration") * rate) * 4;
    int cancelled;
    long n = run_decode(env, obj, path, rate, 1, 32, ffmpegcode_chunk, &cancelled);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return n < 0 ? -1 : rate;
}

JNIEXPORT jint JNICALL Java_com_eldarix_ffmpeg_FFmpegCode_getDecodeData(JNIEnv *env, jobject obj, jstring path) {
    return decode_mono(env, obj, path, 0);
}

JNIEXPORT jint JNICALL Java_com_eldarix_ffmpeg_FFmpegCode_doSampleDecodeData(JNIEnv *env, jobject obj, jstring path, jint rate) {
    return decode_mono(env, obj, path, rate);
}

/* ---- com.eldarix.ffmpeg.AudioDecoder: onProgress(bytes, len, ms, durationMs), onFinish, onCancel ---- */

static int dec_byte_rate;
static int dec_duration_ms;

static void decoder_chunk(JNIEnv *env, jobject obj, jbyteArray arr, int len, long done) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, "onProgress", "([BIII)V");
    (*env)->CallVoidMethod(env, obj, m, arr, len, (jint) (done * 1000 / dec_byte_rate), dec_duration_ms);
    (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT jint JNICALL Java_com_eldarix_ffmpeg_AudioDecoder_decodeAudio(JNIEnv *env, jobject obj, jstring jpath,
                                                                        jint rate, jint channels, jint bits) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char q[4200];
    quote(q, sizeof q, path);
    if (rate <= 0) rate = (int) probe(q, "stream=sample_rate");
    if (channels <= 0) channels = (int) probe(q, "stream=channels");
    if (bits != 32) bits = 16;
    jclass cls = (*env)->GetObjectClass(env, obj);
    if (rate <= 0 || channels <= 0) { /* no audio stream: no callback, as for a missing file */
        (*env)->ReleaseStringUTFChars(env, jpath, path);
        return -1;
    }
    dec_byte_rate = rate * channels * bits / 8;
    dec_duration_ms = (int) (probe(q, "format=duration") * 1000);
    cancel_decode = 0;
    int cancelled;
    long n = run_decode(env, obj, path, rate, channels, bits, decoder_chunk, &cancelled);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (cancelled) {
        (*env)->CallVoidMethod(env, obj, (*env)->GetMethodID(env, cls, "onCancel", "()V"));
    } else {
        /* AudioEditorBase reads these as (channel, sampleRate, bitsPerSample) */
        (*env)->CallVoidMethod(env, obj, (*env)->GetMethodID(env, cls, "onFinish", "(III)V"),
                               channels, rate, bits);
    }
    cancel_decode = 0;
    return n < 0 ? -1 : 0;
}

JNIEXPORT void JNICALL Java_com_eldarix_ffmpeg_AudioDecoder_cancelDecodeAudio(JNIEnv *env, jobject obj) {
    cancel_decode = 1;
}
