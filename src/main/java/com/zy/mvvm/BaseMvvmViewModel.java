/*
 * Holds the three LiveData streams that BaseMvvmActivity observes: commands, toast text and
 * requests to show or hide loading. The helpers below build each request as an integer-keyed
 * container.
 */
package com.zy.mvvm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;

public class BaseMvvmViewModel extends ViewModel implements IBaseMvvmCommand {

    private MutableLiveData<IContainer> mCommandData;

    private MutableLiveData<String> mToastLiveData;

    private MutableLiveData<IContainer> mLoadingLiveData;

    public BaseMvvmViewModel() {

        this.mCommandData = new MutableLiveData<>();
        this.mToastLiveData = new MutableLiveData<>();
        this.mLoadingLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<IContainer> getCommandData() {
        return this.mCommandData;
    }

    /**
     * postValue may be called from any thread and delivers later on the main thread. Several posts
     * before delivery collapse to the last one, so showLoading followed quickly by hideLoading may
     * deliver only the hide.
     */
    public void postCommand(IContainer cargo) {
        this.mCommandData.postValue(cargo);
    }

    /**
     * Delivers immediately, so it must be called on the main thread.
     */
    public void setCommand(IContainer cargo) {
        this.mCommandData.setValue(cargo);
    }

    public void finishActivity(){
        // key 0 is the command id, -5 finishes the activity
        Cargo cargo = Cargo.create();
        cargo.put(0, Integer.valueOf(-5));
        this.postCommand(cargo);
    }

    public MutableLiveData<String> getToastLiveData() {
        return this.mToastLiveData;
    }

    /**
     * Posts as well, so of several rapid messages only the last may be shown.
     */
    public void showToast(String msg) {
        this.mToastLiveData.postValue(msg);
    }

    public MutableLiveData<IContainer> getLoadingLiveData() {
        return this.mLoadingLiveData;
    }

    public void showLoading(String msg) {

        // key 0 is the loading action (-3 show), key -4 the message
        Cargo cargo = Cargo.create();
        cargo.put(0, Integer.valueOf(-3));
        cargo.put(-4, msg);

        mLoadingLiveData.postValue(cargo);
    }

    public void hideLoading() {

        // key 0 is the loading action (-4 hide)
        Cargo cargo = Cargo.create();
        cargo.put(0, Integer.valueOf(-4));

        mLoadingLiveData.postValue(cargo);
    }
}
