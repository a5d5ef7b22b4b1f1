package com.galmeto.meshow.room.struct;

/** The user's family and place in it. */
public class UserFamilyInfo {
	public int familyId;
	public String familyName;
	/** 3: a member; the grade counts only then. */
	public int memberState;
	public int memberGrade;
}
