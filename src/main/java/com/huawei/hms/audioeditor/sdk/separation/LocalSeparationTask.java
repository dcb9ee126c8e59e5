/*
 * A Runnable that separates one instrument from the session's input with a local model. It writes
 * a pcm file into the cache, converts it to a wav in the session's output directory, reports the
 * result and hands control back to the session for the next instrument. Both cancelling one
 * instrument and cancelling the whole session are checked only after the model has run.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.engine.audio.VoiceSeparation;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;

public class LocalSeparationTask implements Runnable {
    public final String instrument;
    public final String modelPath;
    public final String inputPath;
    public final LocalSeparationSession session;

    public LocalSeparationTask(LocalSeparationSession session, String instrument, String inputPath, String modelPath) {
        this.session = session;
        this.instrument = instrument;
        this.inputPath = inputPath;
        this.modelPath = modelPath;
    }

    /**
     * The pcm name puts the current time before the instrument, which keeps names distinct between
     * runs for the same instrument.
     */
    @Override
    public void run() {
        // 缓存目录
        String pcmPath = FileUtil.getCacheDir(LocalSeparationSession.getContext(session)) + System.currentTimeMillis() + instrument + ".pcm";
        // A fresh VoiceSeparation is stored on the session for each task, replacing the previous
        // one.
        LocalSeparationSession.setVoiceSeparation(session, new VoiceSeparation());
        LocalSeparationSession.getVoiceSeparation(session).separation(inputPath, pcmPath, modelPath, instrument);
        // Checked only after separating. A cancelled instrument has its pcm discarded and is
        // skipped.
        if (LocalSeparationSession.getCancelledInstruments(session).contains(instrument)) {
            FileUtil.deleteFile(pcmPath);
            LocalSeparationSession.decrementCurrentIndex(session);
            LocalSeparationSession.processNext(session);
            return;
        }
        // For example, output dir "/out", output name "mix", instrument "vocals" and a suffix of
        // ".wav" give "/out/mix-vocals.wav".
        String wavPath = LocalSeparationSession.getOutputDir(session) + "/" + LocalSeparationSession.getOutputName(session) + "-" + instrument + LocalSeparationSession.fileSuffix;
        FileUtil.convertPcm2Wav(pcmPath, wavPath, 44100, 2, 16);
        SeparationBean separationResult = new SeparationBean();
        // While session.cancelled is true, the input, pcm and wav files are deleted and nothing is
        // reported.
        if (session.cancelled) {
            FileUtil.deleteFile(inputPath);
            FileUtil.deleteFile(pcmPath);
            FileUtil.deleteFile(wavPath);
            return;
        }
        separationResult.setFileKey(LocalSeparationSession.getInputPath(session));
        separationResult.setOutAudioPath(wavPath);
        separationResult.setInstrument(instrument);
        session.callback.onResult(separationResult);
        // The next instrument is started before this result is added to the results list and
        // before callCompleteTask runs.
        LocalSeparationSession.processNext(session);
        LocalSeparationSession.getResults(session).add(separationResult);
        LocalSeparationSession.callCompleteTask(session, inputPath);
        FileUtil.deleteFile(pcmPath);
    }
}
