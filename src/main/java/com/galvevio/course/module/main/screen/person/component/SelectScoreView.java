/*
 * A panel where the user types a score and picks a total of 100, 120 or 150, then sends both to a
 * Listener. The text watcher sets score, or -1 if the text does not parse, and selectTotal sets
 * total, or -1 when nothing is picked. Both call updateOkState, which marks OK selected only when
 * both are above -1. A click on OK runs submit and hide only while OK is selected, and show resets
 * both values first.
 */
package com.galvevio.course.module.main.screen.person.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.course.R;
import com.zy.mvvm.utils.ToastUtil;

public class SelectScoreView extends FrameLayout {

    /**
     * -1 means no usable score; it starts at 0 until show or an edit sets it.
     */
    private float score;
    /**
     * One of totalOptions, or -1 when no option is picked; it starts at 0 until selectTotal runs.
     */
    private float total;

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_score)
    EditText mEtScore;
    @BindView(R.id.tv_p1)
    TextView mTvP1;
    @BindView(R.id.tv_p2)
    TextView mTvP2;
    @BindView(R.id.tv_p3)
    TextView mTvP3;
    @BindView(R.id.tv_ok)
    TextView mTvOk;

    private Listener listener;

    /**
     * Index 0, 1 and 2 match tv_p1, tv_p2 and tv_p3.
     */
    private static final Float[] totalOptions = new Float[]{100f, 120f, 150f};

    public SelectScoreView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.select_score_view, this);
        ButterKnife.bind(this);
        mTvTitle.setText("填写真实成绩");
        mEtScore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                try {
                    // An empty field fails to parse and so sets -1.
                    score = Float.parseFloat(inputText);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    score = -1f;
                }
                updateOkState();
            }
        });

    }

    private void updateOkState() {
        // This check is looser than submit's: typing -0.5 selects OK, then submit rejects it with
        // the score toast. NaN fails the comparison and leaves OK off.
        if (score > -1 && total > -1) {
            mTvOk.setSelected(true);
        } else {
            mTvOk.setSelected(false);
        }
    }

    public void show() {
        // The reset runs before the panel becomes visible, so old values never show.
        resetSelection();
        setVisibility(View.VISIBLE);
    }

    private void resetSelection() {
        // Passing -1 falls to the default branch and clears all three options. OK is already
        // disabled because total is -1. Clearing the score field afterwards resets score to -1
        // through the text watcher.
        selectTotal(-1);
        mEtScore.setText("");
    }

    public void hide() {
        // If hiding the keyboard throws, the panel stays visible.
        try {
            InputMethodManager imm = (InputMethodManager) mEtScore.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtScore.getWindowToken(), 0);
            setVisibility(View.INVISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.iv_back, R.id.tv_p1, R.id.tv_p2, R.id.tv_p3, R.id.tv_ok})
    public void onViewClicked(View view) {
        // Back hides without submitting; the option views only change total.
        switch (view.getId()) {
            case R.id.iv_back:
                hide();
                break;
            case R.id.tv_p1:
                selectTotal(0);
                break;
            case R.id.tv_p2:
                selectTotal(1);
                break;
            case R.id.tv_p3:
                selectTotal(2);
                break;
            case R.id.tv_ok:
                if (mTvOk.isSelected()) {
                    submit();
                    // hide runs even when submit rejected the values, so a rejected score shows
                    // its toast and the panel still closes.
                    hide();
                }
                break;
        }
    }

    private void submit() {
        // score is checked before total, so with both missing only the score toast shows.
        if (score < 0) {
            ToastUtil.Temp.make(getContext(), "输入你的分数", Toast.LENGTH_SHORT).show();
        } else if (total < 0) {
            ToastUtil.Temp.make(getContext(), "选择此次考试的总分", Toast.LENGTH_SHORT).show();
        } else {
            if (listener != null) {
                // For example, typing 88 and picking the second option sends 88.0 and 120.0.
                listener.onScoreSubmitted(score, total);
            }
        }
    }

    /**
     * Indices 0 to 2 select one option and deselect the other two; any other value clears all
     * three and sets total to -1. Every branch ends by refreshing the OK state.
     */
    private void selectTotal(int totalIndex) {
        switch (totalIndex) {
            case 0:
                mTvP1.setSelected(true);
                mTvP2.setSelected(false);
                mTvP3.setSelected(false);
                // Index 1 gives 120f, unboxed from the Float array.
                total = totalOptions[totalIndex];
                updateOkState();
                break;
            case 1:
                mTvP1.setSelected(false);
                mTvP2.setSelected(true);
                mTvP3.setSelected(false);
                total = totalOptions[totalIndex];
                updateOkState();
                break;
            case 2:
                mTvP1.setSelected(false);
                mTvP2.setSelected(false);
                mTvP3.setSelected(true);
                total = totalOptions[totalIndex];
                updateOkState();
                break;
            default:
                mTvP1.setSelected(false);
                mTvP2.setSelected(false);
                mTvP3.setSelected(false);
                total = -1;
                updateOkState();
                break;
        }
    }

    public interface Listener {
        void onScoreSubmitted(float score, float total);
    }
}
