package com.galmeto.kkcommon.struct;

import java.util.List;

/**
 * The functions the server limits for this app.
 */
public class AppLimitList {
    public List<AppLimitInfo> infoList;
}
