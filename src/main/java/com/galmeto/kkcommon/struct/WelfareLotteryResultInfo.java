package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/** The result of a welfare lottery: the prize and the users who won it. */
public class WelfareLotteryResultInfo {
    public String prizeName;
    public ArrayList<UserProfile> winners = new ArrayList<>();
}
