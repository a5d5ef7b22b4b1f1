package com.galmeto.meshow.struct;

/**
 * A tab of the home screen. Two channels are equal when their ids are.
 */
public class Channel {
    public int id;
    public String name;
    public int order;
    public String iconUrl;
    public int iconRes;
    public int iconType;
    /** True when the channel has second-level catalogues above its rooms. */
    public boolean hasSecondCata;
    /** The user's clicks on it, which order the tabs. */
    public int count;

    public Channel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Channel && ((Channel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
