package com.galmeto.kkcommon.sns.http.parser;

/**
 * A reply holding the rooms near the user or in a city (see RoomParser).
 */
public class NearByParser extends RoomParser {
}
