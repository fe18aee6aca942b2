/*
 * Marker interface with no methods, for page-item clicks.
 */
package com.galvevio.common.component.viewpager;

public interface OnBaseMultiPagerItemClickListener {
}
