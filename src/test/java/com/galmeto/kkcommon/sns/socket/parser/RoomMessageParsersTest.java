/*
 * Builds room socket messages by hand and checks what MessageParser and RoomMemberParser read from
 * them, including messages that lack some fields. No server is involved; each parser reads its
 * fields when it is constructed.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room socket's chat and member messages, as the room reads them. */
@RunWith(RobolectricTestRunner.class)
public class RoomMessageParsersTest {

    @Test
    public void chatMessageNamesSenderWithRoomLevelsAndReceiver() throws Exception {
        // MsgTag is given as a string; fields with the "s" prefix describe the sender and fields
        // with the "d" prefix describe the receiver; isDanmu 1 is read as true.
        MessageParser message = new MessageParser(new JSONObject()
                .put("MsgTag", "10010209").put("sUserId", 10000001).put("sNickname", "Lily")
                .put("sRichLevel", 7).put("sRoleType", 2).put("dUserId", 10000002)
                .put("dNickname", "Tom").put("content", "hi").put("isDanmu", 1));
        RoomMember from = message.getFromMember();
        assertEquals(10000001, from.getUserId());
        assertEquals(7, from.getRichLevel());
        assertEquals(2, from.roleType);
        assertEquals("Tom", message.getToMember().getNickName());
        assertEquals("hi", message.getContent());
        assertTrue(message.isDanmu);

        // Without dUserId there is no receiver, and a missing isDanmu reads as false.
        MessageParser toAll = new MessageParser(new JSONObject().put("sUserId", 5).put("content", "x"));
        assertNull(toAll.getToMember());
        assertFalse(toAll.isDanmu);
    }

    @Test
    public void memberEnterHasCarOnlyWithCarId() throws Exception {
        // A nonzero carId (9) gives a car; vip and memberCount are read from the same object.
        RoomMemberParser withCar = new RoomMemberParser(new JSONObject().put("userId", 3)
                .put("nickname", "Ann").put("vip", 1).put("memberCount", 12).put("carId", 9));
        assertEquals(12, withCar.getMemberCount());
        assertEquals(9, withCar.getCar().carId);
        assertEquals(1, withCar.getMember().getVip());
        assertFalse(withCar.isSpecialEnter());

        // carId 0 gives no car, and an object without a userId gives no member.
        RoomMemberParser noCar = new RoomMemberParser(new JSONObject().put("userId", 4).put("carId", 0));
        assertNull(noCar.getCar());
        assertNull(new RoomMemberParser(new JSONObject().put("memberCount", 1)).getMember());
    }
}
