package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * The media of a news item: the video or audio url (or, while publishing, the local file path),
 * its poster image and size.
 */
public class NewsMediaSource implements Serializable, Cloneable {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;

    public int mediaType = TYPE_VIDEO;
    public String mediaUrl;
    public String imageUrl;
    public int width;
    public int height;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
