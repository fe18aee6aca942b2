/*
 * Runs password login, then the reset page, against a Backend that setUp starts fresh before each
 * test and tearDown stops. The single test goes in this order: a wrong password, the
 * forgot-password link, a code request with no phone, a code request with the phone, a wrong code,
 * then the sent code. Each click is followed by Jobs.settle or Jobs.waitFor, so the server's reply
 * has landed before the assertions read the tips view through text().
 */
package com.zy.course.module.login.module.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.galvevio.course.manage.PersonManager;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.login.module.forget.LoginResetPasswordFragment;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.course.ui.widget.common.CommonInputLayout;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Password login and its "forgot password" reset: each submit button needs all its fields, a
 * wrong password or code is refused with the server's message, a code is not requested without
 * a phone, and a reset logs in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Casts the view to TextView, so only ids of TextViews fit; the text is converted to a String
     * so equals can compare it with a literal.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void fieldsRequiredWrongInputRefusedResetLogsIn() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        // The route is opened with Jobs.PHONE, so only the password field is left for the test to
        // fill before the button changes state.
        RouteManager.getInstance().parseRoute(new PageRoute.LoginPassword(activity, Jobs.PHONE));
        Jobs.settle();
        View page = Jobs.top(activity).getView();
        CommonInputLayout password = page.findViewById(R.id.layout_password_input);
        CommonButton login = page.findViewById(R.id.btn_login);
        // The button is in state 3 with no password and moves to 1 once one is typed.
        assertEquals(3, login.getButtonState());
        password.editContent.setText("wrong-one");
        assertEquals(1, login.getButtonState());
        login.performClick();
        Jobs.waitFor("refusal", () -> "手机号或密码错误".equals(text(page, R.id.tv_tips)));
        assertFalse(PersonManager.getInstance().isLoggedIn());

        page.findViewById(R.id.tv_forget_password).performClick();
        Jobs.settle();
        assertEquals(LoginResetPasswordFragment.class, Jobs.top(activity).getClass());
        View reset = Jobs.top(activity).getView();
        CommonInputLayout phone = reset.findViewById(R.id.layout_phone_input);
        CommonInputLayout code = reset.findViewById(R.id.layout_verify_code_input);
        CommonInputLayout newPassword = reset.findViewById(R.id.layout_password_input);
        CommonButton submit = reset.findViewById(R.id.btn_login);
        View getCode = code.findViewById(R.id.tv_operation);

        // The phone field is cleared first, so the next click sends no phone; the tip must then
        // appear and the server must hold no code.
        phone.editContent.setText("");
        getCode.performClick();
        Jobs.settle();
        assertEquals("手机号不能为空", text(reset, R.id.tv_tips));
        assertNull(backend.server().lastCode(Jobs.PHONE));
        phone.editContent.setText(Jobs.PHONE);
        Thread.sleep(1000); // clicks within a second of the last one are dropped
        getCode.performClick();
        Jobs.waitFor("code sent", () -> backend.server().lastCode(Jobs.PHONE) != null);
        String sent = backend.server().lastCode(Jobs.PHONE);

        // The wrong code can never equal the sent one: if the server sent 000000 the test types
        // 111111, otherwise it types 000000.
        code.editContent.setText(sent.equals("000000") ? "111111" : "000000");
        // With a phone and a code but no new password, the button stays in state 3.
        assertEquals(3, submit.getButtonState());
        newPassword.editContent.setText("New12345");
        assertEquals(1, submit.getButtonState());
        submit.performClick();
        Jobs.waitFor("refusal", () -> "验证码错误".equals(text(reset, R.id.tv_tips)));

        code.editContent.setText(sent);
        // This waits past the one-second window after the submit click above; without it, the
        // second submit click would be dropped.
        Thread.sleep(1000);
        submit.performClick();
        Jobs.waitFor("login with the new password", () -> PersonManager.getInstance().isLoggedIn());
    }
}
