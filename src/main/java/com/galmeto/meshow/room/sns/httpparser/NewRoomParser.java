package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;

/**
 * A reply holding the rooms of a province or city (see RoomParser).
 */
public class NewRoomParser extends RoomParser {
}
