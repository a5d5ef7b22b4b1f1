package com.galmeto.bangim.filter;

import android.content.Context;

import com.galmeto.bangim.frame.model.CustomMessage;

/**
 * Shows the UI that a custom message of one type asks for (see BangIM, which registers a filter for
 * each such type and hands it each arriving message of that type).
 */
public abstract class CommonUiFilter {

    protected CustomMessage customMessage;

    public void setCustomMessage(CustomMessage customMessage) {
        this.customMessage = customMessage;
    }

    public abstract void showUI(Context topContext);

    public abstract void onDestroy();
}
