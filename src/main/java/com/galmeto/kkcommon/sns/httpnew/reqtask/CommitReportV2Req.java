/*
 * Builds request 17011 from a CommitReportV2, whose seven fields become parameters of the request
 * JSON. buildUrl adds the FuncTag and, when a user is logged in, the user's id and token. The
 * reply is read into an RcParser and handed to the callback on the main thread.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CommitReportV2;

/** Sends a report against a user, room or news item. */
public class CommitReportV2Req extends HttpTask<RcParser> {
    /**
     * No Context is given, so the callback still runs after the screen that sent the report is
     * gone.
     */
    public CommitReportV2Req(IHttpCallback<RcParser> callback, CommitReportV2 report) {
        super(callback);
        param("reportType", report.getReportType());
        param("reportedUserId", report.getReportedUserId());
        param("reportedNickName", report.getReportedNickName());
        param("roomId", report.getRoomId());
        param("newsId", report.getNewsId());
        param("reason", report.getReason());
        param("content", report.getContent());
    }

    @Override
    public int getRequestType() {
        return 17011;
    }

    @Override
    public RcParser getParser() {
        return new RcParser();
    }
}
