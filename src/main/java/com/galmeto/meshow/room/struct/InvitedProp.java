/*
 * Holds one prop invitation: the constructor sets each field once, and no shown method changes
 * them afterwards, so the getters return what was passed in.
 */
package com.galmeto.meshow.room.struct;

/**
 * A prop (a VIP) another user invites us to buy: the invitation and its inviter, the prop, its
 * image, period (days) and price.
 */
public class InvitedProp {
    /**
     * inviteId and inviterId match the inviteId and inviterId parameters of
     * MeshowSocketMessagFormer.buildInviteReply for the user's answer.
     */
    private long inviteId;
    private long inviterId;
    private String inviterName;
    private long propId;
    private String propName;
    private String imageUrl;
    private int period;
    private long price;

    /**
     * Keep the argument order: inviteId, inviterId and propId are all longs and the strings are
     * interchangeable, so a swap still compiles.
     */
    public InvitedProp(long inviteId, long inviterId, String inviterName, long propId, String propName,
                       String imageUrl, int period, long price) {
        this.inviteId = inviteId;
        this.inviterId = inviterId;
        this.inviterName = inviterName;
        this.propId = propId;
        this.propName = propName;
        this.imageUrl = imageUrl;
        this.period = period;
        this.price = price;
    }

    public long getInviteId() {
        return inviteId;
    }

    public long getInviterId() {
        return inviterId;
    }

    public String getInviterName() {
        return inviterName;
    }

    public long getPropId() {
        return propId;
    }

    public String getPropName() {
        return propName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPeriod() {
        return period;
    }

    public long getPrice() {
        return price;
    }
}
