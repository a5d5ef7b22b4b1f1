package com.galmeto.meshow.struct;

/** A room activity's entry: its id, the page it opens and the progress text it shows. */
public class RoomActivityBean {
    public long activityId;
    public String pageUrl;
    public String progress;
}
