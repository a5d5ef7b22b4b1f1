/*
 * Binds the views of one guard page found in the given view and rebuilds its row of offers each
 * time setGuardInfo is called. The first offer is picked on binding, and a tap on an offer picks
 * that one. Picking marks the offer's view as selected and shows its current price. The buy button
 * stays disabled until an offer is picked, then calls the listener with the bound guard and the
 * picked offer.
 */
package com.galmeto.meshow.room.poplayout.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.GuardPriceInfo;

/**
 * One page of the guard pop (index 0 bronze, 1 silver): the guard's name, its offers to pick from,
 * the picked offer's price and the buy button, which hands the guard and the offer to the buy
 * listener.
 */
public class GuardBuyControl {

    private final Context context;
    private final TextView nameText;
    private final LinearLayout periodLayout;
    private final TextView priceText;
    private final TextView buyButton;
    /**
     * Both stay null until setGuardInfo runs; the buy click checks them and the listener, so a tap
     * before binding does nothing.
     */
    private GuardInfo guardInfo;
    private GuardPriceInfo selectedPrice;
    private Callback2<GuardInfo, GuardPriceInfo> buyListener;

    public GuardBuyControl(Context context, View view, int index) {
        this.context = context;
        nameText = view.findViewById(R.id.kk_guard_name);
        periodLayout = view.findViewById(R.id.kk_guard_periods);
        priceText = view.findViewById(R.id.kk_guard_price);
        buyButton = view.findViewById(R.id.kk_guard_buy);
        // Enabled again only by setGuardInfo, and only when the guard has at least one offer.
        buyButton.setEnabled(false);
        buyButton.setOnClickListener(v -> {
            if (buyListener != null && guardInfo != null && selectedPrice != null) {
                buyListener.invoke(guardInfo, selectedPrice);
            }
        });
    }

    public void setBuyListener(Callback2<GuardInfo, GuardPriceInfo> buyListener) {
        this.buyListener = buyListener;
    }

    public void setBuyText(String text) {
        buyButton.setText(text);
    }

    /**
     * guardInfo must not be null; each call replaces the guard, the offer views and the picked
     * offer.
     */
    public void setGuardInfo(GuardInfo guardInfo) {
        this.guardInfo = guardInfo;
        nameText.setText(guardInfo.getGuardName());
        periodLayout.removeAllViews();
        // Cleared before the rebuild so that an offer of an earlier guard can never be bought
        // together with this guard.
        selectedPrice = null;
        if (guardInfo.getPriceList() != null) {
            for (GuardPriceInfo price : guardInfo.getPriceList()) {
                TextView period = new TextView(context);
                period.setGravity(Gravity.CENTER);
                period.setText(context.getString(R.string.kk_guard_period, price.getPeriod()));
                period.setBackgroundResource(R.drawable.kk_guard_period_bg);
                period.setOnClickListener(v -> select(price));
                // Each offer view gets zero width and weight 1, so the offers share the row
                // equally; three offers take a third each.
                periodLayout.addView(period, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // With a null or empty list nothing is picked, and the button stays disabled below.
            if (!guardInfo.getPriceList().isEmpty()) {
                select(guardInfo.getPriceList().get(0));
            }
        }
        buyButton.setEnabled(selectedPrice != null);
    }

    private void select(GuardPriceInfo price) {
        selectedPrice = price;
        // Views were added in the list's order, one per offer, so child i stands for offer i; the
        // match is by identity, not by equals.
        for (int i = 0; i < periodLayout.getChildCount(); i++) {
            periodLayout.getChildAt(i).setSelected(guardInfo.getPriceList().get(i) == price);
        }
        priceText.setText(context.getString(R.string.kk_guard_price, price.getNowPrice()));
    }
}
