/*
 * Turns a file path into a decoded Bitmap inside an RxJava chain; the untyped call casts its
 * argument to String and hands it to FileUtil.decodeBitmap.
 */
package com.galvevio.course.module.main.state;

import android.graphics.Bitmap;

import com.galvevio.course.service.storage.file.FileUtil;

import rx.functions.Func1;

    class BitmapDecodeFunc implements Func1 {
        BitmapDecodeFunc() {
        }

        @Override
        public Object call(Object o) {
            return call((String) o);
        }

        public Bitmap call(String path) {
            return FileUtil.decodeBitmap(path);
        }
    }
