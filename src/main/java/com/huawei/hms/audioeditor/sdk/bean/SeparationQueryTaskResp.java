/*
 * Holds the result of a separation task query: a task id, a status code and message, an error code
 * and message, and a list of per-instrument results. The class extends BaseCloudResp. Its nested
 * SeparationResultBean gives each result's instrument, download url and file id. Only taskId and
 * statusCode have setters; the other fields are public and can be assigned directly.
 */
package com.huawei.hms.audioeditor.sdk.bean;

import com.huawei.hms.audioeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

/**
 * 查询任务结束时，任务结果返回映射的bean类。
 *
 */
public class SeparationQueryTaskResp extends BaseCloudResp {
    public String taskId;

    public String statusMsg;

    public String statusCode;

    /**
     * This field is primitive, so it reads 0 when never set, unlike the String fields, which stay
     * null.
     */
    public int errorCode;

    public String errorMsg;

    /**
     * Stays null when no list was assigned, and getDivideResult returns the field itself, so
     * callers see the same list object.
     */
    public List<SeparationResultBean> divideResult;

    /**
     * getDivideResult
     *
     * @return List<SeparationResultBean> 返回处理结果
     */
    public List<SeparationResultBean> getDivideResult() {
        return divideResult;
    }

    /**
     * getErrorCode
     *
     * @return int 返回请求的错误代码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * getErrorMsg
     *
     * @return String 返回错误信息
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * getStatusCode
     *
     * @return String 返回任务的状态代码
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * getStatusMsg
     *
     * @return String 返回任务状态的描述
     */
    public String getStatusMsg() {
        return statusMsg;
    }

    /**
     * getTaskId
     *
     * @return String 返回任务id
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * setStatusCode
     *
     * @param statusCode String 任务状态代码
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * setTaskId
     *
     * @param taskId String 任务id
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        // Prints the whole result list, and each element is rendered through
        // SeparationResultBean.toString.
        return "SeparationQueryTaskResp{" +
            "taskId='" + taskId + '\'' +
            ", statusMsg='" + statusMsg + '\'' +
            ", statusCode='" + statusCode + '\'' +
            ", errorCode=" + errorCode +
            ", errorMsg='" + errorMsg + '\'' +
            ", divideResult=" + divideResult +
            '}';
    }

    /**
     * 人声分离处理结果信息的实体类。
     *
     */
    public static class SeparationResultBean {
        /**
         * All three fields are public and also reachable through the getters and setters, and each
         * stays null until assigned.
         */
        public String instrument;

        public String url;

        public String fileId;

        /**
         * getFileId
         *
         * @return String 返回文件id
         */
        public String getFileId() {
            return fileId;
        }

        /**
         * getInstrument
         *
         * @return String 返回指定声音的类型
         */
        public String getInstrument() {
            return instrument;
        }

        /**
         * getUrl
         *
         * @return String 返回处理结果下载链接
         */
        public String getUrl() {
            return url;
        }

        /**
         * setFileId
         *
         * @param fileId String 文件id
         */
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        /**
         * setInstrument
         *
         * @param instrument String 声音类型
         */
        public void setInstrument(String instrument) {
            this.instrument = instrument;
        }

        /**
         * setUrl
         *
         * @param url String 文件url
         */
        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Prints all three fields in quotes, so an unset url appears as url='null'.
            return "DivideResultBean{" +
                "instrument='" + instrument + '\'' +
                ", url='" + url + '\'' +
                ", fileId='" + fileId + '\'' +
                '}';
        }
    }
}
