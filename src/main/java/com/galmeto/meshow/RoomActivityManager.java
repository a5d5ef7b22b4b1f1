package com.galmeto.meshow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.struct.RoomActivityBean;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The room's activity entries (one per running activity, with its progress); a tap opens the
 * activity's page. They hide while the room hides its views.
 */
public class RoomActivityManager extends BaseMeshowVertManager {

    private final View root;
    private final Map<Long, TextView> entries = new LinkedHashMap<>();
    private LinearLayout container;

    public RoomActivityManager(View root) {
        this.root = root;
    }

    private LinearLayout getContainer() {
        if (container == null && root instanceof ViewGroup) {
            container = new LinearLayout(root.getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            ((ViewGroup) root).addView(container);
        }
        return container;
    }

    /** Adds the activity's entry, or updates its progress. */
    public void update(RoomActivityBean bean) {
        LinearLayout box = getContainer();
        if (bean == null || box == null) {
            return;
        }
        TextView entry = entries.get(bean.activityId);
        if (entry == null) {
            entry = new TextView(root.getContext());
            entry.setTag(String.valueOf(bean.activityId));
            entries.put(bean.activityId, entry);
            box.addView(entry);
        }
        entry.setText(bean.progress);
        String pageUrl = bean.pageUrl;
        entry.setOnClickListener(v -> Util.openWebUrl(v.getContext(), pageUrl));
    }

    public void hideAll() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /** Shows the entries again, all but those whose activity ids are given. */
    public void showAll(String[] exceptIds) {
        if (container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        List<String> except = Arrays.asList(exceptIds);
        for (TextView entry : entries.values()) {
            entry.setVisibility(except.contains(entry.getTag()) ? View.GONE : View.VISIBLE);
        }
    }
}
