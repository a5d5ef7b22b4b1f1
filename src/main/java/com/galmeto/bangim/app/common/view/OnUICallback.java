package com.galmeto.bangim.app.common.view;

/**
 * Told when a view hosted in a pop or an activity asks to be closed.
 */
public interface OnUICallback {
    void onClose();
}
