/*
 * Fragment base that sends IM actions: both helpers put the action under key -18 and the token
 * under -19 in a container, then dispatch it as action 2402 through the activity's IMManager.
 */
package com.zy.course.base;

import androidx.annotation.Nullable;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.zy.course.manager.IMManager;

public abstract class IMFragment extends BaseFragment {

    protected void sendIMMessage(int action, String token) {
        sendIMMessageWithContainer(action, token, null);
    }

    protected void sendIMMessageWithContainer(int action, String token,
                                              @Nullable IContainer data) {

        if (data == null) data = Cargo.create();

        data.put(-18, action);
        data.put(-19, token);

        IMManager.getInstance((BaseFragmentActivity) getActivity()).
                dispatchAction(2402, data, null);

        // This also clears a container the caller passed in, so its entries should not be reused
        // after the call.
        data.clear();
    }

}
