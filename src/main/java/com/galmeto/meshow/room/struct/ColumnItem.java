package com.galmeto.meshow.room.struct;

/**
 * A column (catalogue) of rooms on the home screen.
 */
public class ColumnItem {
    /** Where a column's rooms are read from: the CDN copy or the API. */
    public enum cdnState {
        CDN_HAVE,
        API
    }

    public int cataId;
    public String cataName;
}
