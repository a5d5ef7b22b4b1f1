package com.galmeto.kkcommon;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;

/**
 * Levels of users who come from an open (other) platform: their nobility level is sent as
 * OPEN_PLATFORM_BASE plus the level on that platform.
 */
public class OpenPlatformMagic {
    public static final int OPEN_PLATFORM_BASE = 1000;

    /** The look of another platform's nobility level. */
    public static class PlatformResource {
        public final int level;

        PlatformResource(int level) {
            this.level = level;
        }
    }

    public static boolean isOpenPlatform(int level) {
        return level >= OPEN_PLATFORM_BASE;
    }

    /** The nobility level on its own platform. */
    public static int getNobilityLevel(int level) {
        return isOpenPlatform(level) ? level - OPEN_PLATFORM_BASE : level;
    }

    /**
     * Hands the url of the nobility icon (one for every level) to onUrl, or calls onMissing (may be
     * null) for no nobility.
     */
    public static void getNobilityIconUrl(int level, Callback1<String> onUrl, Callback0 onMissing) {
        int nobility = getNobilityLevel(level);
        if (nobility > 0) {
            KKCommonApplication app = KKCommonApplication.getInstance();
            onUrl.invoke("android.resource://" + app.getPackageName() + "/drawable/kk_nobility_icon");
        } else if (onMissing != null) {
            onMissing.invoke();
        }
    }

    /** Hands another platform's nobility and its level to callback. */
    public static void loadNobility(int level, Callback2<PlatformResource, Integer> callback) {
        int nobility = getNobilityLevel(level);
        callback.invoke(new PlatformResource(nobility), nobility);
    }

    /** Gifts of other platforms (negative ids) that the server has answered, by id. */
    private static final java.util.Map<Long, com.galmeto.kkcommon.room.gift.Gift> platformGifts =
            new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Another platform's gift (a negative id): the one known already, else null, and then it is
     * asked of the server and handed to callback once answered.
     */
    public static com.galmeto.kkcommon.room.gift.Gift getGift(long giftId, Callback1<com.galmeto.kkcommon.room.gift.Gift> callback) {
        com.galmeto.kkcommon.room.gift.Gift gift = platformGifts.get(giftId);
        if (gift == null) {
            com.galmeto.kkcommon.sns.httpnew.HttpTaskManager.getInstance().addTask(
                    new com.galmeto.kkcommon.sns.httpnew.reqtask.GetOpenPlatformGiftReq(giftId, parser -> {
                        com.galmeto.kkcommon.room.gift.Gift answered = parser.getValue();
                        if (parser.isSuccess() && answered != null) {
                            platformGifts.put(giftId, answered);
                            callback.invoke(answered);
                        }
                    }));
        }
        return gift;
    }
}
