package com.galmeto.kkcommon.struct;

/** A user in a room, with the room role the room socket gives. */
public class RoomMember extends NameCardInfo {
    /** 2 owner, 4 and 10 the owner's deputies, 1 or less a plain member */
    public int roleType;
    public int adminFlag;
    public int identity;
    public long money;
    /** true for a member who hides his identity in the room */
    protected boolean mys;

    public RoomMember() {
    }

    public RoomMember(long userId, String nickName) {
        super(userId, nickName);
    }

    public RoomMember(long userId, String nickName, int richLevel) {
        super(userId, nickName);
        this.richLevel = richLevel;
    }

    /** A member a gift is sent to under another name than his own (e.g. the actor of a seat). */
    public RoomMember(long userId, String nickName, String sendGiftName, int richLevel) {
        this(userId, nickName, richLevel);
        this.sendGiftName = sendGiftName;
    }

    /** The name a gift to this member is shown with; null for his nickname. */
    protected String sendGiftName;
    private LevelNode levelNode;

    public String getSendGiftName() {
        return sendGiftName != null ? sendGiftName : getNickName();
    }

    protected int starLevel;

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public LevelNode getLevelNode() {
        return levelNode;
    }

    public void setLevelNode(LevelNode levelNode) {
        this.levelNode = levelNode;
    }

    /** The member's intimacy level with the room's actor, 0 for none. */
    public int intimacyLevel;
    protected boolean potential;
    protected boolean sponsorUser;
    protected boolean pkKing;
    /** Where the member came into the room from (EnterFromManager's value). */
    protected String enterFrom;

    public boolean isPotential() {
        return potential;
    }

    public boolean isSponsorUser() {
        return sponsorUser;
    }

    public boolean isPkKing() {
        return pkKing;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    public boolean isMys() {
        return mys;
    }

    public void setMys(boolean mys) {
        this.mys = mys;
    }
}
