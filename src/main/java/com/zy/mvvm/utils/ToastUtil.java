/*
 * Shows custom-styled long toasts. showToast and showToastWithIcon post their work to the main
 * looper, so they can be called from any thread, and they do nothing when the context is null or
 * the text is empty. Temp holds a context and text and shows them through showToast, either
 * directly or when onContainerAction receives action -2.
 */
package com.zy.mvvm.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.ScreenUtil;
import com.zy.course.R;

public class ToastUtil {

    public static void showToast(final Context context, final CharSequence text ) {
        // Posting to the main looper keeps view creation on the UI thread even when the caller is
        // a worker thread.
        Handler handler = new Handler( Looper.getMainLooper() );
        handler.post(new Runnable() {
            @Override
            public void run() {
                if( context == null || TextUtils.isEmpty( text )) {
                    return;
                }
                Toast toast = new Toast( context );
                TextView textView = new TextView( context );
                textView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT ));
                textView.setBackgroundResource( R.drawable.toast_bg );
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextColor(Color.WHITE);
                // The text box is capped at 80% of screen width and height, so a long message
                // wraps instead of running off screen.
                textView.setMaxWidth( (int) ( 0.8D * ScreenUtil.getScreenWidth( context )));
                textView.setMaxHeight((int) (0.80 * ScreenUtil.getScreenHeight(context)));
                // 16 dp on the sides and 9 dp at top and bottom, converted to pixels for
                // setPadding.
                int horizontalPadding = ScreenUtil.dpToPx(context, 16);
                int verticalPadding = ScreenUtil.dpToPx(context, 9);
                textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                textView.setText(text);

                toast.setView(textView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);

                toast.show();
            }
        });
    }


    public static Toast showToastWithIcon( final Context context, final CharSequence text
            , final int iconResId, final int xOffset, final int yOffset ) {
        // The Toast is created on the calling thread and returned at once. Its view and gravity
        // are set only when the posted task runs, so the returned toast has no view until then,
        // and it never gets one when the text is empty.
        Toast toast = new Toast( context );
        Handler handler = new Handler( Looper.getMainLooper() );
        handler.post(new Runnable() {
            @Override
            public void run() {
                if( context == null || TextUtils.isEmpty( text )) {
                    return;
                }

                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with a null root, so the layout params are set by hand below, with the
                // width fixed at 228 dp.
                View view = inflater.inflate(R.layout.layout_toast_with_img_and_text, null);

                TextView textView = view.findViewById(R.id.toast_text);
                ImageView icon = view.findViewById(R.id.toast_icon);
                icon.setImageResource(iconResId);
                textView.setText(text);
                view.setLayoutParams( new ViewGroup.LayoutParams( ScreenUtil.dpToPx(context, 228f)
                        , ViewGroup.LayoutParams.WRAP_CONTENT ));
                toast.setView(view);
                // Anchored to the left edge and centered vertically, then shifted by the given
                // offsets in pixels.
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT, xOffset, yOffset);
                toast.setDuration(Toast.LENGTH_LONG);

                toast.show();
            }
        });

        return toast;
    }



    public static class Temp {
        private CharSequence text;
        private Context     context;

        public Temp( Context context ) {
            this.context = context;
        }

        public static ToastUtil.Temp make( Context context, CharSequence text, int duration ) {
            return ToastUtil.Temp.makeWithLooper( context, null, text, duration );
        }

        public static ToastUtil.Temp makeWithLooper( @NonNull Context context, @Nullable Looper looper, @NonNull CharSequence text, int duration ) {
            ToastUtil.Temp toastWrapper = new ToastUtil.Temp( context );
            toastWrapper.setText( text );
            return toastWrapper;
        }

        public ToastUtil.Temp withText( CharSequence text ) {
            this.setText( text );
            return this;
        }

        /**
         * Action -2 reads entry -1 of data as a String and shows it when it is non-empty. It
         * returns true for -2 even when nothing is shown, and false for every other action. The
         * cast throws if that entry is not a String.
         */
        public boolean onContainerAction( int action, IContainer data, @Nullable IContainer extra ) {
            boolean result = false;

            switch ( action ) {
                case -2:
                    String text = (String) data.get( -1 );
                    if( ! TextUtils.isEmpty( text )) {
                        this.setText( text );
                        this.show();
                    }

                    result = true;
            }

            return result;
        }

        public void show() {
            // Goes through showToast, so the main-thread posting and the empty-text check apply
            // here too.
            ToastUtil.showToast(this.context, this.text );
        }

        public void setText(CharSequence text ) {
            this.text = text;
        }
    }
}
