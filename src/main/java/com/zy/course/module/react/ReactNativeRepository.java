/*
 * Empty repository for the React Native screen that passes null to its base constructor.
 */
package com.zy.course.module.react;

import com.zy.mvvm.BaseMvvmRepository;

public class ReactNativeRepository extends BaseMvvmRepository<ReactNativeViewModel> {

    protected ReactNativeRepository() {
        super(null);
    }
}
