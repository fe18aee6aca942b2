/*
 * Groups empty nested interfaces; none of them declares any member.
 */
package com.zy.mvvm.function.animation;

public interface AnimationConfig {

    interface PATROL {

        interface TIPS {
        }

        interface STATE {
        }

    }
}
