/*
 * Carries the fields of one report as a plain bean with a getter and setter for each field.
 * Nothing here checks the values or ties them together.
 */
package com.galmeto.kkcommon.struct;

/**
 * A report against a user, a room or a news item.
 */
public class CommitReportV2 {
    /**
     * Unset numbers stay 0 and unset strings null. The bean itself does not require that any one
     * target (user, room or news id) is filled in.
     */
    private int reportType;
    private long reportedUserId;
    private String reportedNickName;
    private long roomId;
    private long newsId;
    /**
     * A number with no range checked here, while content is free text that may stay null.
     */
    private int reason;
    private String content;

    public int getReportType() { return reportType; }
    public void setReportType(int reportType) { this.reportType = reportType; }
    public long getReportedUserId() { return reportedUserId; }
    public void setReportedUserId(long reportedUserId) { this.reportedUserId = reportedUserId; }
    public String getReportedNickName() { return reportedNickName; }
    public void setReportedNickName(String reportedNickName) { this.reportedNickName = reportedNickName; }
    public long getRoomId() { return roomId; }
    public void setRoomId(long roomId) { this.roomId = roomId; }
    public long getNewsId() { return newsId; }
    public void setNewsId(long newsId) { this.newsId = newsId; }
    public int getReason() { return reason; }
    public void setReason(int reason) { this.reason = reason; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
