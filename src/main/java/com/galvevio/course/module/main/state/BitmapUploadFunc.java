/*
 * A step of an RxJava 1 chain that uploads a Bitmap and emits the object name it was stored under.
 * The untyped call casts its input and defers to the typed one.
 */
package com.galvevio.course.module.main.state;

import android.graphics.Bitmap;

import com.galvevio.common.oss.OSSManager;
import com.galvevio.course.manage.PersonManager;

import rx.exceptions.Exceptions;
import rx.functions.Func1;

    class BitmapUploadFunc implements Func1 {
        BitmapUploadFunc() {
        }

        @Override
        public Object call(Object o) {
            // An input that is not a Bitmap throws ClassCastException here.
            return call((Bitmap) o);
        }

        /**
         * Builds "im" + user id + "_" + millis + ".jpeg", e.g. "im42_<millis>.jpeg", uploads the
         * bitmap under that name, and returns the name.
         */
        public String call(Bitmap bitmap) {
            StringBuilder sb = new StringBuilder();
            sb.append("im");
            sb.append(PersonManager.getInstance().getUserId());
            sb.append("_");
            // The millisecond time keeps names from two uploads by the same user apart, unless
            // both happen in the same millisecond.
            sb.append(System.currentTimeMillis());
            sb.append(".jpeg");
            String objectName = sb.toString();
            try {
                OSSManager.getInstance().uploadJpegBitmap(objectName, bitmap, null);
            } catch (Exception e) {
                // propagate rethrows the failure unchecked, so the stream ends in an error and no
                // name is returned.
                Exceptions.propagate(e);
            }
            return objectName;
        }
    }
