/*
 * Layout wrapper that finds its inflated FileReaderView and forwards file-open requests to it.
 */
package com.galvevio.course.module.main.screen.file;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galvevio.course.R;

public class FileReaderContentView extends LinearLayout {
    private FileReaderView fileReaderView;

    public FileReaderContentView(Context context) {
        super(context);
    }

    public FileReaderContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FileReaderContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child is looked up only here, so openFile works only on an instance inflated from a
        // layout holding file_reader_view; otherwise the field stays null.
        fileReaderView = (FileReaderView) findViewById(R.id.file_reader_view);
    }

    public boolean openFile(String filePath){
        return fileReaderView.openFile(filePath);
    }
}
