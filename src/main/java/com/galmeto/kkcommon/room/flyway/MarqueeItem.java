package com.galmeto.kkcommon.room.flyway;

/** An item that runs across the room's runway (marquee). */
public abstract class MarqueeItem {

    /** The text that runs. */
    protected String content;

    public String getContent() {
        return content;
    }
}
