/*
 * Renders a whole local PDF at once into a vertical stack of ImageViews inside the scroll view.
 * setPath clears the stack, opens the file with PdfRenderer and adds one full-width bitmap per
 * page.
 */
package com.galvevio.react_native_pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;

/**
 * Shows every page of a local PDF file, top to bottom, each page drawn by PdfRenderer into an
 * ImageView as wide as the screen.
 */
public class PdfView extends ScrollView {

    private static final String TAG = "PdfView";

    private final LinearLayout pagesLayout;

    public PdfView(Context context) {
        super(context);
        pagesLayout = new LinearLayout(context);
        pagesLayout.setOrientation(LinearLayout.VERTICAL);
        addView(pagesLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPath(String path) {
        // Clearing first means a null path or a file that fails to open leaves the view empty
        // rather than showing the previous document.
        pagesLayout.removeAllViews();
        if (path == null) {
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        // Resources close in reverse order: the renderer first, then the file descriptor.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // Each page is closed before the next is opened, because PdfRenderer allows one
                // open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Keeps the page's aspect ratio in whole pixels, e.g. a 612x792 page on a 1080
                    // px wide screen gives 1080*792/612 = 1397.
                    int height = width * page.getHeight() / page.getWidth();
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // A PDF page may leave its background transparent, so the bitmap is painted
                    // white first.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView pageView = new ImageView(getContext());
                    pageView.setImageBitmap(bitmap);
                    pagesLayout.addView(pageView, new LinearLayout.LayoutParams(width, height));
                }
            }
        } catch (IOException | SecurityException e) {
            // Failures are only logged; pages added before the failure stay shown.
            Log.e(TAG, "cannot open " + path, e);
        }
    }
}
