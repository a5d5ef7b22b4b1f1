package com.galmeto.kkcommon.pop;

/**
 * A pop that is told when the pop stacked over it goes and it shows again.
 */
public interface IParentReshowFresh {
    /** True when the pop refreshed itself. */
    boolean onRefresh();
}
