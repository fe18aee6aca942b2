/*
 * Drives the registration phone step against a Backend that setUp starts fresh before each test
 * and tearDown stops. The single test opens the register route, checks the button state with and
 * without a phone, then clicks once with the known Jobs.PHONE and once with NEW_PHONE.
 */
package com.zy.course.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.galvevio.common.component.input.InputView;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration's first step (VerifyPhoneFragment, LoginManager.verifyRegisterCode): "下一步"
 * needs a number, a registered number is refused with the server's message, a new one gets a
 * code and goes on to the register page.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneRulesTest {

    /**
     * Must differ from Jobs.PHONE: the test expects no refusal for it, and lastCode to return a
     * code for it only after the click.
     */
    private static final String NEW_PHONE = "13900000009";

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void registeredNumberRefusedNewNumberGetsCode() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        RouteManager.getInstance().parseRoute(new PageRoute.Register(activity, null, null));
        Jobs.settle();
        View page = Jobs.top(activity).getView();
        InputView phone = page.findViewById(R.id.input_view);
        CommonButton next = page.findViewById(R.id.get_verify_code_btn);
        TextView tip = page.findViewById(R.id.tip);
        // 3 is the state with an empty phone field; typing a number moves it to 1.
        assertEquals(3, next.getButtonState());

        phone.setText(Jobs.PHONE);
        assertEquals(1, next.getButtonState());
        next.performClick();
        Jobs.waitFor("refusal", () -> "该手机号已注册".equals(tip.getText().toString()));
        // A refused number gets no code, so the server records none for Jobs.PHONE.
        assertNull(backend.server().lastCode(Jobs.PHONE));

        phone.setText(NEW_PHONE);
        next.performClick();
        Jobs.waitFor("register page", () -> Jobs.top(activity) instanceof RegisterFragment);
        // Checking the code length for NEW_PHONE shows that the request reached the server before
        // the page switched.
        assertEquals(6, backend.server().lastCode(NEW_PHONE).length());
    }
}
