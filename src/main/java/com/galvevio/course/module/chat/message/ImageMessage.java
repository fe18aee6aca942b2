/*
 * Wraps a chat message whose first element is an image. A received TIMMessage is wrapped by
 * reading the local path of element 0. A local file path is wrapped by building a new TIMMessage
 * with one image element, at original or reduced level. getImage reads the first entry of that
 * element's image list; the bitmap field is only held here for callers to set and read.
 */
package com.galvevio.course.module.chat.message;

import android.graphics.Bitmap;

import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

public class ImageMessage extends Message {

    private String path;

    private Bitmap bitmap;

    public ImageMessage(TIMMessage message) {
        super(message);
        // Element 0 is cast to TIMImageElem without a type check, so only image messages may be
        // passed here; a null or empty message leaves path null.
        if(message != null && message.getElementCount() >= 1)
            path = ((TIMImageElem) message.getElement(0)).getPath();
    }

    public ImageMessage(String path) {
        this(path, false);
    }

    public ImageMessage(String path, boolean originSize) {
        // super(null) leaves the base message null, so this constructor must create and fill its
        // own TIMMessage before any base method is called; the level is 0 when originSize is true
        // and 1 otherwise.
        super(null);
        this.path = path;
        message = new TIMMessage();
        TIMImageElem imgElem = new TIMImageElem();
        imgElem.setPath(path);
        imgElem.setLevel(originSize ? 0 : 1);
        message.addElement(imgElem);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public TIMImage getImage() {
        // Returns null when the message has no elements, when element 0 is not an image, or when
        // its image list is empty.
        if (message.getElementCount() != 0 &&
                message.getElement(0) instanceof TIMImageElem) {
            TIMImageElem imgElem = (TIMImageElem) message.getElement(0);
            if (imgElem.getImageList().size() != 0)
                return imgElem.getImageList().get(0);
        }

        return null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
