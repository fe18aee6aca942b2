/*
 * Holds numeric page ids as public static, non-final ints, so any code can reassign them at
 * runtime and every reader sees the change.
 */
package com.galvevio.course.constant;

public class PageId {
	public static int pageIdOne = 155278;
	public static int pageIdTwo = 155279;
	public static int pageIdThree = 155280;
	public static int pageIdFour = 155281;
	public static int pageIdFive = 155282;
	/**
	 * pageIdSix and pageIdSeven lie outside the 155253 to 155282 range that the other thirty
	 * fields fill.
	 */
	public static int pageIdSix = 156138;
	public static int pageIdSeven = 156139;
	/**
	 * From here the ids rise by one per field, 155253 through 155277, ending just below
	 * pageIdOne's 155278.
	 */
	public static int pageIdEight = 155253;
	public static int pageIdNine = 155254;
	public static int pageIdTen = 155255;
	public static int pageIdEleven = 155256;
	public static int pageIdTwelve = 155257;
	public static int pageIdThirteen = 155258;
	public static int pageIdFourteen = 155259;
	public static int pageIdFifteen = 155260;
	public static int pageIdSixteen = 155261;
	public static int pageIdSeventeen = 155262;
	public static int pageIdEighteen = 155263;
	public static int pageIdNineteen = 155264;
	public static int pageIdTwenty = 155265;
	public static int pageIdTwentyOne = 155266;
	public static int pageIdTwentyTwo = 155267;
	public static int pageIdTwentyThree = 155268;
	public static int pageIdTwentyFour = 155269;
	public static int pageIdTwentyFive = 155270;
	public static int pageIdTwentySix = 155271;
	public static int pageIdTwentySeven = 155272;
	public static int pageIdTwentyEight = 155273;
	public static int pageIdTwentyNine = 155274;
	public static int pageIdThirty = 155275;
	public static int pageIdThirtyOne = 155276;
	public static int pageIdThirtyTwo = 155277;
}
