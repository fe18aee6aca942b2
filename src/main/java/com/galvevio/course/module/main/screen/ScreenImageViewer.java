/*
 * Shows a list of images full screen and lets the user save the one they long-press. A -1902
 * command hands the image list and start index to an ImageViewerContentView. A long press fetches
 * the pressed view's Uri through FrescoHelper, and the Bitmap arrives on the handler. The handler
 * stores it in the shared bitmap field and opens a one-item bottom menu. Choosing the item writes
 * that bitmap to a timestamped JPEG in the cache directory, then recycles it and clears the field,
 * so each save needs a fresh long press. A single tap closes the screen, and the status bar stays
 * hidden from checkStatistic until onHidden.
 */
package com.galvevio.course.module.main.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.listener.action.SszAction1;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.biz.ui.ImageViewerContentView;
import com.galvevio.common.bean.OperaSelectBean;
import com.galvevio.common.component.BottomOperaSelectPopupWindow;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.service.storage.StorageService;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;

public class ScreenImageViewer extends Screen implements View.OnLongClickListener ,BottomOperaSelectPopupWindow.OnOperaListener,OnViewTapListener{
    /**
     * Set only by the handler and read by onItemSelected; null means no image is ready, and the
     * save callback resets it to null.
     */
    Bitmap bitmap;
    ImageViewerContentView contentView;
    /**
     * Built with no explicit Looper, so it runs on the thread that constructs the screen; messages
     * whose obj is null are ignored, and any other obj is cast to Bitmap.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message != null) {
                if (message.obj != null) {
                    bitmap = (Bitmap) message.obj;
                    showSaveImageMenu();
                }
            }
            // Returning false passes the message on to Handler.handleMessage, which the plain
            // Handler leaves empty.
            return false;
        }
    });

    public ScreenImageViewer(Context context) {
        super(context);
    }

    public ScreenImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenImageViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenImageViewer(Context context, IObserver parent) {
        super(context, parent);
    }

    @Override
    public void checkStatistic() {
        super.checkStatistic();
        // The context must be an Activity or this cast throws; onHidden shows the status bar
        // again.
        SystemBarCompat.hideStatusBar((Activity) getContext());
    }

    @Override
    public void onHidden() {
        super.onHidden();
        SystemBarCompat.showStatusBar((Activity) getContext());
    }

    @Override
    protected ViewGroup createContentView() {

         contentView = new ImageViewerContentView(getContext());

        contentView.setOnViewTapListener(this);
        contentView.setItemOnLongClickListener(this);
        return  contentView;

    }

    /** -1902 from StateImageViewer: the images under key -12, the first one shown under -13. */
    @Override
    public boolean receiveCommand(int commandId, IContainer data, IContainer extraData) {
        // For example, data holding a list under -12 and nothing under -13 opens that list at
        // index 0; any other command, or a missing -12 key, returns false so the command is left
        // unhandled.
        if (commandId == -1902 && data != null && data.containsKey(-12)) {
            // The -12 value must be a List<String> and the -13 value an Integer; otherwise the
            // casts fail at runtime.
            showImages((List<String>) data.get(-12), data.containsKey(-13) ? (int) data.get(-13) : 0);
            return true;
        }
        return false;
    }

    public void showImages(@NonNull List<String> list, int defaultIndex) {
        // contentView is set only once createContentView has run, so call this after the content
        // view exists.
        if (list==null){
            return;
        }
        contentView.showImages(list, defaultIndex);
    }

    @Override
    protected MainActionBar createActionBar() {
        return null;
    }

    @Override
    protected View createStatusBar() {
        return null;
    }


    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected int getPageId() {
        return 94476;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Any tap anywhere on the image closes the viewer.
        onBackPressed();
    }

    @Override
    public boolean onLongClick(View view) {
        // The view's tag must hold a Uri; the fetch reports back asynchronously through handler,
        // which then opens the save menu.
        Uri uri = (Uri) view.getTag();
        FrescoHelper.fetchBitmap(handler, uri,getContext() );
        // Returning false leaves the long click unconsumed.
        return false;
    }


    private void showSaveImageMenu(){
        BottomOperaSelectPopupWindow<OperaSelectBean> bottomOperaSelectPopupWindow = new BottomOperaSelectPopupWindow<>(getContext());
        bottomOperaSelectPopupWindow.setOperaListener(this);
        List<OperaSelectBean> operaItemList = new ArrayList<>();
        OperaSelectBean saveImageItem = new OperaSelectBean(0, "保存图片");
        operaItemList.add(saveImageItem);
        bottomOperaSelectPopupWindow.show(operaItemList, this);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onItemSelected(Object object) {
        // The field is still null if no fetch has delivered a bitmap or a previous save already
        // used it; the selected object is not checked, since the menu has only one item.
        if (bitmap != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

            // Names look like IMG_yyyy_MM_dd_HH_mm_ss.jpg, so two saves within the same second
            // produce the same file name.
            String filename = "IMG_" + dateFormat.format(Calendar.getInstance().getTime()) + ".jpg";
            String filePath = StorageService.getInstance(LiveApplicationLike.application).getCacheFileService().getFilePath(filename);


            ToastUtil.Temp.make(activity, "保存中...", Toast.LENGTH_SHORT).show();
            StorageService.getInstance(LiveApplicationLike.application).saveBitmap(filePath, bitmap, new SszAction1<File>() {
                @Override
                public void accept(File file) {
                    // The bitmap is recycled whether or not the save succeeded, so this bitmap
                    // can't be saved twice.
                    bitmap.recycle();
                    bitmap = null;
                    if (file == null) {
                        ToastUtil.Temp.make(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.Temp.make(activity, "已保存", Toast.LENGTH_SHORT).show();
                        StorageService.getInstance(LiveApplicationLike.application).scanFile(activity, file.getAbsolutePath());
                    }
                }
            });
        } else {
            ToastUtil.Temp.make(activity, "图片无法获取，保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
