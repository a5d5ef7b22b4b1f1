package com.galmeto.kkbasiclib.struct;

import java.util.List;

/**
 * A medal a user wears: type 1 the family medal, 2 nobility, 3 to 5 activity medals; lightState 1
 * while it is lit. leftTime is how long it stays valid, negative for ever.
 */
public class UserMedal {
    private int medalId;
    private String name;
    private int type;
    private int level;
    private int lightState;
    private String iconUrl;
    private String largeIconUrl;
    private long leftTime;

    /** The first medal of the type in the list, or null. */
    public static UserMedal getMedalByType(List<UserMedal> medals, int type) {
        if (medals != null) {
            for (UserMedal medal : medals) {
                if (medal != null && medal.type == type) {
                    return medal;
                }
            }
        }
        return null;
    }

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLightState() {
        return lightState;
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    public void setLargeIconUrl(String largeIconUrl) {
        this.largeIconUrl = largeIconUrl;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }
}
