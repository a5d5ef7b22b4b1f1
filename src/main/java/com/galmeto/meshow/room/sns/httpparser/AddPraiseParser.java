package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.NewsComment;

/**
 * The reply of a praise or cancel-praise request of a comment; carries the comment.
 */
public class AddPraiseParser extends Parser {
    public final NewsComment comment;

    public AddPraiseParser(NewsComment comment) {
        this.comment = comment;
    }
}
