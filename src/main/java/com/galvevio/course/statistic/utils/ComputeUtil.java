/*
 * Collects int or float values into a list and reads order statistics from it. Callers add values,
 * call sort once, then read getMin, getMax and getMiddle, which index the sorted list's ends and
 * centre and return -1 when the list is empty.
 */
package com.galvevio.course.statistic.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComputeUtil {

    public static class IntegerValueCompute {
        private List<Integer> mValueList = new ArrayList<>();

        public void add(int newValue) {
            mValueList.add(newValue);
        }

        public void sort() {
            Collections.sort(mValueList);
        }

        /**
         * Reads the last element, which is the largest only after sort; unsorted, it is the most
         * recently added value.
         */
        public int getMax() {
            return mValueList.size() > 0 ? mValueList.get(mValueList.size() - 1) : -1;
        }

        public int getMin() {
            return mValueList.size() > 0 ? mValueList.get(0) : -1;
        }

        /**
         * Uses index size / 2, so an even count gives the upper of the two centre values: sorted
         * [1, 3, 5, 7] returns 5.
         */
        public int getMiddle() {
            int middleValue = mValueList.size() / 2;
            return mValueList.size() > 0 ? mValueList.get(middleValue) : -1;
        }
    }

    public static class FloatValueCompute {
        private List<Float> mValueList = new ArrayList<>();

        public void add(float newValue) {
            mValueList.add(newValue);
        }

        public void sort() {
            Collections.sort(mValueList);
        }

        public float getMax() {
            return mValueList.size() > 0 ? mValueList.get(mValueList.size() - 1) : -1f;
        }

        public float getMin() {
            return mValueList.size() > 0 ? mValueList.get(0) : -1f;
        }

        public float getMiddle() {
            int middleValue = mValueList.size() / 2;
            return mValueList.size() > 0 ? mValueList.get(middleValue) : -1f;
        }
    }
}
