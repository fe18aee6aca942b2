/*
 * Full-screen dialog that shows a coin reward. The constructor sets up the window, inflates the
 * layout, binds the views and wires the confirm button to dismiss after a tracked click.
 * onShowData takes the coin message stored under key 4 of the data container, writes the coin
 * count enlarged, and writes a sender line that includes the remark when there is one.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.custom.SendCoinElem;
import com.galvevio.course.statistic.aspect.ActionClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CoinReceiveDialog extends BaseDialog {

    public CoinReceiveDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {

        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

        getWindow().setWindowAnimations(R.style.DialogAnim);

        // Window features must be requested before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_coin_receive);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Binding must follow setContentView so the views exist, and confirm_btn is used on the
        // next line.
        ButterKnife.bind(this);

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            // Click-tracking join point whose lexical class is this listener
            private final JoinPoint.StaticPart clickJoinPoint;

            {
                // getClass() here is the anonymous listener's class, which becomes the join
                // point's lexical class.
                Factory factory = new Factory("CoinReceiveDialog.java", getClass());
                clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                        "com.galvevio.course.module.main.dialog.CoinReceiveDialog$1",
                        "android.view.View", "v", "", "void"), 54);
            }

            @Override
            public void onClick(View v) {
                try {
                    ActionClickAspect.aspectOf().onClickFromDialog(Factory.makeJP(clickJoinPoint, this, this, v), v);
                } catch (Throwable throwable) {
                    // A throwable from the aspect propagates unchecked, and then the dialog is not
                    // dismissed.
                    throw rethrow(throwable);
                }
                CoinReceiveDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onShowData(@Nullable IContainer data,@Nullable IContainer extraData) {
        // Without key 4 the texts keep their previous content.
        if (data != null && data.containsKey(4)){
            SendCoinElem sendCoinElem = (SendCoinElem) data.get(4);

            String coinStr = String.format("奖励%s个金币",sendCoinElem.getCoin());
            SpannableString spannableString = new SpannableString(coinStr);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(40,true);
            // The span runs from just after "励" up to "个", which covers the coin count. For coin
            // 25 the text is "奖励25个金币", the span is [2, 4) and covers "25", and its size is 40 dp
            // because the second argument is true.
            spannableString.setSpan(absoluteSizeSpan,coinStr.indexOf("励")+1,coinStr.indexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_Coin_num.setText(spannableString);
            // With a non-empty remark the line reads "name:remark". Otherwise it uses the template
            // with the master name only.
            if (!TextUtils.isEmpty(sendCoinElem.getRemark()))
                tv_FromWho.setText(String.format("%s%s%s",sendCoinElem.getMaster_name(),":",sendCoinElem.getRemark()));
            else
                tv_FromWho.setText(String.format("来自%s的奖励", sendCoinElem.getMaster_name()));
        }

    }

    /**
     * Nothing is cleared on dismiss, so the texts stay until the next onShowData.
     */
    @Override
    protected void onDismissData(@Nullable IContainer data,@Nullable IContainer extraData) {

    }

    /**
     * The generated binder assigns these fields directly, so they cannot be private.
     */
    @BindView(R.id.coin_num)
    public TextView tv_Coin_num;

    @BindView(R.id.fromWho)
    public TextView tv_FromWho;

    @BindView(R.id.confirm_btn)
    public CustomButton confirm_btn;

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original throwable is rethrown as it is,
        // checked or not.
        throw (T) thrown;
    }
}
