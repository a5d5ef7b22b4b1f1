package com.galmeto.kkcommon.widget.Asymmetric;

import android.os.Parcelable;

/** An item of a grid whose cells differ in size: how many columns it spans and its height to width. */
public interface AsymmetricItem extends Parcelable {

    float getSpanSize();

    float getHeightRatio();
}
