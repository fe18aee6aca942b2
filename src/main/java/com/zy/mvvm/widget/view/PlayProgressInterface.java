/*
 * Empty marker interface that the progress bar view implements.
 */
package com.zy.mvvm.widget.view;

public interface PlayProgressInterface {
}
