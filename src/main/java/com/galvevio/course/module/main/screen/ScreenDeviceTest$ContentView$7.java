package com.galvevio.course.module.main.screen;

import com.galvevio.common.permission.listener.RationaleListener;

/**
 * Empty RationaleListener that declares no members of its own.
 */
class ScreenDeviceTest$ContentView$7 implements RationaleListener {
}
