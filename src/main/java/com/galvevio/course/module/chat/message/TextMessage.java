/*
 * Text chat message made of plain text elements and face (emoticon) elements. The Editable
 * constructor splits typed input at ImageSpans into alternating text and face elements. getSummary
 * flattens them to plain text, using the face name stored as UTF-8 data. buildStyledText goes the
 * other way, turning each face back into a doubled-size emoticon image span loaded from assets.
 * textType and userId tag the sender's role for isOtherTutor.
 */
package com.galvevio.course.module.chat.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.utils.EmoticonUtil;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class TextMessage extends Message {

    private SpannableStringBuilder styledText;

    private TextType textType = TextType.NORMAL;

    private int userId;

    public TextMessage(Editable editable) {
        super(null);
        this.message = new TIMMessage();

        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        // lastIndex marks the end of the previous span, so the text between spans becomes its own
        // element. Example: "hi14yo" with a span on 2..4 gives Text "hi", Face 14, Text "yo".
        int lastIndex = 0;
        for (ImageSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);

            // Only non-empty gaps are added, so adjacent emoticons produce no empty text elements.
            if (lastIndex < start) {
                TIMTextElem textElem = new TIMTextElem();
                textElem.setText(editable.subSequence(lastIndex, start).toString());
                message.addElement(textElem);
            }

            TIMFaceElem faceElem = new TIMFaceElem();
            // The text covered by each span must be the decimal emoticon index; anything else
            // throws NumberFormatException from the constructor.
            int index = Integer.parseInt(editable.subSequence(start, end).toString());
            faceElem.setIndex(index);
            // The name is stored only for an index inside emoticonNames; otherwise the face
            // carries the index alone and getSummary adds nothing for it.
            if (index < EmoticonUtil.emoticonNames.length)
                faceElem.setData((EmoticonUtil.emoticonNames[index]).getBytes(Charset.forName("UTF-8")));
            message.addElement(faceElem);

            lastIndex = end;
        }
        // Adds the text after the last span, or the whole input when there are no spans.
        if (lastIndex < editable.length()) {
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(editable.subSequence(lastIndex, editable.length()).toString());
            message.addElement(textElem);
        }
    }

    public TextMessage(TIMMessage msg) {
        super(msg);
    }

    public TextMessage(String text) {
        super(null);
        this.message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        message.addElement(textElem);
    }

    public TextMessage(String text,TextType textType) {
        super(null);
        this.message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        message.addElement(textElem);
        this.textType = textType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String getSummary() {
        // Text elements add their text and faces add their decoded name; any other element type is
        // skipped.
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < message.getElementCount(); i++) {
            switch (message.getElement(i).getType()) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) message.getElement(i);
                    stringBuilder.append(textElem.getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) message.getElement(i);
                    byte[] data = faceElem.getData();
                    if (data != null) {
                        String name = new String(data, Charset.forName("UTF-8"));
                        stringBuilder.append(name);
                    }
                    break;
                default:
                    break;
            }
        }

        return stringBuilder.toString();
    }

    private static int countDigits(int i) {
        // Counts characters of the decimal form, e.g. 14 gives 2, so the span covers exactly the
        // digits appended for that face.
        return String.valueOf(i).length();
    }

    public SpannableStringBuilder buildStyledText(Context context) {

        // A non-null cached styledText is returned as is.
        if(styledText != null)
            return styledText;

        // Copies the elements into a list first, then builds the styled text from that list.
        ArrayList<TIMElem> array = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            array.add(message.getElement(i));
        }


        SpannableStringBuilder sb = new SpannableStringBuilder();

        for (int i = 0; i < array.size(); i++) {
            switch (array.get(i).getType()) {
                case Text:
                    sb.append(((TIMTextElem) array.get(i)).getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) array.get(i);
                    // start is taken before the digits are appended, so the span begins where this
                    // face's text begins. Example: with 5 characters already present, index 14 is
                    // spanned over 5..7.
                    int start = sb.length();
                    try {
                        // Loads emoticon/<index>.gif from assets; if the file is missing, the
                        // IOException is swallowed and the face adds no text at all.
                        InputStream is = context.getAssets().open(String.format("emoticon/%d.gif", faceElem.getIndex()));
                        if (is != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            Matrix matrix = new Matrix();
                            // Doubles width and height before the bitmap is wrapped in a
                            // baseline-aligned ImageSpan.
                            matrix.postScale(2, 2);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                            // The digits appended are the same form the Editable constructor
                            // parses back into a face index.
                            sb.append(String.valueOf(faceElem.getIndex()));
                            sb.setSpan(span, start, start + countDigits(faceElem.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            is.close();
                        }
                    } catch (IOException ignored) {
                    }
                    break;
                default:
                    break;
            }
        }
        return sb;
    }

    public boolean hasText() {
        // True as soon as any Text element is found; a message of only faces returns false.
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType()==TIMElemType.Text)
                return true;
        }
        return false;
    }

    /**
     * Sender role of the message; NORMAL is the default for every constructor except the one that
     * takes a TextType.
     */
    public enum TextType{
        NORMAL,//普通消息
        TEACHER,//来自老师
        TUTOR,//来自助教
        SYSTEM
    }

    //判断是否是其他助教的消息
    public boolean isOtherTutor(){
        // True only for a TUTOR message with a known userId (0 means unset) that differs from the
        // current user's id.
        return getTextType() == TextType.TUTOR
                && getUserId() != 0
                && getUserId() != PersonManager.getInstance().getUserId();
    }

    public TextType getTextType() {
        return textType;
    }

    public void setTextType(TextType textType) {
        this.textType = textType;
    }
}
