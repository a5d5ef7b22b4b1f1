package com.galmeto.meshow.struct;

import java.io.Serializable;

/**
 * A member of a family's management: the leader first, then the deputies.
 */
public class FamilyMemberInfo implements Serializable {
    private long userId;
    private String nickname;
    private String portraitPath;

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortraitPath() {
        return portraitPath;
    }
}
