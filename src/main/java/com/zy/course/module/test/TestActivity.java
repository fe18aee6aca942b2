/*
 * Sets up a full-screen landscape screen with a sign progress view and a five-digit code input.
 * The tips button calls increment on the progress view, although that view starts hidden. The
 * rotate, grab and finish buttons have empty handlers. Completing the code input logs the entered
 * code.
 */
package com.zy.course.module.test;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.ui.widget.login.VerifyCodeInputLayout;
import com.zy.mvvm.widget.view.SignProgressView;

public class TestActivity extends AppCompatActivity {

    private FrameLayout rootLayout;
    private Button tipsButton;
    private Button rotateButton;
    private Button grabButton;
    private Button finishButton;
    private SignProgressView progressView;
    private VerifyCodeInputLayout codeInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Hides the status bar for the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Forces landscape regardless of how the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        rootLayout = findViewById(R.id.layout_root);
        tipsButton = findViewById(R.id.btn_tips);
        rotateButton = findViewById(R.id.btn_rotate);
        grabButton = findViewById(R.id.btn_grab);
        finishButton = findViewById(R.id.btn_finish);
        progressView = findViewById(R.id.view_progress);
        codeInputLayout = findViewById(R.id.layout_verify_code_input);

        // The progress view starts gone, so increments from the tips button have no visible effect
        // unless something else makes it visible.
        progressView.setVisibility(View.GONE);

        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressView.increment();
            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        grabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Builds five input boxes; once all are filled, the whole code is logged under the
        // "debug_log" tag, while single digits are ignored.
        codeInputLayout.setupInputs(5, new VerifyCodeInputLayout.OnFullInputListener() {
            @Override
            public void onCodeCompleted(String content) {
                LogUtil.info("debug_log", "验证码：" + content);
            }

            @Override
            public void onDigitEntered(String digit) {

            }
        });

    }
}
