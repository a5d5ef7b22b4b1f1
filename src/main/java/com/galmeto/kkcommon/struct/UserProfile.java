package com.galmeto.kkcommon.struct;

/** A user as the app shows it: id, name, portrait and levels. */
public class UserProfile {
    protected long userId;
    protected String nickName;
    /** 0 female, 1 male */
    protected int sex;
    protected String portraitUrl;
    protected String portrait128Url;
    protected String portrait256Url;
    protected int richLevel;
    public int actorLevel;
    protected int vip;
    protected int fansCount;
    protected int followsCount;
    protected int cityId;
    protected String introduce;

    public UserProfile() {
    }

    public UserProfile(long userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /** The 128 px portrait, or the plain one when the room gave none. */
    public String getPortrait128Url() {
        return portrait128Url != null ? portrait128Url : portraitUrl;
    }

    public void setPortrait128Url(String portrait128Url) {
        this.portrait128Url = portrait128Url;
    }

    public String getPortrait256Url() {
        return portrait256Url != null ? portrait256Url : getPortrait128Url();
    }

    public void setPortrait256Url(String portrait256Url) {
        this.portrait256Url = portrait256Url;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(int followsCount) {
        this.followsCount = followsCount;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /** An actor's account: actorTag 1. */
    public boolean isActor() {
        return actorTag == 1;
    }

    public void setActor(boolean actor) {
        this.actorTag = actor ? 1 : 0;
    }
    /** The title of the actor's room; null until the actor sets one. */
    private String roomTheme;

    public String getRoomTheme() {
        return roomTheme;
    }

    public void setRoomTheme(String roomTheme) {
        this.roomTheme = roomTheme;
    }
    private java.util.List<UserPropBean> userPropList = new java.util.ArrayList<>();
    /** The platform the user came from; 0 this app. */
    private int openPlatform;

    public java.util.List<UserPropBean> getUserPropList() {
        return userPropList;
    }

    public void setUserPropList(java.util.List<UserPropBean> userPropList) {
        this.userPropList = userPropList == null ? new java.util.ArrayList<>() : userPropList;
    }

    /** True for a user of another platform, whose levels are that platform's. */
    public boolean isOtherPlatform() {
        return openPlatform != 0;
    }

    /** Lucky-number id kind and whether it is lit, and the kind of icon the user shows. */
    public int luckidType;
    public int luckNewIdType;
    public int luckidIslight;
    public int iconType;
    /** The user who last held this user's hand on a date seat, or null. */
    public UserProfile lastHandUser;
    /** The user's lucky number, 0 for none. */
    protected int luckId;
    /** Nobility level, OpenPlatformMagic's base added for another platform's users. */
    protected int nobalLevel;
    protected java.util.ArrayList<com.galmeto.kkbasiclib.struct.UserMedal> medalList;
    /** 1 for an actor's account. */
    protected int actorTag;
    protected int identityType;

    public int getOpenPlatform() {
        return openPlatform;
    }

    public void setOpenPlatform(int openPlatform) {
        this.openPlatform = openPlatform;
    }

    public int getLuckId() {
        return luckId;
    }

    public void setLuckId(int luckId) {
        this.luckId = luckId;
    }

    public int getNobalLevel() {
        return nobalLevel;
    }

    public void setNobalLevel(int nobalLevel) {
        this.nobalLevel = nobalLevel;
    }

    public java.util.ArrayList<com.galmeto.kkbasiclib.struct.UserMedal> getMedalList() {
        return medalList;
    }

    public void setMedalList(java.util.ArrayList<com.galmeto.kkbasiclib.struct.UserMedal> medalList) {
        this.medalList = medalList;
    }

    public int getActorTag() {
        return actorTag;
    }

    public void setActorTag(int actorTag) {
        this.actorTag = actorTag;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }
}
