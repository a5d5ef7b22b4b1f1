package com.galmeto.kkcommon.util;

import java.util.Random;

/**
 * The app's shared source of random numbers.
 */
public class RandomUtil {
    private static final Random random = new Random();

    /** A number from 0 to bound - 1. */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
