package com.galmeto.meshow.struct;

import java.util.List;

/**
 * A word of the hot-search list shown in the search entry.
 */
public class HotSearch {
    public String word;

    /** The reply of GetHotSearchReq. */
    public static class Words {
        public List<HotSearch> wordList;
    }
}
