/*
 * Shows one user's space from the intent's userId and isActor extras, then fetches that user's
 * name card to fill in the name, fans and portrait. The follow button is hidden on one's own
 * space. A tap only sends a follow request, and its reply comes back through the shared HTTP
 * message dump. There a successful FollowParser for this userId redraws the button and reloads the
 * card, so the fans count updates. The dump listener registered in onCreate is removed in
 * onDestroy.
 */
package com.galmeto.meshow.main.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.room.sns.req.ViewNameCardReq;

/**
 * A user's space (Util.openUserSpace): the user's id, and whether the user is an actor; his name,
 * portrait and fans as the server knows them, and the follow the room's name card offers.
 */
public class UserSpaceActivity extends BaseActivity {

    private long userId;
    private String dumpKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_space_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_user_space_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        // A missing extra gives 0, and that id is then shown and requested like any other.
        userId = getIntent().getLongExtra("userId", 0);
        boolean isActor = getIntent().getBooleanExtra("isActor", false);
        ((TextView) findViewById(R.id.content_text)).setText(getString(
                isActor ? R.string.kk_user_space_actor : R.string.kk_user_space_user, String.valueOf(userId)));
        TextView follow = findViewById(R.id.space_follow);
        // Compared with the logged-in user's id, so a user is never offered a follow of himself.
        follow.setVisibility(userId == CommonSetting.getInstance().getUserId() ? View.GONE : View.VISIBLE);
        showFollowState();
        // Only the request is sent here; the button's label changes once the reply arrives through
        // the dump.
        follow.setOnClickListener(v -> HttpTaskManager.getInstance().execute(new FollowReq(this, userId, 0)));
        // the follow's reply comes to the app's HTTP messages
        dumpKey = HttpMessageDump.getInstance().register(parser -> {
            // Replies for other users and failed follows are ignored, so each open space reacts
            // only to its own user.
            if (parser instanceof FollowParser && ((FollowParser) parser).getUserId() == userId && parser.isSuccess()) {
                showFollowState();
                loadUser();
            }
        });
        loadUser();
    }

    private void loadUser() {
        // A failed load leaves the views as they were, with no error shown.
        HttpTaskManager.getInstance().addTask(new ViewNameCardReq(this, userId, false, parser -> {
            if (parser.isSuccess()) {
                NameCardInfo card = parser.getNameCard();
                ((TextView) findViewById(R.id.space_name)).setText(card.getNickName());
                ((TextView) findViewById(R.id.space_fans)).setText(getString(R.string.kk_user_space_fans, card.getFansCount()));
                Glide.with(this).load(card.getPortraitUrl()).asBitmap().into((ImageView) findViewById(R.id.space_portrait));
            }
        }));
    }

    private void showFollowState() {
        // The state is read from CommonSetting's follow list, not from the name card.
        boolean followed = CommonSetting.getInstance().hasInFollows(userId);
        TextView follow = findViewById(R.id.space_follow);
        follow.setText(followed ? R.string.kk_dynamic_status_attentioned : R.string.kk_add_attention);
        // A followed user's button is disabled, so this screen offers no unfollow.
        follow.setEnabled(!followed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpMessageDump.getInstance().unregister(dumpKey);
    }
}
