package com.galmeto.kkcommon.struct;

/**
 * A user's name card as the server answers it: the profile shown on the user's card.
 */
public class NameCardInfo extends UserProfile implements Cloneable {
    /** Nobility level, OpenPlatformMagic's base added for another platform's users. */
    protected int nobalLevel;
    protected java.util.ArrayList<com.galmeto.kkbasiclib.struct.UserMedal> medalList;

    public NameCardInfo() {
    }

    public NameCardInfo(long userId, String nickName) {
        super(userId, nickName);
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

    /** A copy of this card, or null when it cannot be copied. */
    @Override
    public NameCardInfo clone() {
        try {
            return (NameCardInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
