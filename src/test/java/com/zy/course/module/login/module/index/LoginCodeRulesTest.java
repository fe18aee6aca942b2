package com.zy.course.module.login.module.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.galvevio.common.component.input.InputView;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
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
 * Code login (LoginIndexFragment): the code is requested as soon as 11 digits are typed, not
 * again for the same phone within a minute; the login button needs phone and code; a wrong code
 * is refused with the server's message and clears the code input.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCodeRulesTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static long lastRequestTime() {
        return StorageService.getInstance(LiveApplicationLike.application).getUserPreferences()
                .getLastVerifyRequest().getTimestamp();
    }

    @Test
    public void codeRequestedAtElevenDigitsOnceAMinuteAndCheckedOnLogin() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        RouteManager.getInstance().parseRoute(new PageRoute.LoginIndex(activity));
        Jobs.settle();
        View page = Jobs.top(activity).getView();
        CommonInputLayout phone = page.findViewById(R.id.layout_phone_input);
        InputView code = page.findViewById(R.id.verify_code_input_view);
        CommonButton login = page.findViewById(R.id.btn_login);
        TextView tips = page.findViewById(R.id.tv_tips);

        phone.editContent.setText(Jobs.PHONE.substring(0, 10));
        Jobs.settle();
        assertNull(backend.server().lastCode(Jobs.PHONE));
        phone.editContent.setText(Jobs.PHONE + "9"); // the input keeps 11 digits
        assertEquals(Jobs.PHONE, phone.getEditTrimText());
        Jobs.waitFor("code sent", () -> backend.server().lastCode(Jobs.PHONE) != null);
        long requested = lastRequestTime();
        assertEquals(3, login.getButtonState());

        String sent = backend.server().lastCode(Jobs.PHONE);
        code.setText(sent.equals("000000") ? "111111" : "000000");
        assertEquals(1, login.getButtonState());
        login.performClick();
        Jobs.waitFor("refusal", () -> "验证码错误".equals(tips.getText().toString()));
        assertEquals("", code.getText());
        assertFalse(PersonManager.getInstance().isLoggedIn());

        // the same phone again within a minute: no new request
        phone.editContent.setText("");
        phone.editContent.setText(Jobs.PHONE);
        Jobs.settle();
        assertEquals(requested, lastRequestTime());
        assertEquals(sent, backend.server().lastCode(Jobs.PHONE));

        code.setText(sent);
        Thread.sleep(1000); // the button drops clicks within a second of the last one
        login.performClick();
        Jobs.waitFor("login", () -> PersonManager.getInstance().isLoggedIn());
    }
}
