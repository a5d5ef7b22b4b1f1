package com.galmeto.meshow.main.homeFrag;

import com.galmeto.meshow.struct.Channel;

import java.util.List;

/**
 * Keeps the home screen's channel list once built, and how many tabs at its head stay in place.
 */
public class HomeTabManager {
    private static final HomeTabManager instance = new HomeTabManager();
    /** The default channels (short video and recommended) are not reordered by clicks. */
    private static final int FIXED_COUNT = 2;
    private List<Channel> channels;

    public static HomeTabManager getInstance() {
        return instance;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public int getFixedCount() {
        return FIXED_COUNT;
    }
}
