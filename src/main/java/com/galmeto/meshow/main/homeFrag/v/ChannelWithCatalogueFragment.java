/*
 * Adds a row of catalogue tabs above the inherited room list. Its model is created on the first
 * load and, when the id is positive, also asks for the second catalogues. Each catalogue tab
 * switches channelId to that catalogue and reloads from the first page.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.i.ChannelWithCatalogueInterface;
import com.galmeto.meshow.main.homeFrag.m.ChannelWithCatalogueModel;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel tab with second-level catalogues (a channel that has them), or a negative id's
 * short-drama episodes.
 */
public class ChannelWithCatalogueFragment extends ChannelFragment implements ChannelWithCatalogueInterface.IView {
    private final List<ColumnItem> catalogues = new ArrayList<>();

    @Override
    protected ChannelInterface.IModel<?> createModel() {
        ChannelWithCatalogueModel catalogueModel = new ChannelWithCatalogueModel();
        catalogueModel.attachView(this, getActivity());
        // Negative ids skip the catalogue request and show only rooms.
        if (channelId > 0) catalogueModel.loadSecondCatalogue(channelId);
        return catalogueModel;
    }

    /** Shows the catalogues as tabs above the rooms; a tab loads the rooms (and banners) of its catalogue. */
    @Override
    public void showSecondCatalogue(List<ColumnItem> catalogues) {
        this.catalogues.clear();
        // A null list is kept as empty, which hides the tab row.
        if (catalogues != null) this.catalogues.addAll(catalogues);
        // The row exists only while the fragment's view does; without it, the catalogues are still
        // stored.
        LinearLayout tabs = getView() == null ? null : getView().findViewById(R.id.catalogue_layout);
        if (tabs == null) return;
        tabs.removeAllViews();
        tabs.setVisibility(this.catalogues.isEmpty() ? View.GONE : View.VISIBLE);
        for (ColumnItem catalogue : this.catalogues) {
            TextView tab = new TextView(tabs.getContext());
            tab.setText(catalogue.cataName);
            tab.setPadding(24, 12, 24, 12);
            tab.setTextColor(getResources().getColorStateList(R.color.kk_tab_text));
            tab.setOnClickListener(v -> {
                for (int i = 0; i < tabs.getChildCount(); i++) tabs.getChildAt(i).setSelected(tabs.getChildAt(i) == v);
                // Later scroll pages and banners then use the catalogue's id as well, since load
                // reads channelId.
                channelId = catalogue.cataId;
                load(false);
            });
            tabs.addView(tab);
        }
    }
}
