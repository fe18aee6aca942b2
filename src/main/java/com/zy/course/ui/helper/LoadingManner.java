/*
 * One LoadingManner instance, created when the nested Holder class first initializes.
 */
package com.zy.course.ui.helper;

public class LoadingManner
{
    private LoadingManner ()
    {
    }

    protected static final class Holder
    {
        private static final LoadingManner instance = new LoadingManner();
    }
}
