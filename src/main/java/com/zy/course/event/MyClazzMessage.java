/*
 * Outer type whose nested TapTips class holds a tapped flag fixed at construction.
 */
package com.zy.course.event;

public class MyClazzMessage {

    public static class TapTips {

        private boolean tapped = false;

        public TapTips(boolean tapped) {
            this.tapped = tapped;
        }

        public boolean getTapped() {
            return tapped;
        }
    }

}
