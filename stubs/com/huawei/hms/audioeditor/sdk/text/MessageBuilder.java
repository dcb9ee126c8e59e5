// Stand-in for the audio-editing SDK's log message builder (outside code, not served).
package com.huawei.hms.audioeditor.sdk.text;

public class MessageBuilder {
    private final StringBuilder sb;

    private MessageBuilder(String start) {
        sb = new StringBuilder(String.valueOf(start));
    }

    public static MessageBuilder create(String start) {
        return new MessageBuilder(start);
    }

    public MessageBuilder append(String text) {
        sb.append(text);
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
