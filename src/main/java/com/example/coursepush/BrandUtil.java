/*
 * Adds isOnePlus to the inherited brand checks; it is also true on any OPPO-branded device.
 */
package com.example.coursepush;

import android.os.Build;

import com.tencent.imsdk.utils.IMFunc;

public class BrandUtil extends IMFunc {
	
	public static boolean isOnePlus() {
		return isBrandOppo() || "OnePlus".equals(Build.BOARD) || "OnePlus".equals(Build.MANUFACTURER);
	}
}
