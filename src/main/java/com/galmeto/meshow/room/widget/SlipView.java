package com.galmeto.meshow.room.widget;

import com.galmeto.kkcommon.util.Util;

/**
 * The room's vertical slide to the next or previous room: a slide longer than slipThreshold (px)
 * moves on; a shorter one springs back.
 */
public class SlipView {

    public static final int slipThreshold = Util.dip2px(80f);
}
