package com.galmeto.kkpush.push;

/**
 * Resolutions of the push engine, by their height in pixels.
 */
public enum PushEnginParamType {
    P480(480),
    P540(540);

    private final int value;

    PushEnginParamType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
