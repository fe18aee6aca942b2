/*
 * Builds the styled text for one live-room chat row: optional leading badge and icons, a colored
 * sender prefix, then the colored message body. Binding clears the text and records the message on
 * the holder. It then either starts an asynchronous chat-icon image load that finishes the whole
 * build in its callback, or builds the text synchronously. For non-C2C conversations the sender
 * name also arrives asynchronously. Each async path checks holder.boundMessage and drops its
 * result when the row has since been rebound, so late results never overwrite a recycled row.
 */
package com.galvevio.course.module.main.screen.liveroom.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.R;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.helper.BadgeImageSpan;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.chat.message.custom.LiveChatIconElem;
import com.galvevio.course.module.chat.message.custom.LiveComboMedalElem;
import com.galvevio.course.module.chat.message.custom.PrerogativeChatElem;
import com.galvevio.course.module.chat.message.custom.TutorMsgElem;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMUserProfile;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.ChatRepository;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ResourceUtil;

public class TextMessageViewBinder extends BaseMessageItemViewBinder<TextMessage, TextMessageViewBinder.ViewHolder> {

    @Override protected void onBindViewHolder(
            @NonNull TextMessageViewBinder.ViewHolder holder,
            @NonNull TextMessage textMessage) {
        bindTextMessage(holder, textMessage);
    }

