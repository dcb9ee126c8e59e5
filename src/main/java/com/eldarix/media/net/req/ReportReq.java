/*
 * Immutable Gson body of four strings: the report's route, its text, the reported user's id and a
 * contact. Gson leaves out any of them passed as null.
 */
package com.eldarix.media.net.req;

/**
 * Report (complaint) request (sent encrypted in an AesReq).
 */
public class ReportReq {
    private String reportRoute;
    private String content;
    private String reportUserId;
    private String contact;

    public ReportReq(String reportRoute, String content, String reportUserId, String contact) {
        this.reportRoute = reportRoute;
        this.content = content;
        this.reportUserId = reportUserId;
        this.contact = contact;
    }
}
