package com.galmeto.kkcommon.struct;

/** A good an actor brings in his room; the price is in cents, miniProgram the path that sells it. */
public class BringGoodInfo {
    public long itemId;
    public String itemName;
    public String itemPicUrl;
    public long itemPrice;
    public int stockNum;
    public String miniProgram;
}
