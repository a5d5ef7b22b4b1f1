package com.galmeto.kkcommon.struct;

/**
 * A banner: its picture and the page or room it opens.
 */
public class ActivityInfo {
    public int activityId;
    public String title;
    public String imageUrl;
    public String activityUrl;
}
