/*
 * Bottom bar whose buttons are ActionButton; it adds nothing to BaseBottomBar.
 */
package com.galvevio.base.ui;

import com.galvevio.base.component.BaseBottomBar;

public class BottomBar extends BaseBottomBar<ActionButton> {

}
