/*
 * Holds only a class-level logger named after ServerRunner and declares no other members.
 */
package com.galvevio.nanohttpd.util;

import java.util.logging.Logger;

public class ServerRunner {

    private static final Logger LOG = Logger.getLogger(ServerRunner.class.getName());
}
