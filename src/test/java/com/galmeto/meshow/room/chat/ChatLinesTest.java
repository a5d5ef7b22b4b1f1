/*
 * Binds two kinds of chat line to real views and checks both the text they show and where their
 * clicks lead. The user-in line is bound to a UserInLayout, and clicking that layout reports the
 * member as a profile. The level-up line is bound through a ViewHolder to a TextView and carries a
 * single clickable span over the user name that reports the user id. Listener is a base whose
 * callbacks all do nothing; each test overrides only the one it checks.
 */
package com.galmeto.meshow.room.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.widget.UserInLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatLinesTest {
    /**
     * The Robolectric application context, shared by the messages and the views they are bound to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userInLineShowsNameBadgeAndOpensTheMember() {
        // The 22-character name is cut to its first ten characters followed by three dots.
        RoomMember owner = new RoomMember(5, "AliceWithAVeryLongName");
        // With roleType 3 the line is expected to show the admin icon.
        owner.roleType = 3;
        MessageUserIn message = new MessageUserIn(context, owner, null, false, 0);
        UserInLayout layout = new UserInLayout(context);
        message.bindView(layout);

        assertEquals("AliceWithA...", layout.nameText.getText().toString());
        assertTrue(layout.suffixText.getText().toString().contains(context.getString(com.galmeto.meshow.room.R.string.kk_come_in)));
        assertEquals(View.VISIBLE, layout.normalLayout.getVisibility());
        assertEquals(View.VISIBLE, layout.adminIcon.getVisibility());
        assertEquals(View.GONE, layout.carImage.getVisibility());

        // A one-element array lets the anonymous listener store the reported profile, since a
        // plain local can't be assigned from inside it.
        UserProfile[] opened = new UserProfile[1];
        message.setClickListener(new Listener() {
            @Override
            public void onProfileClick(UserProfile people) {
                opened[0] = people;
            }
        });
        // A click on the whole layout, not on a child view, must report the member passed to the
        // message.
        layout.performClick();
        assertEquals(owner, opened[0]);
    }

    @Test
    public void levelUpLineNamesTheUserAndItsNameOpensTheUser() {
        // User id 7 and level 12 come back in the checks below: the text says Lv12 and the span
        // reports 7.
        MessageUserLevelUp message = new MessageUserLevelUp(context, 7, "Bob", 12, 100001);
        long[] clicked = new long[1];
        message.setChatClickListener(new Listener() {
            @Override
            public void onUserClick(long userId) {
                clicked[0] = userId;
            }
        });
        TextView text = new TextView(context);
        // The same TextView fills two places in the holder; the test reads the text only from it.
        message.bindView(new ViewHolder(text, text, new ImageView(context)));

        assertEquals("Congratulations to Bob rising to Lv12!", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        // Exactly one ClickableSpan lies on the text, and it covers just the name.
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Bob", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        // Calling onClick on the span directly does what a tap on the name would, and reports user
        // id 7.
        spans[0].onClick(text);
        assertEquals(7, clicked[0]);
    }

    /**
     * Empty versions of all four callbacks, so each test overrides only the one it watches.
     */
    private static class Listener implements IChatMessage.ChatClickListener {
        @Override
        public void onMessageClick(IChatMessage data) {
        }

        @Override
        public void onFollowClick(long userId) {
        }

        @Override
        public void onUserClick(long userId) {
        }

        @Override
        public void onProfileClick(UserProfile people) {
        }
    }
}
