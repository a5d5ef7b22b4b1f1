package com.galmeto.meshow.dynamic;

import static com.galmeto.meshow.dynamic.DynamicTestSupport.LILY;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.kkregion2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PKPageTest {

    @Test
    public void listsThePkRoomsAndTheSeason() throws Exception {
        MainTestSupport.login(LILY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PKPage page = new PKPage(activity);
        activity.setContentView(page.getView());
        RecyclerView list = page.getView().findViewById(R.id.rv_list);

        waitFor(() -> CityPageTest.shownNames(list).size() == 2);
        assertEquals("[Morning songs, Guitar corner]", CityPageTest.shownNames(list).toString());
        // the season's reply rebinds its item (notifyItemChanged), which may put a new view in the list
        waitFor(() -> list.getChildAt(1) instanceof TextView && ((TextView) list.getChildAt(1)).getText().toString().startsWith("Season 3"));
        page.onDestroy();
    }
}
