package com.galmeto.meshow.struct;

import com.galmeto.kkbasiclib.struct.RoomNode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A gift of the gift rank and the users who sent the most of it, the most first.
 */
public class GiftRankInfo implements Serializable {
    public long giftId;
    public String giftName;
    public String giftIcon;
    public ArrayList<RoomNode> topUsers = new ArrayList<>();
}
