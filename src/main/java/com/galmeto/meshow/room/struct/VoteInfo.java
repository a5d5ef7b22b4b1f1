package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

/** A vote in the room: its id, title and the options with their counts. */
public class VoteInfo {
    /** One option of a vote. */
    public static class Option {
        public String content;
        public long count;
    }

    public long voteId;
    public String title;
    public ArrayList<Option> options = new ArrayList<>();
}
