/*
 * Pairs an empty view contract with an abstract model base that adds nothing to IBaseModel.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.main.homeFrag.m.IBaseModel;

public class VideoInterface {

    public interface IView extends BaseMVPView {
    }

    public static abstract class IModel<V extends BaseMVPView> extends IBaseModel<V> {

    }
}
