/*
 * A frame view that inflates error_book_index_item_exception into itself and exposes setters for
 * its image and content text, so callers create it and then fill it through those setters.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zy.course.R;

/**
 * 公共异常占位view
 */
public class CommonExceptionView extends FrameLayout {
    public static final String TAG = "CommonExceptionView";
    /**
     * Holds the result of inflate with this view as root, which is this view itself, so lookups
     * through it search the inflated children.
     */
    private View rootView;
    private ImageView imageView;
    private TextView contentView;
    private Context context;

    public CommonExceptionView(@NonNull Context context) {
        this(context, null);
    }

    public CommonExceptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both chain here, so the views are always inflated and
     * bound before any setter can run.
     */
    public CommonExceptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.error_book_index_item_exception, this);
        imageView = rootView.findViewById(R.id.image);
        contentView = rootView.findViewById(R.id.content);
    }

    public void setImageResourceId(int imageResourceId) {
        imageView.setImageResource(imageResourceId);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    private void initData() {

    }

}
