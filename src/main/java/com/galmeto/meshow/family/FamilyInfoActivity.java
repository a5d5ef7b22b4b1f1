package com.galmeto.meshow.family;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkregion2.R;

/**
 * A family's information (the "familyId" extra): its members, medal and rooms.
 */
public class FamilyInfoActivity extends BaseActivity {

    /** Told of a page of the family's rooms. */
    public interface IFamilyListener {
        void onFamilyRooms(RoomParser parser, int familyId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_title_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_family_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
    }
}
