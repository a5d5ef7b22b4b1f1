package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/** The list of gift counts over the gift panel's count button; "other" (-1) lets the user type one. */
public class SendGiftNumPop implements RoomPopable {

    public interface NumClickListener {
        void onNumSelected(int num);
    }

    /** The counts offered, the largest on top; -1 is "other". */
    static final int[] NUMS = {1314, 520, 188, 99, 66, 10, 1, -1};

    private final Context context;
    private NumClickListener numClickListener;
    private int offsetX;
    private int offsetY;

    public SendGiftNumPop(Context context) {
        this.context = context;
    }

    public void setNumClickListener(NumClickListener listener) {
        numClickListener = listener;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public View getView() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor("#E6202020"));
        for (int num : NUMS) {
            TextView item = new TextView(context);
            item.setText(num == -1 ? context.getString(R.string.kk_gift_num_other) : String.valueOf(num));
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setTag(num);
            item.setOnClickListener(v -> {
                if (numClickListener != null) {
                    numClickListener.onNumSelected(num);
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(context, 32)));
        }
        return list;
    }

    @Override
    public int getWidth() {
        return Util.dip2px(context, 80);
    }

    @Override
    public void release() {
        numClickListener = null;
    }

    @Override
    public int getLocationX() {
        return offsetX;
    }

    @Override
    public int getLocationY() {
        return offsetY;
    }
}
