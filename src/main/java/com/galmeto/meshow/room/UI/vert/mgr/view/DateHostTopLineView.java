package com.galmeto.meshow.room.UI.vert.mgr.view;

import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/** The top line of the date-host room. */
public class DateHostTopLineView extends GuideTopLineView<RoomListener.OnTopLineClickListener> {
}
