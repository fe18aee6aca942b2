/*
 * A plain Object list, so items of different types share one list.
 */
package com.galvevio.common.component.multitype;

import java.util.ArrayList;

public class Items extends ArrayList<Object> {

}
