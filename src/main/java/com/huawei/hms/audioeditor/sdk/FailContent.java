package com.huawei.hms.audioeditor.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the error details of a failed task.
 */
public class FailContent {
    /** Error details of the failure. */
    public List<ErrorDetail> errList = new ArrayList<>();

    /**
     * Leaves the error list empty; details are added later through errList.
     */
    public FailContent() {}

    /**
     * Creates the content with a single error detail built from the given values.
     *
     * @param mDraftId draft ID
     * @param mErrMsg  error message
     * @param mErrCode error code
     */
    public FailContent(String mDraftId, String mErrMsg, int mErrCode) {
        // The detail keeps the draft ID, message and code exactly as passed, with no null checks.
        ErrorDetail errorDetail = new ErrorDetail(mDraftId, mErrMsg, mErrCode);
        // A content built this way always starts with exactly one error detail.
        this.errList.add(errorDetail);
    }

    /**
     * Holds a single error detail.
     */
    public static class ErrorDetail {
        /** Draft ID. */
        private String mDraftId;
        /** Error code. */
        private int mErrCode;
        /** Error message. */
        private String mErrMsg;

        /**
         * The argument order is draft ID, message, code, which differs from the field order in the
         * class.
         */
        public ErrorDetail(String mDraftId, String mErrMsg, int mErrCode) {
            this.mErrMsg = mErrMsg;
            this.mErrCode = mErrCode;
            this.mDraftId = mDraftId;
        }

        public String getDraftId() {
            return mDraftId;
        }

        public int getErrCode() {
            return mErrCode;
        }

        public String getErrMsg() {
            return mErrMsg;
        }

        public void setDraftId(String mDraftId) {
            this.mDraftId = mDraftId;
        }

        public void setErrCode(int mErrCode) {
            this.mErrCode = mErrCode;
        }

        public void setErrMsg(String mErrMsg) {
            this.mErrMsg = mErrMsg;
        }
    }
}
