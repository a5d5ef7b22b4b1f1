package com.galmeto.kkcommon.struct;

/** The region of the screen a user's video is shown in; the room's engines ask for it and get none. */
public class Region {
}
