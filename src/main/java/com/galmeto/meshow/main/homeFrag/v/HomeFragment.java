/*
 * Builds the home tab from HomeModel's answers. onCreateView wires the search entry, attaches the
 * model and asks for hot searches and channels. showChannels turns each channel into a tab with
 * its icon and selects the hot channel. selectChannel picks a fragment type by the channel's id
 * and swaps it into the content area, with the id as its argument. Tab indices refer to the
 * channels list stored in showChannels.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.homeFrag.i.HomeInterface;
import com.galmeto.meshow.main.homeFrag.m.HomeModel;
import com.galmeto.meshow.main.kkhint.KKHintManager;
import com.galmeto.meshow.struct.Channel;
import com.galmeto.meshow.struct.HotSearch;

import java.util.List;

/**
 * The home tab: the search entry, a row of channel tabs and the chosen channel's rooms below.
 */
public class HomeFragment extends Fragment implements HomeInterface.IView {
    /** The recommended channel, which the hot tab shows. */
    private static final int HOT_CHANNEL_ID = 16;
    /** The city channel. */
    private static final int CITY_CHANNEL_ID = 17;
    /** The short-video channel (HomeModel's default). */
    private static final int VIDEO_CHANNEL_ID = -2;
    /** The channel of the same-city page (CityPage, entry tag home_channel_42). */
    static final int CITY_PAGE_CHANNEL_ID = 42;
    /** The channel of the PK page (PKPage, which shows the play-together catalogue of type 6). */
    static final int PK_CHANNEL_ID = 6;

    private final HomeModel model = new HomeModel();
    private LinearLayout tabLayout;
    private EditText searchEdit;
    private List<Channel> channels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kk_home_fragment, container, false);
        tabLayout = root.findViewById(R.id.home_tabs);
        searchEdit = root.findViewById(R.id.home_search);
        // A hint command typed into the search entry changes its setting instead of searching.
        searchEdit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            String text = v.getText().toString().trim();
            // Text the hint manager accepts is cleared and the action consumed; otherwise
            // returning false lets the default editor action run.
            if (KKHintManager.getInstance().dispatch(text)) {
                v.setText("");
                return true;
            }
            return false;
        });
        // Attached before the loads so the model can hand results to showHotSearch and
        // showChannels.
        model.attachView(this, inflater.getContext());
        model.loadHotSearch();
        model.loadChannels();
        return root;
    }

    public HomeModel getModel() {
        return model;
    }

    @Override
    public void showHotSearch(List<HotSearch> hotSearches) {
        if (searchEdit != null && hotSearches != null && !hotSearches.isEmpty()) {
            // Only the first hot search word becomes the hint.
            searchEdit.setHint(hotSearches.get(0).word);
        }
    }

    @Override
    public void showChannels(List<Channel> channels) {
        this.channels = channels;
        if (tabLayout == null) return;
        tabLayout.removeAllViews();
        // Defaults to the first tab; the loop moves it to the hot channel's index if that channel
        // is present, so ids -2, 16, 17 select index 1.
        int selected = 0;
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            if (channel.id == HOT_CHANNEL_ID) selected = i;
            TextView tab = new TextView(tabLayout.getContext());
            tab.setText(channel.name);
            tab.setPadding(24, 16, 24, 16);
            tab.setTextColor(getResources().getColorStateList(R.color.kk_tab_text));
            showIcon(tab, channel);
            // Copied into a final local so each click selects its own tab's index.
            final int index = i;
            tab.setOnClickListener(v -> selectChannel(index));
            tabLayout.addView(tab);
        }
        // An empty list builds no tabs and selects nothing.
        if (!channels.isEmpty()) selectChannel(selected);
    }

    /** Puts the channel's icon before its name: the app's own drawable (iconType 1) or the picture at its iconUrl. */
    private void showIcon(TextView tab, Channel channel) {
        tab.setCompoundDrawablePadding(8);
        if (channel.iconType == 1 && channel.iconRes != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(channel.iconRes, 0, 0, 0);
        } else if (!TextUtils.isEmpty(channel.iconUrl)) {
            // A remote icon is loaded as a 20dp square bitmap. setBounds is needed because
            // setCompoundDrawables uses the drawable's bounds as given, unlike the
            // WithIntrinsicBounds call above. A channel with neither icon source gets no icon.
            int size = Util.dip2px(tab.getContext(), 20);
            Glide.with(this).load(channel.iconUrl).asBitmap().into(new SimpleTarget<Bitmap>(size, size) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    Drawable icon = new BitmapDrawable(tab.getResources(), bitmap);
                    icon.setBounds(0, 0, size, size);
                    tab.setCompoundDrawables(icon, null, null, null);
                }
            });
        }
    }

    /** Shows the channel at index in the content area. */
    public void selectChannel(int index) {
        Channel channel = channels.get(index);
        // The click is reported for every selection, including the automatic one from
        // showChannels.
        model.reportChannelClick(channel.id);
        Fragment fragment;
        // Order matters here: the video channel's id is negative, so it must be matched before the
        // channel.id < 0 branch, which would otherwise give it the catalogue fragment.
        if (channel.id == VIDEO_CHANNEL_ID) {
            fragment = new VideoFragment();
        } else if (channel.id == CITY_PAGE_CHANNEL_ID || channel.id == PK_CHANNEL_ID) {
            fragment = new ChannelPageFragment();
        } else if (channel.id == HOT_CHANNEL_ID) {
            fragment = new HotFragment();
        } else if (channel.id == CITY_CHANNEL_ID) {
            fragment = new ChannelCityFragment();
        } else if (channel.id < 0 || channel.hasSecondCata) {
            fragment = new ChannelWithCatalogueFragment();
        } else {
            fragment = new ChannelFragment();
        }
        // Marks only the chosen tab as selected.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        // commitAllowingStateLoss lets the swap go through even after the fragment's state is
        // saved; the cost is that the change is lost if that state is restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.home_content, ChannelFragment.withChannel(fragment, channel.id))
                .commitAllowingStateLoss();
    }

    public Fragment getCurrentChannel() {
        return getChildFragmentManager().findFragmentById(R.id.home_content);
    }
}
