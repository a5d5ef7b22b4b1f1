/*
 * Hands the PlayTogetherBean class to ObjectValueParser so that the generic parser produces
 * objects of that type.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.meshow.struct.PlayTogetherBean;

/**
 * A reply holding the play-together categories.
 */
public class PlayTogetherParser extends ObjectValueParser<PlayTogetherBean> {
    public PlayTogetherParser() {
        super(PlayTogetherBean.class);
    }
}
