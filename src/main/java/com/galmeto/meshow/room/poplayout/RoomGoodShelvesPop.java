package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.CommodityManage.CommodityListAdapter;
import com.galmeto.meshow.order.CommodityManage.CommodityListPage;
import com.galmeto.meshow.room.R;

/**
 * The actor's goods shelf in his room: the goods on sale there, each with its buy button.
 */
public class RoomGoodShelvesPop implements RoomPopable {

    private final Context context;
    private final CommodityListPage listPage;
    private final String nickName;
    private View view;

    public RoomGoodShelvesPop(Context context, final long roomUserId, String nickName, String portraitUrl, int sex) {
        this.context = context;
        this.nickName = nickName;
        listPage = new CommodityListPage(context) {
            @Override
            protected int getSourceType() {
                return CommodityListAdapter.TYPE_ROOM_SELLING;
            }

            @Override
            protected long getTargetUserId() {
                return roomUserId;
            }
        };
    }

    @Override
    public View getView() {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.kk_room_good_shelves_pop, null);
            ((TextView) view.findViewById(R.id.shelves_title_tv)).setText(ResourceUtil.getString(R.string.kk_room_good_shelves_title, nickName));
            ((ViewGroup) view.findViewById(R.id.shelves_list_container)).addView(listPage.getView());
            listPage.onPageEnter();
            listPage.setSelected(true, false);
        }
        return view;
    }

    @Override
    public int getHeight() {
        return Util.dip2px(400.0f);
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public void release() {
        listPage.onDestroy();
    }
}
