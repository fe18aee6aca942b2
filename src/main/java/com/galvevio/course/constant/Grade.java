/*
 * Enum of grade levels in declaration order, each with a display label; Default has an empty
 * label.
 */
package com.galvevio.course.constant;

public enum Grade {
	P0("学前"),
	P1("一年级"),
	P2("二年级"),
	P3("三年级"),
	P4("四年级"),
	P5("五年级"),
	P6("六年级"),
	M1("初一"),
	M2("初二"),
	M3("初三"),
	H1("高一"),
	H2("高二"),
	H3("高三"),
	Default("");

	String label;

	Grade(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Looks up by position: 0 gives P0 and 12 gives H3. A negative or too-large index throws,
	 * which is caught here and returns Default.
	 */
	public static Grade fromOrdinal(int i) {
		try{
			return values()[i];
		}catch (Exception e){
			return Default;
		}
	}
}
