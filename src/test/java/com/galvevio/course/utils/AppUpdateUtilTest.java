/*
 * Checks that isNewerVersion compares dot-separated version parts as numbers and throws on a part
 * that is not numeric.
 */
package com.galvevio.course.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The version comparison that decides whether an online H5 bundle replaces the local one.
 */
public class AppUpdateUtilTest {

    @Test
    public void comparesVersionsPartByPart() {
        assertTrue(AppUpdateUtil.isNewerVersion("2.3.1", "2.4.0"));
        // The parts are compared as numbers: a 10 beats a 9 even though "10" sorts before "9" as
        // text.
        assertTrue(AppUpdateUtil.isNewerVersion("2.3.9", "2.3.10"));
        assertTrue(AppUpdateUtil.isNewerVersion("1.9.9", "10.0.0"));
        assertFalse(AppUpdateUtil.isNewerVersion("2.3.1", "2.3.1"));
        assertFalse(AppUpdateUtil.isNewerVersion("2.4.0", "2.3.9"));
        assertFalse(AppUpdateUtil.isNewerVersion("2.10.0", "2.9.0"));
        // A non-numeric part surfaces as NumberFormatException instead of a false result.
        try {
            AppUpdateUtil.isNewerVersion("2.3.1", "2.x.0");
            fail("malformed version");
        } catch (NumberFormatException expected) {
        }
    }
}
