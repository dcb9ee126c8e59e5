// Stand-in for the audio-editing SDK's text-to-speech speaker (outside code, not served).
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

public class HAEAiDubbingSpeaker {
    private final String language;
    private final String name;
    private final String speakerDesc;
    private final String languageDesc;

    public HAEAiDubbingSpeaker(String language, String name, String speakerDesc, String languageDesc) {
        this.language = language;
        this.name = name;
        this.speakerDesc = speakerDesc;
        this.languageDesc = languageDesc;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    /** The stand-in engine keeps the espeak-ng voice here. */
    String languageDesc() {
        return languageDesc;
    }

    public String getSpeakerDesc() {
        return speakerDesc;
    }

    @Override
    public String toString() {
        return name + ":" + speakerDesc + "(" + language + "/" + languageDesc + ")";
    }
}
