/*
 * A full screen that shows a local file in the embedded reader, with a share button in its action
 * bar. loadFile stores the path and name, tries the in-app reader and sets the title; if the
 * reader refuses the file, the screen removes itself and offers the file to other apps through a
 * system chooser. The share button notifies an optional listener and then opens that same chooser,
 * which reads the filePath that loadFile stored.
 */
package com.galvevio.course.module.main.screen.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.utils.TextUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;

public class ScreenFileReader extends Screen {

    private CommonActionBar actionBar;
    private FileReaderContentView contentView;
    private OnActionBarShareClickListener shareClickListener;
    private String filePath;
    private String fileName;
    /**
     * Starts true and is overwritten only when loadFile gets a non-empty path.
     */
    private boolean fileOpened = true;

    public ScreenFileReader(Context context) {
        super(context);
    }

    public ScreenFileReader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenFileReader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenFileReader(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Reads contentView and actionBar, so both must already be created. An empty path skips
     * opening, but the title is still set, falling back to a fixed label when the name is empty.
     */
    public void loadFile(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
        if (!TextUtil.isEmpty(filePath)) {
            fileOpened = contentView.openFile(filePath);
            if (!fileOpened) {
                // Queued with post so the fallback runs after loadFile returns, not while it is
                // still updating the screen.
                post(this::onOpenFileFailed);
            }
        }
        String title = fileName;
        if (TextUtil.isEmpty(title)) {
            title = "文件服务";
        }
        actionBar.setTitle(title);
    }

    private void onOpenFileFailed() {
        // Pops this screen before starting the chooser; filePath is still held, so
        // openWithOtherApp can use it.
        popFragment();
        ToastUtil.showToast(getContext(), "你的设备暂不支持打开pdf文件，请从下面选择其他软件打开");
        openWithOtherApp();
    }

    @Override
    protected MainActionBar createActionBar() {
        // Gets whatever fileName holds at this moment; loadFile sets the title again later.
        actionBar = new CommonActionBar(getContext(), fileName);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_common_action_bar_share);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first; without bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        actionBar.getBtnControl().setCompoundDrawables(drawable, null, null, null);
        actionBar.setOnClickControlListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and is told first; the chooser opens whether or not one
                // is set.
                if (shareClickListener != null) {
                    shareClickListener.onShareClick();
                }
                openWithOtherApp();
            }
        });
        return actionBar;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        contentView = (FileReaderContentView) LayoutInflater.from(getContext()).inflate(R.layout.screen_file_reader, null);
        return contentView;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdNine;
    }

    public void setOnActionBarShareClickListener(OnActionBarShareClickListener listener) {
        this.shareClickListener = listener;
    }

    public void openWithOtherApp() {
        // Without a path there is nothing to open, so a share tap or the failure fallback does
        // nothing.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        Uri contentUri = null;
        // On Android 7 and later, and for paths containing "pdf" anywhere, a FileProvider content
        // URI with read and write grants is used; all others go out as a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || filePath.contains("pdf")) {
            // The authority must match a FileProvider declared by the app, and getUriForFile
            // throws IllegalArgumentException for a file outside that provider's configured paths.
            contentUri = FileProvider.getUriForFile(getContext().getApplicationContext(), "com.zy.course.fileProvider", file);
        }
        Uri fileUri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NO_HISTORY keeps the chosen viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (contentUri != null) {
            // The MIME type is "application/" plus the path's extension, e.g. "application/pdf"
            // when the extension comes back as "pdf".
            intent.setDataAndType(contentUri, String.format("application/%s", FileUtils.getFileExtension(filePath)));
            // The grants let the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(fileUri, String.format("application/%s", FileUtils.getFileExtension(filePath)));
        }
        Intent waitIntent = Intent.createChooser(intent, "打开文件");
        try {
            // If no app can handle the intent, the exception is caught and the call just ends.
            getContext().startActivity(waitIntent);
        } catch (ActivityNotFoundException e) {
        }
    }


    public interface OnActionBarShareClickListener {
        void onShareClick();
    }

}
