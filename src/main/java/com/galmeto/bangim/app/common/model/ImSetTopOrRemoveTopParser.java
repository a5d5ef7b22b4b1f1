package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.http.parser.Parser;

/**
 * The reply to a change of a conversation (pin, unpin, remove): its result code alone.
 */
public class ImSetTopOrRemoveTopParser extends Parser {
}
