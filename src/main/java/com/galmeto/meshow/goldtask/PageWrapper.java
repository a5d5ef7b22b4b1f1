/*
 * Base for a page whose model exists from construction but whose view and UI are built lazily on
 * the first getView call. The shown flag is kept apart from the UI, so a selection made before the
 * view exists is applied when the UI is created. After that, every change goes straight to the UI.
 * Lifecycle calls reach the UI, and the model on destroy, only once they exist.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback0;

/**
 * 页面包装器
 */
public abstract class PageWrapper<T extends BasePageModel, K extends BasePageUI> implements IPage {
    /**
     * Holds the selection until pageUi exists; getView copies it into the new UI.
     */
    private boolean shown;
    protected boolean interactive = false;
    public Context context;
    public LayoutInflater inflater;
    public View rootView;
    public T model;
    public K pageUi;
    public IPageListener listener;
    /** Told when this page becomes the selected one, so the host can deactivate the others. */
    private Callback0 activateCallback;

    public PageWrapper(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // This runs during construction, before subclass field initialisers, so createModel
        // overrides must not rely on subclass fields.
        this.model = createModel();
    }

    protected abstract T createModel();

    protected abstract View createView(LayoutInflater inflater);
    protected abstract K createUi(View root);

    public void setListener(IPageListener listener) {
        this.listener = listener;
    }

    public void setActivateCallback(Callback0 activateCallback) {
        this.activateCallback = activateCallback;
    }

    @Override
    public void setSelected(boolean selected, boolean animate) {
        setShown(selected, animate);
        // Only selecting triggers the callback. deactivate hides the page without it, so a host
        // that deactivates the other pages does not set off further callbacks.
        if (selected && activateCallback != null) {
            activateCallback.invoke();
        }
    }

    @Override
    public void deactivate() {
        setShown(false, false);
    }

    @Override
    public void onResume() {
        if (pageUi != null) {
            pageUi.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The model is released before the UI is destroyed. pageUi is still null if getView was
        // never called.
        if (model != null) {
            model.release();
        }
        if (pageUi != null) {
            pageUi.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (pageUi != null) {
            pageUi.onPause();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void refresh() {
        onRefresh();
    }

    @Override
    public void onStateChanged(boolean b) {

    }

    @Override
    public View getView() {
        // Built only once; later calls return the cached root, so createView and createUi run at
        // most once per instance.
        if (rootView == null) {
            rootView = createView(inflater);
            pageUi = createUi(rootView);
            pageUi.setShown(shown);
        }
        return rootView;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void setShown(boolean isShow, boolean animate) {
        shown = isShow;
        if (pageUi != null) {
            pageUi.setShown(shown);
        }
    }

    @Override
    public void setInteractive(boolean pInteractive) {
        interactive = pInteractive;
    }

    public interface IPageListener {
        void onRequestRemove();

        void onDataChanged();
    }


}
