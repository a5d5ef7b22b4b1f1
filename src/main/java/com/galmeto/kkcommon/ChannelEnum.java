/*
 * Maps channel id strings to enum constants, some carrying a builder that shows and positions the
 * ImageView with id "ad" in a given activity. A raw id is resolved with fromChannelId, which falls
 * back to NONE. A caller can then run buildView on the constant's viewBuilder when it is non-null.
 * Five constants have a builder, and CHANNEL_INTERNAL_TEST's builder does nothing.
 */
package com.galmeto.kkcommon;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

public enum ChannelEnum {

    /**
     * Fallback for unmatched ids; it has no builder.
     */
    NONE(0, "0", null),

    CHANNEL_INTERNAL_TEST(1, "108", new ChannelViewBuilder() {
        @Override
        public void buildView(Activity activity) {

        }
    }),

    CHANNEL_INTERNAL_AUTOTEST(2, "109", null),

    CHANNEL_ANZHI(3, "211", new ChannelViewBuilder() {
        @Override
        public void buildView(Activity activity) {
            // The "ad" view must exist and be an ImageView inside a RelativeLayout, or this cast
            // or the layout-params cast below fails.
            ImageView imgIcon = (ImageView) activity.findViewById(ResourceUtil.getId("ad"));
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(ResourceUtil.getDrawableId("app_icon"));
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) imgIcon.getLayoutParams();
            // Right-aligned with a 30 px right margin, given in raw pixels rather than through
            // dip2px as the other builders do.
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iconParams.setMargins(0, 0, 30, 0);
            imgIcon.setLayoutParams(iconParams);
        }
    }),

    CHANNEL_LENOVO(4, "239", null),

    CHANNEL_AORATEC(5, "240", null),

    CHANNEL_VIVO(6, "263", null),

    CHANNEL_BAIDU(7, "225", new ChannelViewBuilder() {
        @Override
        public void buildView(Activity activity) {
            ImageView imgIcon = (ImageView) activity.findViewById(ResourceUtil.getId("ad"));
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(ResourceUtil.getDrawableId("app_icon"));
            imgIcon.setPadding(Util.dip2px(activity, 12.0F), 0, 0, Util.dip2px(activity, 4.0F));
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) imgIcon.getLayoutParams();
            // Bottom margin is 175 dp when Global.density is 2.0 or more, otherwise 145 dp; for
            // example, density 1.5 takes the 145 dp branch.
            iconParams.setMargins(0, 0, 0, Util.dip2px(activity, Global.density >= 2.0F ? 175.0F : 145.0F));
            imgIcon.setLayoutParams(iconParams);
        }
    }),

    CHANNEL_ANZHUO(8, "202", null),

    CHANNEL_91(9, "207", null),

    CHANNEL_XIAOMI_222(10, "222", null),

    CHANNEL_291_360(11, "291", new ChannelViewBuilder() {
        @Override
        public void buildView(Activity activity) {
            ImageView imgIcon = (ImageView) activity.findViewById(ResourceUtil.getId("ad"));
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(ResourceUtil.getDrawableId("app_icon"));
            imgIcon.setPadding(0, 0, 0, Util.dip2px(activity, 4.0F));
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) imgIcon.getLayoutParams();
            // Same density test as CHANNEL_BAIDU but 100 dp below 2.0, and no left padding.
            iconParams.setMargins(0, 0, 0, Util.dip2px(activity, Global.density >= 2.0F ? 175.0F : 100.0F));
            imgIcon.setLayoutParams(iconParams);
        }
    }),

    CHANNEL_YINGYONGBAO_302(12, "302", null),

    CHANNEL_TENCENT(13, "209", new ChannelViewBuilder() {
        @Override
        public void buildView(Activity activity) {
            ImageView imgIcon = (ImageView) activity.findViewById(ResourceUtil.getId("ad"));
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(ResourceUtil.getDrawableId("app_icon"));
            // Same padding and margins as the CHANNEL_BAIDU builder.
            imgIcon.setPadding(Util.dip2px(activity, 12.0F), 0, 0, Util.dip2px(activity, 4.0F));
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) imgIcon.getLayoutParams();
            iconParams.setMargins(0, 0, 0, Util.dip2px(activity, Global.density >= 2.0F ? 175.0F : 145.0F));
            imgIcon.setLayoutParams(iconParams);
        }
    }),

    CHANNEL_70515(14, "70515", null),

    CHANNEL_HUAWEI(15, "221", null),

    CHANNEL_70452(16, "70452", null),

    CHANNEL_OPPO_70152(17, "70152", null),

    CHANNEL_VIVO_70220(18, "70220", null),

    CHINA_UNICOM_ONLINE(19, "215", null),

    CHINA_UNICOM_3G_YUELIAN(20, "268", null),

    CHINA_UNICOM_3G_HENGYUAN(19, "282", null),

    CHINA_UNICOM_70026(19, "70026", null),

    CHINA_UNICOM_70138(19, "70138", null),

    CHINA_YIDONG(19, "214", null),

    CHINA_YIDONG_CPA(19, "70041", null),;

    /**
     * Distinct across all constants, so a lookup by id finds at most one.
     */
    public String channelId;

    /**
     * Null for most channels, so check it before calling buildView.
     */
    public ChannelViewBuilder viewBuilder;

    ChannelEnum(int type, String channelId, ChannelViewBuilder viewBuilder) {
        this.channelId = channelId;
        this.viewBuilder = viewBuilder;
    }

    /**
     * Scans in declaration order with equals; a null or unknown id yields NONE, never null. For
     * example, "225" gives CHANNEL_BAIDU and "999" gives NONE.
     */
    public static ChannelEnum fromChannelId(String channelId) {
        ChannelEnum[] values = values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].channelId.equals(channelId)) {
                return values[i];
            }
        }
        return NONE;
    }

    /**
     * Case-sensitive; a null id gives false because every channelId is non-null.
     */
    public boolean matchesChannelId(String id) {
        return channelId.equals(id);
    }

    public interface ChannelViewBuilder {
        void buildView(Activity activity);

    }

}
