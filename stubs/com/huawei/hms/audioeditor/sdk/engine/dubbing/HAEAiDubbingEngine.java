// Stand-in for the audio-editing SDK's cloud text-to-speech engine (outside code, not served; the
// cloud is not reachable here). It hands the text on to Debian's espeak-ng: the speakers of a
// language are espeak-ng's voices for it (male and female variant each, mbrola voices left out),
// and the speech comes back through the callback as the SDK delivers it: event 5 at the start,
// 16 kHz 16-bit stereo PCM fragments, then event 7 when done.
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

import android.util.Pair;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HAEAiDubbingEngine {
    private static final String TAG = "HAEAiDubbingEngine";
    private static final int EVENT_START = 5;
    private static final int EVENT_FINISH = 7;
    /** 200 ms of 16 kHz 16-bit stereo. */
    private static final int FRAGMENT_BYTES = 12800;
    private static final int MAX_VOICES = 4;

    private HAEAiDubbingConfig config;
    private HAEAiDubbingCallback callback;
    private volatile List<HAEAiDubbingSpeaker> speakers = new ArrayList<>();
    /** Every speaker listed so far, whose names (numbers) stay unique across languages. */
    private final List<HAEAiDubbingSpeaker> known = new ArrayList<>();
    private volatile Process running;
    private volatile String runningTask;

    public HAEAiDubbingEngine(HAEAiDubbingConfig config) {
        this.config = config;
    }

    public void setAiDubbingCallback(HAEAiDubbingCallback callback) {
        this.callback = callback;
    }

    public void updateConfig(HAEAiDubbingConfig config) {
        this.config = config;
    }

    public List<String> getLanguages() {
        return Arrays.asList("chinese", "english");
    }

    public List<HAEAiDubbingSpeaker> getSpeakers() {
        return speakers;
    }

    /** Lists the speakers of a language on a background thread; they come back in onSpeakerUpdate. */
    public void getSpeaker(String language) {
        new Thread(() -> {
            List<HAEAiDubbingSpeaker> list = new ArrayList<>();
            String[] lines = run(null, "espeak-ng", "--voices=" + ("english".equals(language) ? "en" : "zh")).split("\n");
            Map<String, String> voices = new LinkedHashMap<>();
            for (int i = 1; i < lines.length && voices.size() < MAX_VOICES; i++) {
                String[] f = lines[i].trim().split("\\s+");
                if (f.length >= 5 && !f[4].startsWith("mb/")) {
                    voices.putIfAbsent(f[1], f[3].replace('_', ' '));
                }
            }
            int base = "english".equals(language) ? 100 : 0;
            for (Map.Entry<String, String> v : voices.entrySet()) {
                list.add(new HAEAiDubbingSpeaker(language, String.valueOf(base + list.size() + 1),
                        v.getValue() + " 男声", v.getKey() + "+m3"));
                list.add(new HAEAiDubbingSpeaker(language, String.valueOf(base + list.size() + 1),
                        v.getValue() + " 女声", v.getKey() + "+f2"));
            }
            synchronized (known) {
                known.addAll(list);
            }
            speakers = list;
            HAEAiDubbingCallback callback = this.callback;
            if (callback != null) {
                callback.onSpeakerUpdate(list, getLanguages(), new ArrayList<>());
            }
        }, TAG).start();
    }

    /** Speaks the text with the configured speaker; returns the task id. */
    public String speak(String text, int mode) {
        // The mode argument is ignored. Nothing is queued or played here: each call gets its own
        // thread, and a newer call takes over runningTask, so an older task stops sending
        // fragments. In the SDK, the mode chooses queueing and whether the engine plays the speech
        // itself.
        String taskId = UUID.randomUUID().toString();
        HAEAiDubbingConfig cfg = config;
        new Thread(() -> synthesize(taskId, text, cfg), TAG).start();
        return taskId;
    }

    private void synthesize(String taskId, String text, HAEAiDubbingConfig cfg) {
        HAEAiDubbingCallback callback = this.callback;
        if (callback == null) {
            return;
        }
        runningTask = taskId;
        String voice = "english".equals(cfg.language) ? "en" : "cmn";
        synchronized (known) {
            for (HAEAiDubbingSpeaker s : known) {
                if (s.getName().equals(String.valueOf(cfg.type))) {
                    voice = s.languageDesc();
                }
            }
        }
        callback.onEvent(taskId, EVENT_START, null);
        File wav = new File(System.getProperty("java.io.tmpdir"), taskId + ".wav");
        try {
            run(text, "espeak-ng", "--stdin", "-v", voice, "-s", String.valueOf(175 * cfg.speed / 100),
                    "-a", String.valueOf(Math.min(200, cfg.volume)), "-w", wav.getPath());
            byte[] pcm = runBytes("ffmpeg", "-nostdin", "-v", "error", "-i", wav.getPath(),
                    "-f", "s16le", "-ar", "16000", "-ac", "2", "-");
            if (!taskId.equals(runningTask)) {
                return;
            }
            if (pcm.length == 0) {
                callback.onError(taskId, new HAEAiDubbingError(1, "espeak-ng made no speech"));
                return;
            }
            for (int off = 0; off < pcm.length && taskId.equals(runningTask); off += FRAGMENT_BYTES) {
                byte[] part = Arrays.copyOfRange(pcm, off, Math.min(pcm.length, off + FRAGMENT_BYTES));
                // This stub never calls onRangeStart, and every fragment carries the whole text as
                // its range, whereas the SDK reports the stretch of text each piece of speech
                // covers.
                callback.onAudioAvailable(taskId, new HAEAiDubbingAudioInfo(part), off,
                        new Pair<>(0, text.length()), null);
            }
            if (taskId.equals(runningTask)) {
                callback.onEvent(taskId, EVENT_FINISH, null);
            }
        } finally {
            wav.delete();
        }
    }

    private String run(String stdin, String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            running = p;
            try (OutputStream os = p.getOutputStream()) {
                if (stdin != null) {
                    os.write(stdin.getBytes(StandardCharsets.UTF_8));
                }
            }
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            return out;
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }

    private byte[] runBytes(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            running = p;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            p.waitFor();
            return out.toByteArray();
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
            return new byte[0];
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new byte[0];
        }
    }

    public void stop() {
        runningTask = null;
        Process p = running;
        if (p != null) {
            p.destroy();
        }
    }

    public void shutdown() {
        stop();
        callback = null;
    }
}
