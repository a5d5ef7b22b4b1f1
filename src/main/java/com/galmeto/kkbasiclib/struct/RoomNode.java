package com.galmeto.kkbasiclib.struct;

import java.io.Serializable;

/**
 * A room as the room lists show it: its actor, name, thumbnails, city, play state and side label.
 */
public class RoomNode implements Serializable {
    public long userId;
    public long roomId;
    public String roomName;
    public String avatar;
    public String roomThumb_small;
    public String room_gif_static;
    public String cityName;
    public String roomTheme;
    /** 0 while the actor is not live. */
    public int playState;
    public int isPlaybackActor;
    public int roomIcon;
    public String modeLabelPath;
    public int roomSource;
    public int streamType;
    public String sideLabelIcon;
    public int sideLabelColor;
    public String sideLabelContent;
    public int actorTag;
    public String enterFrom;
    /** A short-drama episode shown as a room: its catalogue. */
    public int cataId;
    public boolean isEpisode;
    public int isWeekStar;
    public int isNewBeauty;
    public int curMembers;
    public int sex;
    /** Ranked amount (rank lists). */
    public long amount;

    public boolean isActor() {
        return actorTag == 1;
    }
}
