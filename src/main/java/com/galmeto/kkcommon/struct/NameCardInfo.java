package com.galmeto.kkcommon.struct;

/**
 * A user's name card as the server answers it: the profile shown on the user's card.
 */
public class NameCardInfo extends UserProfile implements Cloneable {

    public NameCardInfo() {
    }

    public NameCardInfo(long userId, String nickName) {
        super(userId, nickName);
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
