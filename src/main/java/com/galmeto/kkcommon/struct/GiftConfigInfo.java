package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * A gift configuration: the gifts it applies to and their extended type (Gift's giftConfigType;
 * 4 marks rank gifts).
 */
public class GiftConfigInfo {
    public int confGiftExtendType;
    public ArrayList<Integer> giftIdList;
}
