package com.galmeto.kkcommon.struct;

/**
 * What the app tells its screens about a news item's comment or praise change.
 */
public class UserNewsComment {
    public long newsId;
    public boolean isPraised;
    public NewsComment comment;
}
