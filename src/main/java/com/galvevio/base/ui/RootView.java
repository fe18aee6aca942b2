package com.galvevio.base.ui;

/**
 * Adds nothing to BaseRootView; it only names the type in this package.
 */
public class RootView extends BaseRootView {

}
