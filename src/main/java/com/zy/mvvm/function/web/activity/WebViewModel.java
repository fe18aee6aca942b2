/*
 * View model type for WebActivity, with no state of its own.
 */
package com.zy.mvvm.function.web.activity;

import com.zy.mvvm.BaseMvvmViewModel;

public class WebViewModel extends BaseMvvmViewModel {
}
