/*
 * Empty view model that types the React Native activity's base class.
 */
package com.zy.course.module.react;

import com.zy.mvvm.BaseMvvmViewModel;

public class ReactNativeViewModel extends BaseMvvmViewModel {
}
