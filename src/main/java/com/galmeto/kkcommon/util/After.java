package com.galmeto.kkcommon.util;

/** A task that is to run later; the room keeps one for its pending work. */
public class After {
}
