/*
 * Shows a local document inside this frame through a TbsReaderView that fills it. The reader is
 * created and added when inflation finishes, openFile asks it whether the file type can be opened
 * before loading it, and detaching from the window stops it. This view is the reader's callback
 * but ignores every callback action.
 */
package com.galvevio.course.module.main.screen.file;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.common.utils.FileUtils;
import com.tencent.smtt.sdk.TbsReaderView;

public class FileReaderView extends FrameLayout implements TbsReaderView.ReaderCallback {
    private static final String TAG = "FileReaderView";
    private TbsReaderView readerView;

    public FileReaderView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public FileReaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FileReaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(
            @NonNull Context context,
            AttributeSet attrs) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created here rather than in init, so the reader exists only on inflated instances and
        // openFile must come after inflation.
        readerView = new TbsReaderView(getContext(),this);
        addView(readerView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }

    public boolean openFile(String filePath){
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        // tempPath points the reader at the external storage root.
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
        // preOpen gets the path's extension; the reader's openFile runs only when it returns true,
        // and that result goes back to the caller so it can fall back.
        boolean open = readerView.preOpen(FileUtils.getFileExtension(filePath),false);
        if(open){
            readerView.openFile(bundle);
        }
        return open;

    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        readerView.onStop();
    }
}
