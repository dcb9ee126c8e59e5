/*
 * Holds the reply to an audio track separation task query: a status message and code plus a list
 * of per-track results, each giving the track type, its address and a file id. The outer class
 * offers only getters, while each result entry can also be filled through setters.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.separationaudio;

import com.huawei.hms.audioeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

/**
 * 音轨分离 查询任务结果
 *
 */
public class SeparationQueryTaskResp extends BaseCloudResp {
    private String statusMsg;
    private String statusCode;
    /**
     * Stays null until something assigns it, and the getter returns this same list object rather
     * than a copy.
     */
    private List<SeparationResultBean> divideResult;

    public List<SeparationResultBean> getDivideResult() {
        return divideResult;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    @Override
    public String toString() {
        // Prints with the prefix "DivideQueryTaskResp", so logs show that label and not this class
        // name.
        return "DivideQueryTaskResp{"
            + "statusMsg='"
            + statusMsg
            + '\''
            + ", statusCode='"
            + statusCode
            + '\''
            + ", divideResult="
            + divideResult
            + '}';
    }

    /**
     * One entry per separated track, with all three fields as plain strings.
     */
    public static class SeparationResultBean {
        private String instrument; // 音轨类型
        private String url; // 音轨地址
        private String fileId; // 文件id

        public String getFileId() {
            return fileId;
        }

        public String getInstrument() {
            return instrument;
        }

        public String getUrl() {
            return url;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setInstrument(String instrument) {
            this.instrument = instrument;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Printed under the label "DivideResultBean", and the url appears in full in the text.
            return "DivideResultBean{"
                + "instrument='"
                + instrument
                + '\''
                + ", url='"
                + url
                + '\''
                + ", fileId='"
                + fileId
                + '\''
                + '}';
        }
    }
}
