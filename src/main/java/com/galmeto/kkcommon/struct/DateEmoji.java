package com.galmeto.kkcommon.struct;

import java.util.List;

/**
 * An emoji played on a date seat: its frame images, the first its picture and the others its
 * results (a dice's faces), and the number of result frames (0 or less: none).
 */
public class DateEmoji {
    public int count;
    public List<String> frameUrls;

    /** The image of frame index, or null when there is none. */
    public String getFrameUrl(int index) {
        return frameUrls == null || index < 0 || index >= frameUrls.size() ? null : frameUrls.get(index);
    }
}
