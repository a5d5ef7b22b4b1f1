/*
 * Searches commodities by keyword and shows the hits in an embedded CommodityListPage fixed to the
 * source list type and the current user. The page is built in onCreate and its view is added to
 * the result container. Each search sets the keyword on the page's model, selects the page and
 * refreshes it. Activity results and destruction are passed on to the page.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.room.R;

/**
 * Searches the source commodities by name; the results are a source list page.
 */
public class CommoditySearchActivity extends BaseActivity {

    private CommodityListPage resultPage;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_commodity_search_activity);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        searchEdit = (EditText) findViewById(R.id.search_edit);
        // An anonymous subclass pins the list to the source type and to the logged-in user's id.
        resultPage = new CommodityListPage(this) {
            @Override
            protected int getSourceType() {
                return CommodityListAdapter.TYPE_SOURCE;
            }

            @Override
            protected long getTargetUserId() {
                return CommonSetting.getInstance().getUserId();
            }
        };
        ((ViewGroup) findViewById(R.id.search_result_container)).addView(resultPage.getView());
        findViewById(R.id.search_btn).setOnClickListener(v -> search());
    }

    private void search() {
        String keyword = searchEdit.getText().toString().trim();
        // A blank or whitespace-only keyword does nothing, so the previous results stay on screen.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        resultPage.model.setKeyword(keyword);
        resultPage.setSelected(true, false);
        resultPage.onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultPage.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        resultPage.onDestroy();
        super.onDestroy();
    }
}
