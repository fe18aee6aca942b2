/*
 * Repository for the web screen's view model, passing null to its base.
 */
package com.zy.course.module.web;

import com.zy.mvvm.BaseMvvmRepository;

public class WebRepository extends BaseMvvmRepository<WebViewModel> {

    protected WebRepository() {
        super(null);
    }
}
