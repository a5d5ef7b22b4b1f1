package com.galmeto.meshow.struct;

/**
 * A short-drama episode of a catalogue.
 */
public class EpisodeSort {
    public String thumb;
    public String title;
    public int cataId;
}
