/*
 * View model for WebActivity, adding nothing to its base class.
 */
package com.zy.course.module.web;

import com.zy.mvvm.BaseMvvmViewModel;

public class WebViewModel extends BaseMvvmViewModel {
}
