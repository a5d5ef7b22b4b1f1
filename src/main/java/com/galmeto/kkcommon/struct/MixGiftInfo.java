package com.galmeto.kkcommon.struct;

/** A mixed gift the user has put together; the gift panel only refreshes the user's package for it. */
public class MixGiftInfo {
}
