package com.galmeto.compservice.meshowfragment;

import android.content.Context;

/** What the app's fragment module offers the pay module; found through Router under this interface's simple name. */
public interface MeshowFragmentService {
    /** Opens the web page for paying a large amount. */
    void jump2LargeAmountPayH5(Context context);

    /** The login pop the rooms show to a guest. */
    com.galmeto.kkbasiclib.pop.BaseLoginPoper getLoginPop(Context context);
}
