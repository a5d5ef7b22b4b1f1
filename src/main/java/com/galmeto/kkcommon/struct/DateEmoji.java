package com.galmeto.kkcommon.struct;

import java.util.List;

/**
 * An emoji played on a date seat: its frame images, shown one after the other, and the number of
 * result frames left to show (0 or less: none).
 */
public class DateEmoji {
    public int count;
    public List<String> frameUrls;

    /** The image of frame index, or null when there is none. */
    public String getFrameUrl(int index) {
        return frameUrls == null || index < 0 || index >= frameUrls.size() ? null : frameUrls.get(index);
    }
}
