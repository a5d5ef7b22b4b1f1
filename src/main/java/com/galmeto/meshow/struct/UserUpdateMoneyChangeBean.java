package com.galmeto.meshow.struct;

/** A change of the money a user has put toward his next rich level: how much now and how much it needs. */
public class UserUpdateMoneyChangeBean {
    public long money;
    public long needMoney;

    @Override
    public String toString() {
        return "UserUpdateMoneyChangeBean{money=" + money + ", needMoney=" + needMoney + "}";
    }
}
