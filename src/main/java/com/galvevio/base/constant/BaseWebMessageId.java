/*
 * Empty holder class for web message id constants; it declares no members.
 */
package com.galvevio.base.constant;

public class BaseWebMessageId {

}
