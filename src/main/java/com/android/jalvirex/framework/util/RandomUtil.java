package com.android.jalvirex.framework.util;

public class RandomUtil {
    public static int getRandom(int p0) {
        return 0;
    }
    public static java.util.ArrayList<Integer> getRandomWithoutRepe(int p0, int p1) {
        return null;
    }
}
