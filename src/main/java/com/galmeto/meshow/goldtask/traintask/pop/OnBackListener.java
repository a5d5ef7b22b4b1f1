package com.galmeto.meshow.goldtask.traintask.pop;

/** Told when the user goes back from a train pop to the gold tasks. */
public interface OnBackListener {
    void onBack();
}
