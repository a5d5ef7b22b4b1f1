/*
 * Extends the channel tab's contract by one view call, showSecondCatalogue; the model contract
 * adds nothing to ChannelInterface.IModel.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.List;

/**
 * A channel tab with second-level catalogues above its rooms.
 */
public class ChannelWithCatalogueInterface {

    public interface IView extends ChannelInterface.IView {
        void showSecondCatalogue(List<ColumnItem> catalogues);
    }

    public static abstract class IModel<V extends BaseMVPView> extends ChannelInterface.IModel<V> {
    }
}
