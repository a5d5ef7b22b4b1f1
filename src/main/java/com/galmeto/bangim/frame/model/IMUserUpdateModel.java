package com.galmeto.bangim.frame.model;

/**
 * 用户升级的通知 (pushMsgType "UserLevelUpdate").
 */
public class IMUserUpdateModel {

    private String content;
    private long userLevelHistId;

    public String getContent() {
        return content;
    }

    public long getUserLevelHistId() {
        return userLevelHistId;
    }
}
