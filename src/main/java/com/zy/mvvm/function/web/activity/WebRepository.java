/*
 * Repository bound to WebViewModel, adding nothing to the base repository.
 */
package com.zy.mvvm.function.web.activity;

import com.zy.mvvm.BaseMvvmRepository;

public class WebRepository extends BaseMvvmRepository<WebViewModel> {

    public WebRepository(WebViewModel viewModel) {
        super(viewModel);
    }
}