    @NonNull @Override protected TextMessageViewBinder.ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull protected TextMessageViewBinder.ViewHolder createViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_text_message, parent, false);
        return new ViewHolder(rootView);
    }

    protected void bindTextMessage(@NonNull ViewHolder holder, @NonNull TextMessage textMessage) {
        super.onBindViewHolder(holder, textMessage);
        // Recorded before any async work starts, so callbacks can compare against it by identity
        // and tell that the holder was rebound.
        holder.boundMessage = textMessage;
        // Cleared first so a recycled row does not show the previous message while icons or the
        // sender name load.
        holder.textView.setText("");

        Context context = holder.itemView.getContext();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

        // Once a chat-icon load has started, its callback owns the rest of the build, including
        // combo icons and sender info. This path must stop here so the text is not built twice.
        if (tryAppendChatIcon(context, textMessage, holder)) return;

        // Icons go into the builder before the sender prefix, so they appear at the start of the
        // line.
        appendComboAndRightIcons(textMessage, context, spanBuilder);

        appendSenderInfo(holder, textMessage, spanBuilder);
    }

    /**
     * Walks every element of the message, in order. It appends an icon span and a space for each
     * combo-medal and right-item custom element. Each element has its own try, so a failing
     * element is reported and skipped without stopping the rest.
     */
    private void appendComboAndRightIcons(@NonNull TextMessage textMessage, Context context, SpannableStringBuilder spanBuilder) {
        for (int i = 0; i < textMessage.getMessage().getElementCount(); i++) {
            try {
                TIMElem elem = textMessage.getMessage().getElement(i);
                if (elem.getType() == TIMElemType.Custom) {
                    CustomMessage customMessage = new CustomMessage((TIMCustomElem) elem);
                    if (customMessage.getElem() != null && customMessage.getType().equals(CustomMessage.CustomType.LIVE_COMBO_MEDAL)) {
                        LiveComboMedalElem liveComboMedalElem = (LiveComboMedalElem) customMessage.getElem();

                        int comboIconId = getComboIconId(context, liveComboMedalElem.getComboNum(), liveComboMedalElem.getComboType());
                        if (comboIconId != -1) {
                            // createIconSpan takes height before width; here both are 58 raw
                            // pixels, not dp.
                            spanBuilder.append(createIconSpan(context, comboIconId, 58, 58));
                            spanBuilder.append(" ");
                        }
                    }
                    if (customMessage.getElem() != null && customMessage.getType().equals(CustomMessage.CustomType.LIVE_RIGHT_ITEM)) {
                        PrerogativeChatElem prerogativeChatElem = (PrerogativeChatElem) customMessage.getElem();
                        // A right type of 0 means no icon. Other values look up the drawable by
                        // name, for example type 3 resolves ic_prerogative_chat_3, drawn 14 dp
                        // wide and 16 dp tall.
                        if (prerogativeChatElem.getRight_type() != 0) {
                            spanBuilder.append(createIconSpan(context, getPrerogativeIconId(context, prerogativeChatElem.getRight_type()),
                                                              ScreenUtil.dpToPx(context, 16.0F),
                                                              ScreenUtil.dpToPx(context, 14.0F)));
                            spanBuilder.append(" ");
                        }
                    }
                }
            } catch (Throwable throwable) {
                ExceptionUtil.report(throwable);
            }
        }
    }

    /**
     * Looks for the first LiveChatIcon element with a non-empty URL, starts loading it as a bitmap
     * and returns true so the caller stops. Elements with an empty URL are skipped and the scan
     * continues. It returns false when no such element exists or an exception is thrown before a
     * load starts; the caller then builds the text synchronously.
     */
    private boolean tryAppendChatIcon(Context context, TextMessage textMessage, ViewHolder holder) {
        try {
            for (int i = 0; i < textMessage.getMessage().getElementCount(); i++) {
                TIMElem elem = textMessage.getMessage().getElement(i);
                if (elem.getType() == TIMElemType.Custom) {
                    CustomMessage customMessage = new CustomMessage((TIMCustomElem) elem);
                    if (customMessage.getElem() != null && customMessage.getType().equals(CustomMessage.CustomType.LiveChatIcon)) {
                        LiveChatIconElem liveChatIconElem = (LiveChatIconElem) customMessage.getElem();

                        String url = liveChatIconElem.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            Glide.with(context).load(url)
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .into(new SimpleTarget() {
                                        @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            // On failure the row is still built, just without the
                                            // badge, unless the holder now shows another message.
                                            if (holder.boundMessage != textMessage) return;
                                            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                                            appendComboAndRightIcons(textMessage, context, spanBuilder);
                                            appendSenderInfo(holder, textMessage, spanBuilder);
                                        }

                                        @Override public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                            showBadge((Bitmap) resource, glideAnimation);
                                        }

                                        public void showBadge(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                                            if (holder.boundMessage != textMessage) return;
                                            Drawable drawable = new BitmapDrawable(bitmap);
                                            // The badge is fixed at 40 by 40 pixels whatever the
                                            // bitmap's own size.
                                            drawable.setBounds(0, 0, 40, 40);
                                            BadgeImageSpan span = new BadgeImageSpan(drawable);
                                            SpannableString spannableString = new SpannableString(" ");

                                            // The span replaces the single space character, so the
                                            // image takes one character slot at the start of the
                                            // line.
                                            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                                            spanBuilder.append(spannableString);
                                            spanBuilder.append(" ");

                                            appendComboAndRightIcons(textMessage, context, spanBuilder);

                                            appendSenderInfo(holder, textMessage, spanBuilder);
                                        }

                                    });
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
        return false;
    }

    /**
     * Resolves the sender name and hands it to bindContent. C2C conversations use the local sender
     * name synchronously, and other conversation types fetch it through the callback. A message
     * without a conversation passes an empty name, which bindContent replaces with the sender
     * name. A null message or null inner message sets nothing and leaves the cleared text.
     */
    private void appendSenderInfo(@NonNull ViewHolder holder, @NonNull TextMessage textMessage, SpannableStringBuilder spanBuilder) {

        SszValueCallBack<TIMUserProfile> callBack = new SszValueCallBack<TIMUserProfile>() {

            @Override public void onSuccess(TIMUserProfile profile) {
                handleProfile(profile);
            }

            public void handleProfile(TIMUserProfile profile) {
                super.onSuccess(profile);
                // The profile can arrive after the row was rebound, so it is discarded unless this
                // message is still bound.
                if (holder.boundMessage != textMessage) return;
                bindContent(profile.getNickName(), textMessage, holder, spanBuilder);
            }

            @Override public void onError(int code, String desc) {
                super.onError(code, desc);
            }
        };

        if (textMessage != null && textMessage.getMessage() != null) {
            if (textMessage.getMessage().getConversation() != null) {
                if (textMessage.getMessage().getConversation().getType() == TIMConversationType.C2C) {
                    bindContent(textMessage.getSenderName(), textMessage, holder, spanBuilder);
                } else {
                    textMessage.fetchSenderName(callBack);
                }
            } else {
                bindContent("", textMessage, holder, spanBuilder);
            }

        }
    }

    /**
     * Appends the colored prefix and body for the message's text type onto the builder, which may
     * already hold icons, then sets the result on the text view. Any NullPointerException thrown
     * while building is swallowed, and the text view keeps its previous content.
     */
    public void bindContent(
            String name,
            TextMessage textMessage,
            @NonNull ViewHolder holder,
            SpannableStringBuilder spanBuilder) {
        try {

            // An empty name falls back to the sender name, which covers the no-conversation case
            // from appendSenderInfo.
            if (TextUtils.isEmpty(name)) {
                if (textMessage != null && textMessage.getMessage() != null){
                name = textMessage.getSenderName();
                }
            }
            switch (textMessage.getTextType()) {
                case TUTOR:
                    // Tutor name precedence, from lowest to highest: the passed name, then the
                    // chat repository's teacher name, then the tutor element's master name map
                    // entry keyed by the common repository's stream key.
                    String teacherName = name;
                    if (RepositoryManager.getRepository(ChatRepository.class) != null) {
                        teacherName = RepositoryManager.getRepository(ChatRepository.class).teacherName;
                    }

                    String streamKey = "";

                    if (RepositoryManager.getRepository(CommonRepository.class) != null) {
                        streamKey = RepositoryManager.getRepository(CommonRepository.class).streamKey;
                    }

                    TutorMsgElem tutorMsgElem = getTutorMsgElem(textMessage);

                    if (tutorMsgElem != null && tutorMsgElem.getMaster_name_map() != null && tutorMsgElem.getMaster_name_map().containsKey(streamKey)) {
                        teacherName = tutorMsgElem.getMaster_name_map().get(streamKey);
                    }
                    spanBuilder.append(colorText("[辅导老师]" + teacherName + "：", "#FD9808"));
                    spanBuilder.append(colorText(textMessage.buildStyledText(holder.textView.getContext()), "#00C9FF"));
                    break;
                case TEACHER:
                    spanBuilder.append(colorText("[授课老师]" + name + "：", "#9F9F9F"));
                    spanBuilder.append(colorText(textMessage.buildStyledText(holder.textView.getContext()), "#00C9FF"));
                    break;
                case SYSTEM:
                    spanBuilder.append(colorText("系统消息：", "#9F9F9F"));
                    spanBuilder.append(colorText(textMessage.buildStyledText(holder.textView.getContext()), "#444444"));
                    break;
                default:
                    // Ordinary messages may carry a master name in the tutor element, which
                    // replaces the sender name for display.
                    TutorMsgElem tutorMsgElem1 = getTutorMsgElem(textMessage);

                    if (tutorMsgElem1 != null && !TextUtils.isEmpty(tutorMsgElem1.getMaster_name())) {
                        name = tutorMsgElem1.getMaster_name();
                    }

                    if (textMessage.isSelf()) {
                        // Own messages use a fixed orange label instead of the sender name, with
                        // an extra tag in front when TempRepository.isDebug is set.
                        spanBuilder.append(colorText(TempRepository.isDebug ? "[体验]我：" : "我：", "#FD9808"));
                    } else {
                        spanBuilder.append(colorText(name + "：", "#9F9F9F"));
                    }
                    spanBuilder.append(colorText(textMessage.buildStyledText(holder.textView.getContext()), "#444444"));
                    break;
            }
            holder.textView.setText(spanBuilder);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Only the second element, index 1, is checked, so a tutor element at any other position is
     * not found.
     */
    private TutorMsgElem getTutorMsgElem(TextMessage textMessage) {
        if (textMessage.getMessage().getElementCount() >= 2) {
            TIMElem timElem = textMessage.getMessage().getElement(1);

            if (timElem instanceof TIMCustomElem) {
                CustomMessage customMessage = new CustomMessage((TIMCustomElem) timElem);
                if (customMessage.getElem() != null && customMessage.getElem()instanceof TutorMsgElem) {
                    return (TutorMsgElem) customMessage.getElem();
                }
            }
        }
        return null;
    }

    private SpannableString colorText(CharSequence text, String hexColor) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan currentSpan = new ForegroundColorSpan(Color.parseColor(hexColor));
        // The span covers the whole text. Every caller passes a fixed hex literal, so parseColor
        // is given one of four set colors.
        spannableString.setSpan(currentSpan, 0, text.length() - 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns a one-space string whose only character is drawn as the drawable, sized width by
     * height in pixels.
     */
    private SpannableString createIconSpan(
            Context context,
            int iconId,
            @Dimension int height,
            @Dimension int width) {
        SpannableString spannableString = new SpannableString(" ");
        Drawable drawable = context.getResources().getDrawable(iconId);
        drawable.setBounds(0, 0, width, height);
        BadgeImageSpan span = new BadgeImageSpan(drawable);
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Types 1 and 2 map to fixed icons whatever the count. Otherwise a count of 2 to 24 picks a
     * numbered icon, for example 7 gives ic_combo_7. A count above 24 falls back to ic_combo_n,
     * and a count below 2 returns -1, which the caller treats as no icon.
     */
    private int getComboIconId(Context context, int comboNum, int comboType) {
        if (comboType == 1) return context.getResources().getIdentifier("ic_combo_n", "mipmap", context.getPackageName());
        if (comboType == 2) return context.getResources().getIdentifier("ic_combo_master", "mipmap", context.getPackageName());
        if (comboNum >= 2) return context.getResources().getIdentifier(comboNum <= 24 ? ("ic_combo_" + comboNum) : "ic_combo_n", "mipmap", context.getPackageName());
        else return -1;
    }

    private int getPrerogativeIconId(Context context, int rightType) {
        return ResourceUtil.getResourceId(context, "ic_prerogative_chat_" + rightType);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        /**
         * The message currently bound to this holder; async callbacks compare against it by
         * reference.
         */
        TextMessage boundMessage;

        ViewHolder(View rootView) {
            super(rootView);

            textView = (TextView) rootView.findViewById(R.id.text_content);
        }
    }
}
