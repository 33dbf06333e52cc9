package com.lz.localgamecfkjb.utils;

public class RandomUtils {

    // A random int from min to max, both included (an empty range, max = min - 1, gives min).
    public static int getRandom(int min, int max) {
        return min + (int) (Math.random() * (max - min + 1));
    }

    public static boolean isRandom() {
        return Math.random() < 0.5;
    }
}
