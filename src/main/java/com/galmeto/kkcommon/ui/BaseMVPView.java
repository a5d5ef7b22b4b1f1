package com.galmeto.kkcommon.ui;

/**
 * A view of the MVP screens: the model talks to it through its contract's methods.
 */
public interface BaseMVPView {
}
