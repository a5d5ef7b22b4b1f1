package com.galmeto.kkpush;

import com.galmeto.kkpush.push.PushEnginParamType;

/**
 * Settings of the live push (the actor's outgoing stream).
 */
public class PushSetting {
    /** The pushed video's resolution, a PushEnginParamType value. */
    public static int pushResolution = PushEnginParamType.P540.getValue();
}
