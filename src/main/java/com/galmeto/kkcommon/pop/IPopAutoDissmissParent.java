package com.galmeto.kkcommon.pop;

/**
 * A pop stacked over another that can close the one under it along with itself.
 */
public interface IPopAutoDissmissParent {
    /** True when closing this pop closes the pop under it too. */
    boolean shouldDismissParent();
}
