/*
 * Builds a Danmakus collection from a pull-parsed XML stream, one item per "d" element. parse
 * walks the events and takes the "p" attribute and the element text; createDanmaku splits the
 * attribute, converts the fields and asks the context's factory for an item of the given type. A
 * stream error ends reading, is reported, and keeps the items read so far.
 */
package com.zy.mvvm.function.danmaku;

import android.text.TextUtils;
import android.util.Xml;

import com.galvevio.course.utils.ExceptionUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads danmaku in the bilibili XML form: &lt;d p="time,type,size,colour,..."&gt;text&lt;/d&gt;, where time
 * is in seconds from the start and size in pixels. Entries that cannot be read are skipped; a
 * source that is not an InputStream gives no danmaku.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        // mContext is checked as well because createDanmaku takes its factory from it.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream) || mContext == null) {
            return danmakus;
        }
        InputStream stream = (InputStream) mDataSource.data();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "d".equals(parser.getName())) {
                    String attributes = parser.getAttributeValue(null, "p");
                    // nextText reads the text and leaves the parser on the end tag, so the next()
                    // below moves past the element.
                    String text = parser.nextText();
                    BaseDanmaku danmaku = createDanmaku(attributes, text);
                    if (danmaku != null) {
                        danmakus.addItem(danmaku);
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            ExceptionUtil.report(e);
        }
        return danmakus;
    }

    private BaseDanmaku createDanmaku(String attributes, String text) {
        if (TextUtils.isEmpty(attributes)) {
            return null;
        }
        // Only the first three comma fields are read; any further fields are ignored.
        String[] values = attributes.split(",");
        if (values.length < 3) {
            return null;
        }
        try {
            // Seconds with a fraction become whole milliseconds, truncated: "12.3456" gives 12345.
            long time = (long) (Float.parseFloat(values[0]) * 1000);
            int type = Integer.parseInt(values[1]);
            float textSize = Float.parseFloat(values[2]);
            BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(type);
            // A null from the factory drops this entry, the same way a malformed entry is dropped.
            if (danmaku == null) {
                return null;
            }
            danmaku.setTime(time);
            danmaku.textSize = textSize;
            danmaku.text = text;
            return danmaku;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
