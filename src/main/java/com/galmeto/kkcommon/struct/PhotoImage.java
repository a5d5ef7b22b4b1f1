package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * A picture handed to the photo viewer: its small and big URLs and its size (0 when unknown).
 */
public class PhotoImage implements Serializable {
    public String smallUrl;
    public String bigUrl;
    public int width;
    public int height;

    public PhotoImage(String smallUrl, String bigUrl, int width, int height) {
        this.smallUrl = smallUrl;
        this.bigUrl = bigUrl;
        this.width = width;
        this.height = height;
    }
}
