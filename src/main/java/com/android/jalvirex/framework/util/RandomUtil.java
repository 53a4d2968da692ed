/*
 * Draws random integers and shuffled ranges from one shared java.util.Random.
 */
package com.android.jalvirex.framework.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * 随机数
 */
public class RandomUtil {
    private static final Random RANDOM = new Random();

    /**
     * @return [0, bound) 内的随机数，bound 不大于 0 时为 0
     */
    public static int getRandom(int bound) {
        // Random.nextInt rejects a bound of zero or less, which this turns into 0.
        return bound <= 0 ? 0 : RANDOM.nextInt(bound);
    }

    /**
     * @return [start, end) 内各数打乱顺序后的列表
     */
    public static ArrayList<Integer> getRandomWithoutRepe(int start, int end) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // For start 2 and end 5 the list holds 2, 3 and 4 in random order; start not below end
        // gives an empty list.
        for (int i = start; i < end; i++) {
            list.add(i);
        }
        Collections.shuffle(list, RANDOM);
        return list;
    }
}
