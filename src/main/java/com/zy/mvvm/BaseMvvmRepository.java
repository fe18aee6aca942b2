/*
 * Base repository that keeps the ViewModel passed to its constructor.
 */
package com.zy.mvvm;

public class BaseMvvmRepository<VM extends BaseMvvmViewModel> implements IBaseMvvmCommand {

    protected VM mViewModel;

    public BaseMvvmRepository(VM mViewModel) {
        this.mViewModel = mViewModel;
    }
}
