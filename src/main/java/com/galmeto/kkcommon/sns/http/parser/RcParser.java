package com.galmeto.kkcommon.sns.http.parser;

/** A reply that carries only its result code ({@link #getErrorCode()}). */
public class RcParser extends Parser {
}
