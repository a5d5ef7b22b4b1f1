package com.galmeto.kkcommon.room.pkrank;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;

/**
 * The PK rank of the running season.
 */
public class PKRankActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(com.galmeto.kkcommon.R.string.kk_pk_rank);
        setContentView(title);
    }
}
