package com.galmeto.meshow.dynamic;

import static com.galmeto.meshow.dynamic.DynamicTestSupport.LILY;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.LocationInfo;
import com.galmeto.kkregion2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityPageTest {

    static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.room_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void listsTheRoomsOfTheCityInTwoColumns() throws Exception {
        MainTestSupport.login(LILY);
        KKCommonApplication.getInstance().locationInfo = new LocationInfo(440000, 440300);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CityPage page = new CityPage(activity);
        activity.setContentView(page.getView());
        RecyclerView list = page.getView().findViewById(R.id.rv_list);

        waitFor(() -> shownNames(list).size() == 2);
        // Names longer than 8 characters are cut to 7.
        assertEquals("[Morning..., Sleepin...]", shownNames(list).toString());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // The first room spans the row; the rooms after it take one column each.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
    }
}
