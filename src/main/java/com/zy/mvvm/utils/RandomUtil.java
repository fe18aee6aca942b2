package com.zy.mvvm.utils;

import java.util.Random;

public class RandomUtil {
    /**
     * 获得范围内随机值
     *
     * @param min int 随机数最小值
     * @param max int 随机数最大数
     * @return int
     */
    public static int nextRandomInt( int min, int max ) {
        Random random = new Random();
        // max must not be less than min. With min 1 and max 10, nextInt gives 0 to 9 and the result
        // is 1 to 10.
        return random.nextInt(max - min + 1) + min;
    }

    public static int[] randomDistinctInts( int min, int max, int totalCount ) {
        int count = max - min + 1;
        // Returns null when the range is inverted or holds fewer values than requested.
        if( max < min
                || totalCount > count ) {
            return null;
        }

        int[] nums = new int[ count ];
        int flag;
        int random;

        for( int i = min; i < min + count; i ++ ) {
            nums[ i - min ] = i;
        }

        int[] result = new int[ totalCount ];
        Random rand = new Random();

        for( int i = 0; i < result.length; i ++ ) {
            random = rand.nextInt();

            // The remainder lies in (-count, count), so abs gives a valid index. The picked slot
            // takes the last live value and the pool shrinks, so no value repeats.
            flag = Math.abs(random % count);
            result[i] = nums[flag];

            nums[flag] = nums[count - 1];

            count--;
        }

        return result;
    }
}
