package com.galmeto.meshow.struct;

/** The room socket's order to show the rich-level-up panel: the new level and the money it needs to reach. */
public class UserUpdateShowPanelBean {
    public int level;
    public long money;
    public long needMoney;

    @Override
    public String toString() {
        return "UserUpdateShowPanelBean{level=" + level + ", money=" + money + ", needMoney=" + needMoney + "}";
    }
}
