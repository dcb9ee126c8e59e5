package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.engine.audio.VoiceSeparation;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;

public class LocalSeparationTask implements Runnable {
    public final String instrument;
    public final String modelPath;
    public final String inputPath;
    public final LocalSeparationTask2 session;

    public LocalSeparationTask(LocalSeparationTask2 session, String instrument, String inputPath, String modelPath) {
        this.session = session;
        this.instrument = instrument;
        this.inputPath = inputPath;
        this.modelPath = modelPath;
    }

    @Override
    public void run() {
        // 缓存目录
        String pcmPath = FileUtil.getCacheDir(LocalSeparationTask2.getContext(session)) + System.currentTimeMillis() + instrument + ".pcm";
        // Each run replaces the session's separation engine.
        LocalSeparationTask2.setVoiceSeparation(session, new VoiceSeparation());
        LocalSeparationTask2.getVoiceSeparation(session).separation(inputPath, pcmPath, modelPath, instrument);
        // Checked only after separating. An instrument already in the output list has its pcm
        // discarded and is skipped.
        if (LocalSeparationTask2.getOutputFiles(session).contains(instrument)) {
            FileUtil.deleteFile(pcmPath);
            LocalSeparationTask2.decrementCurrentIndex(session);
            LocalSeparationTask2.processNext(session);
            return;
        }
        String wavPath = LocalSeparationTask2.getOutputDir(session) + "/" + LocalSeparationTask2.getOutputName(session) + "-" + instrument + LocalSeparationTask2.fileSuffix;
        // Written as 44100 Hz, 2 channels, 16-bit samples.
        FileUtil.convertPcm2Wav(pcmPath, wavPath, 44100, 2, 16);
        SeparationBean separationResult = new SeparationBean();
        // While session.running is true, the input, pcm and wav files are deleted and nothing is
        // reported.
        if (session.running) {
            FileUtil.deleteFile(inputPath);
            FileUtil.deleteFile(pcmPath);
            FileUtil.deleteFile(wavPath);
            return;
        }
        separationResult.setFileKey(LocalSeparationTask2.getInputPath(session));
        separationResult.setOutAudioPath(wavPath);
        separationResult.setInstrument(instrument);
        // The result is reported and the next step started before the result is stored and the
        // task completed.
        session.callback.onResult(separationResult);
        LocalSeparationTask2.processNext(session);
        LocalSeparationTask2.getResults(session).add(separationResult);
        LocalSeparationTask2.callCompleteTask(session, inputPath);
        FileUtil.deleteFile(pcmPath);
    }
}
