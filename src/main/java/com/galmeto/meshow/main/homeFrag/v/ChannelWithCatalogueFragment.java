package com.galmeto.meshow.main.homeFrag.v;

import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.i.ChannelWithCatalogueInterface;
import com.galmeto.meshow.main.homeFrag.m.ChannelWithCatalogueModel;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel tab with second-level catalogues (a negative id: short-drama episodes).
 */
public class ChannelWithCatalogueFragment extends ChannelFragment implements ChannelWithCatalogueInterface.IView {
    private final List<ColumnItem> catalogues = new ArrayList<>();

    @Override
    protected ChannelInterface.IModel<?> createModel() {
        ChannelWithCatalogueModel catalogueModel = new ChannelWithCatalogueModel();
        catalogueModel.attachView(this, getActivity());
        if (channelId > 0) catalogueModel.loadSecondCatalogue(channelId);
        return catalogueModel;
    }

    @Override
    public void showSecondCatalogue(List<ColumnItem> catalogues) {
        this.catalogues.clear();
        if (catalogues != null) this.catalogues.addAll(catalogues);
    }
}
