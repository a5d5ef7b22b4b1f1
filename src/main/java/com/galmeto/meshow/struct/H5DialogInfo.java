package com.galmeto.meshow.struct;

/** A web page the room socket asks to show in a dialog: its URL and height in dp (0 for the default). */
public class H5DialogInfo {
    public String url;
    public int height;
}
