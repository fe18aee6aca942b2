/*
 * Walks the XML once with a pull parser, acting only on start tags and building the result as it
 * goes. The first read_ element fixes the category and language. Every read_ element then copies
 * the score attributes it carries, so later ones overwrite earlier ones. Each sentence element
 * becomes the current sentence, and following word elements attach to it. A FinalResult element
 * replaces whatever was built before it, and its ret and total_score children are read only while
 * the result is a FinalResult.
 */
package com.galvevio.course.utils;

import android.text.TextUtils;
import android.util.Xml;

import com.galvevio.course.service.net.bean.xunfei.FinalResult;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.galvevio.course.service.net.bean.xunfei.Sentence;
import com.galvevio.course.service.net.bean.xunfei.Word;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads the XML of an iFlytek speech evaluation into a Result: the read_xxx element's scores,
 * its sentences and their words. A &lt;FinalResult&gt; document gives a FinalResult with its return
 * value and total score. Returns null for empty or malformed XML.
 */
public class XmlResultParser {

    public static Result parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        // Both stay null until their opening elements appear, so earlier tags are ignored, such as
        // a word outside any sentence.
        Result result = null;
        Sentence sentence = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("FinalResult".equals(tag)) {
                        // Replaces any Result built so far.
                        result = new FinalResult();
                    } else if ("ret".equals(tag) && result instanceof FinalResult) {
                        ((FinalResult) result).ret = toInt(parser.getAttributeValue(null, "value"));
                    } else if ("total_score".equals(tag) && result instanceof FinalResult) {
                        float score = toFloat(parser.getAttributeValue(null, "value"));
                        ((FinalResult) result).total_score = score;
                        // The score is written through both static types, so code reading
                        // total_score from either a FinalResult or a Result reference sees it.
                        result.total_score = score;
                    } else if (tag.startsWith("read_")) {
                        // Only the first read_ element creates the Result. Its category takes the
                        // tag name, e.g. "read_sentence", and its language takes the lan
                        // attribute, which may be null.
                        if (result == null) {
                            result = new Result();
                            result.category = tag;
                            result.language = parser.getAttributeValue(null, "lan");
                            result.sentences = new ArrayList<>();
                        }
                        readScores(parser, result);
                    } else if ("sentence".equals(tag) && result != null) {
                        sentence = new Sentence();
                        // Missing or non-numeric attributes become 0 through toInt and toFloat,
                        // while content stays null when absent.
                        sentence.index = toInt(parser.getAttributeValue(null, "index"));
                        sentence.content = parser.getAttributeValue(null, "content");
                        sentence.beg_pos = toInt(parser.getAttributeValue(null, "beg_pos"));
                        sentence.end_pos = toInt(parser.getAttributeValue(null, "end_pos"));
                        sentence.total_score = toFloat(parser.getAttributeValue(null, "total_score"));
                        sentence.time_len = toInt(parser.getAttributeValue(null, "time_len"));
                        sentence.word_count = toInt(parser.getAttributeValue(null, "word_count"));
                        sentence.words = new ArrayList<>();
                        // The new sentence receives every later word until the next sentence
                        // element.
                        result.sentences.add(sentence);
                    } else if ("word".equals(tag) && sentence != null) {
                        Word word = new Word();
                        word.content = parser.getAttributeValue(null, "content");
                        word.symbol = parser.getAttributeValue(null, "symbol");
                        word.index = toInt(parser.getAttributeValue(null, "index"));
                        word.global_index = toInt(parser.getAttributeValue(null, "global_index"));
                        word.beg_pos = toInt(parser.getAttributeValue(null, "beg_pos"));
                        word.end_pos = toInt(parser.getAttributeValue(null, "end_pos"));
                        word.time_len = toInt(parser.getAttributeValue(null, "time_len"));
                        word.total_score = toFloat(parser.getAttributeValue(null, "total_score"));
                        word.dp_message = toInt(parser.getAttributeValue(null, "dp_message"));
                        // End tags are not tracked, so words anywhere after a sentence element go
                        // to the last sentence seen.
                        sentence.words.add(word);
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Any parse or read error discards the partial result and yields null, after reporting
            // through ExceptionUtil.
            ExceptionUtil.report(e);
            return null;
        }
        // A result whose XML carried no except_info attribute gets "0", so the field is never null
        // in a returned result.
        if (result != null && result.except_info == null) {
            result.except_info = "0";
        }
        return result;
    }

    /**
     * Takes the score attributes the element has; absent ones keep their values.
     */
    private static void readScores(XmlPullParser parser, Result result) {
        // Each attribute is assigned only when present, unlike the sentence and word fields, which
        // are always set. A read_ element lacking total_score therefore keeps the earlier score.
        String value;
        if ((value = parser.getAttributeValue(null, "content")) != null) {
            result.content = value;
        }
        if ((value = parser.getAttributeValue(null, "beg_pos")) != null) {
            result.beg_pos = toInt(value);
        }
        if ((value = parser.getAttributeValue(null, "end_pos")) != null) {
            result.end_pos = toInt(value);
        }
        if ((value = parser.getAttributeValue(null, "time_len")) != null) {
            result.time_len = toInt(value);
        }
        if ((value = parser.getAttributeValue(null, "total_score")) != null) {
            result.total_score = toFloat(value);
        }
        if ((value = parser.getAttributeValue(null, "accuracy_score")) != null) {
            result.accuracy_socre = toFloat(value);
        }
        if ((value = parser.getAttributeValue(null, "fluency_score")) != null) {
            result.fluency_score = toFloat(value);
        }
        if ((value = parser.getAttributeValue(null, "standard_score")) != null) {
            result.standard_score = toFloat(value);
        }
        if ((value = parser.getAttributeValue(null, "integrity_score")) != null) {
            result.integrity_score = toFloat(value);
        }
        if ((value = parser.getAttributeValue(null, "except_info")) != null) {
            result.except_info = value;
        }
        if ((value = parser.getAttributeValue(null, "is_rejected")) != null) {
            // Boolean.parseBoolean yields true only for "true", in any case, and false for any
            // other text.
            result.is_rejected = Boolean.parseBoolean(value);
        }
    }

    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            // null and "" give 0 without parsing.
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Text such as "12.5" or "abc" also gives 0, so a bad value never aborts the parse.
            return 0;
        }
    }

    private static float toFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // "85.3" gives 85.3, and bad text gives 0.
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
