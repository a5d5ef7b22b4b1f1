/*
 * Shows a family's managers as text: the first entry of the list extra is named as the leader, and
 * any others are joined as deputies. With no list, or an empty one, only the title is shown.
 */
package com.galmeto.meshow.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.struct.FamilyMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A family's management (the "list" extra of FamilyMemberInfo): its leader, then its deputies.
 */
public class FamilyAdmin extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_title_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_family_admin_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        @SuppressWarnings("unchecked")
        ArrayList<FamilyMemberInfo> managers = (ArrayList<FamilyMemberInfo>) getIntent().getSerializableExtra("list");
        if (managers == null || managers.isEmpty()) {
            return;
        }
        List<String> deputies = new ArrayList<>();
        // subList(1, size) is empty for a single manager, so that case gets only the leader line.
        for (FamilyMemberInfo deputy : managers.subList(1, managers.size())) {
            deputies.add(deputy.getNickname());
        }
        // For example, managers A, B and C give a leader line for A and a deputies line "B, C".
        String text = getString(R.string.kk_family_leader, managers.get(0).getNickname());
        if (!deputies.isEmpty()) {
            text += "\n" + getString(R.string.kk_family_deputies, TextUtils.join(", ", deputies));
        }
        ((TextView) findViewById(R.id.content_text)).setText(text);
    }
}
