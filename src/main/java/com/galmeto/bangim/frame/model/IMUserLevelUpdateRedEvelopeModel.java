package com.galmeto.bangim.frame.model;

/**
 * 用户升级拆红包的通知 (pushMsgType "UserLevelUpdateRedEvelope").
 */
public class IMUserLevelUpdateRedEvelopeModel {

    private String content;
    private int userLevelHistId;

    public String getContent() {
        return content;
    }

    public int getUserLevelHistId() {
        return userLevelHistId;
    }

    @Override
    public String toString() {
        return "IMUserLevelUpdateRedEvelopeModel{content=" + content + ", userLevelHistId=" + userLevelHistId + "}";
    }
}
