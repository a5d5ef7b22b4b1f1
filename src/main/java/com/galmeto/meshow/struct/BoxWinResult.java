package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.RoomMember;

import java.util.List;

/** What a user won from a box: the winner, the gifts (best first) and the SVGA effect to play for it. */
public class BoxWinResult {
    public RoomMember user;
    public List<BoxWinGiftItem> giftList;
    public String effectUrl;
}
