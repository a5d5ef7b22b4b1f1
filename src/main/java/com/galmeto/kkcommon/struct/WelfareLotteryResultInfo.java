package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/** The result of a welfare lottery: its id, the prize and the users who won it. */
public class WelfareLotteryResultInfo {
    public long lotteryId;
    public String prizeName;
    public ArrayList<UserProfile> winners = new ArrayList<>();
}
