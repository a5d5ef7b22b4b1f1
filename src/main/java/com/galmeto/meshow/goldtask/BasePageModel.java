package com.galmeto.meshow.goldtask;

/**
 * The data side of a page. release() is called when the page is destroyed and detaches the model,
 * so that replies arriving later reach nobody.
 */
public class BasePageModel {

    protected boolean detached;

    public void release() {
        detach();
    }

    public void detach() {
        detached = true;
    }
}
