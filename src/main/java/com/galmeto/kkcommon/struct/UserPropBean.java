package com.galmeto.kkcommon.struct;

/**
 * A prop the user owns, such as an avatar frame (type 8); isLight 1 while it is worn.
 */
public class UserPropBean {
    private int type;
    private int isLight;
    private String largeUrl;

    public int getType() {
        return type;
    }

    public int getIsLight() {
        return isLight;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    private String smallUrl;

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }
}
