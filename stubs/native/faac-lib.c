/*
 * Stands in for the native library "faac-lib" (FAAC's AAC encoder) behind
 * com.eldarix.faac.FAACUtil. Only the members the app calls: init, encode, free.
 * Encoding is handed on to Debian's ffmpeg, started once per init with its stdin and stdout
 * as pipes: encode() writes one PCM frame and returns the ADTS bytes ffmpeg has produced so far.
 */
#include <jni.h>
#include <fcntl.h>
#include <poll.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

static pid_t child = -1;
static int to_ffmpeg = -1, from_ffmpeg = -1;

/* init(sampleRate, channels, bitsPerSample, byteRate) as AACEncoder calls it; 1 = ready */
JNIEXPORT jint JNICALL Java_com_eldarix_faac_FAACUtil_init(JNIEnv *env, jclass cls, jint rate, jint channels,
                                                           jint bits, jint byteRate) {
    int in[2], out[2];
    if (child > 0 || rate <= 0 || channels <= 0 || pipe(in) || pipe(out)) return 0;
    signal(SIGPIPE, SIG_IGN);
    char r[16], c[16];
    snprintf(r, sizeof r, "%d", rate);
    snprintf(c, sizeof c, "%d", channels);
    child = fork();
    if (child == 0) {
        dup2(in[0], 0);
        dup2(out[1], 1);
        int devnull = open("/dev/null", O_WRONLY);
        dup2(devnull, 2);
        close(in[1]); close(out[0]);
        execlp("ffmpeg", "ffmpeg", "-v", "error", "-f", bits == 32 ? "f32le" : "s16le", "-ar", r, "-ac", c,
               "-i", "pipe:0", "-c:a", "aac", "-b:a", "128k", "-flush_packets", "1", "-f", "adts", "pipe:1",
               (char *) NULL);
        _exit(127);
    }
    close(in[0]); close(out[1]);
    if (child < 0) { close(in[1]); close(out[0]); return 0; }
    to_ffmpeg = in[1];
    from_ffmpeg = out[0];
    fcntl(from_ffmpeg, F_SETFL, O_NONBLOCK);
    return 1;
}

JNIEXPORT jbyteArray JNICALL Java_com_eldarix_faac_FAACUtil_encode(JNIEnv *env, jclass cls, jbyteArray data) {
    size_t cap = 65536, len = 0;
    char *out = malloc(cap);
    if (child > 0 && data != NULL) {
        jsize n = (*env)->GetArrayLength(env, data);
        jbyte *pcm = (*env)->GetByteArrayElements(env, data, NULL);
        for (jsize off = 0; off < n;) {
            /* drain while writing so neither pipe fills up */
            struct pollfd fds[2] = {{to_ffmpeg, POLLOUT, 0}, {from_ffmpeg, POLLIN, 0}};
            if (poll(fds, 2, 1000) <= 0) break;
            if (fds[1].revents & POLLIN) {
                if (len == cap) out = realloc(out, cap *= 2);
                ssize_t r = read(from_ffmpeg, out + len, cap - len);
                if (r > 0) len += (size_t) r;
            }
            if (fds[0].revents & POLLOUT) {
                ssize_t w = write(to_ffmpeg, pcm + off, (size_t) (n - off));
                if (w <= 0) break;
                off += (jsize) w;
            } else if (fds[0].revents & (POLLERR | POLLHUP)) break;
        }
        (*env)->ReleaseByteArrayElements(env, data, pcm, JNI_ABORT);
        /* collect what ffmpeg gives for this frame, waiting briefly for it */
        struct pollfd f = {from_ffmpeg, POLLIN, 0};
        while (poll(&f, 1, 20) > 0 && (f.revents & POLLIN)) {
            if (len == cap) out = realloc(out, cap *= 2);
            ssize_t r = read(from_ffmpeg, out + len, cap - len);
            if (r <= 0) break;
            len += (size_t) r;
        }
    }
    jbyteArray arr = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, arr, 0, (jsize) len, (const jbyte *) out);
    free(out);
    return arr;
}

JNIEXPORT jint JNICALL Java_com_eldarix_faac_FAACUtil_free(JNIEnv *env, jclass cls) {
    if (child <= 0) return 0;
    close(to_ffmpeg);
    close(from_ffmpeg);
    waitpid(child, NULL, 0);
    child = -1;
    return 1;
}
