/*
 * Robolectric tests of CommodityListPage on its own, hosted in a plain Activity with the selling
 * source type and the logged-in user as its target. The setup logs in seller 10000001 through
 * CommodityManageActivityTest's login. It then attaches the page view, enters the page and waits
 * for the first ten rows. The tests either scroll to load the rest, or act on rows and count what
 * stays.
 */
package com.galmeto.meshow.order.CommodityManage;

import static com.galmeto.meshow.order.CommodityManage.CommodityManageActivityTest.login;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.room.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommodityListPageTest {

    private static final long SELLER = 10000001;
    private CommodityListPage page;
    private RecyclerView list;

    @Before
    public void openSellingList() {
        login(SELLER);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous subclass supplies the two values the page asks for: the selling list, and
        // the current user as target.
        page = new CommodityListPage(activity) {
            @Override
            protected int getSourceType() {
                return CommodityListAdapter.TYPE_SELLING;
            }

            @Override
            protected long getTargetUserId() {
                return CommonSetting.getInstance().getUserId();
            }
        };
        activity.setContentView(page.getView());
        list = activity.findViewById(R.id.commodity_rv);
        page.onPageEnter();
        // the list's own adapter wraps the rows between a refresh header and a load-more footer
        waitFor(() -> rows() == 10);
    }

    private int rows() {
        // Subtracts the header and footer added by the wrapping adapter, so a count of 10 means
        // ten products.
        return list.getAdapter().getItemCount() - 2;
    }

    /**
     * Finds a laid-out row by its shown name. Product 601 shows as Tea 1, so the name is Tea
     * followed by the id minus 600. Rows that are not on screen are not found.
     */
    private View row(long productId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.commodity_name_tv);
            if (name != null && ("Tea " + (productId - 600)).contentEquals(name.getText())) {
                return child;
            }
        }
        // Failing here with the product id stops a missing row from turning into a null pointer
        // further on.
        throw new AssertionError("no row of " + productId);
    }

    @Test
    public void theListLoadsAPageAndThenTheRest() {
        // A scroll far past the end reaches the footer, and the remaining 3 of 13 products are
        // appended.
        list.scrollBy(0, 100000);
        waitFor(() -> rows() == 13);
    }

    @Test
    public void offTheShelfAndDeleteTakeTheRowsOffTheList() {
        // Taking 601 off the shelf removes it from the selling list, so the rows go from 10 to 9.
        row(601).findViewById(R.id.carriage_and_uncarriage_btn).performClick();
        waitFor(() -> rows() == 9);

        row(603).findViewById(R.id.delete_btn).performClick();
        // Delete must be confirmed in a dialog, and the button is found by its text in the
        // dialog's decor view.
        clickButton((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        waitFor(() -> rows() == 8);
    }

    /**
     * Depth-first search for a Button with the given text. It clicks the first match and returns
     * the click's result, or false when there is no match.
     */
    private static boolean clickButton(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return child.performClick();
            }
            if (child instanceof ViewGroup && clickButton((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }
}
