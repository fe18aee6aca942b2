/*
 * Holds the HMS app ID and secret as public, non-final static strings.
 */
package com.example.coursepush.huawei.constants;

public class HUAWEIConstants {
	public static String appId = "YOUR_HMS_APP_ID";
	public static String appSecret = "YOUR_HMS_APP_SECRET";
}
