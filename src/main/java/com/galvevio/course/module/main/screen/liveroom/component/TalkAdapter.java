/*
 * Binds the sentences of a talk exercise into a RecyclerView as chat rows, picking a left or right
 * layout by item type. For each row, convert sets the spacer, the avatar, the sentence text, the
 * play button and the score panel, in that order. The score step can overwrite the text. The
 * adapter calls back into the owning LiveRoomTalkView to auto-play system-role audio and reads its
 * avatar resource ids. It also remembers which item it last asked to auto-play.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.course.R;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.FrescoUtil;

import java.util.List;

public class TalkAdapter extends BaseMultiItemQuickAdapter<TalkDetailResultBean.Data.SentencesBean, BaseViewHolder> {
    /**
     * The value each SentencesBean returns from getItemType picks the layout registered in the
     * constructor: 0 gives the left layout and 1 gives the right.
     */
    public interface Type {
        int left = 0;
        int right = 1;
    }

    private final LiveRoomTalkView mLiveRoomTalkView;
    /**
     * Holds the last sentence whose auto-play was requested. It is compared by reference, so
     * rebinding the same row does not request playback again.
     */
    private TalkDetailResultBean.Data.SentencesBean mAutoPlayingItem;

    public TalkAdapter(List<TalkDetailResultBean.Data.SentencesBean> data, LiveRoomTalkView liveRoomTalkView) {
        super(data);
        mLiveRoomTalkView = liveRoomTalkView;
        addItemType(Type.left, R.layout.liveroom_talk_view_item_left);
        addItemType(Type.right, R.layout.liveroom_talk_view_item_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, TalkDetailResultBean.Data.SentencesBean item) {

        // Only left rows have a spacer. It is shown for the first item in the list and hidden for
        // all others. Both branches are needed because a recycled holder keeps its previous
        // visibility. indexOf walks the list using equals.
        if (item.getItemType() == Type.left) {
            if (mData.indexOf(item) == 0) {
                helper.setGone(R.id.blank, true);
            } else {
                helper.setGone(R.id.blank, false);
            }
        }

        // The order matters here: setText writes the template, and UpdateScore may then replace it
        // with the scored word text.
        setAvatar(helper, item);
        setText(helper, item);
        setPlayAudio(helper, item);
        //设置评分信息
        UpdateScore(helper, item);
    }

    private void setPlayAudio(BaseViewHolder helper, TalkDetailResultBean.Data.SentencesBean item) {
        // ivTalkPlay is registered for the adapter's child-click callback on every bind. setGone
        // then shows the button only when isAudioCanClickPlay returns true and hides it otherwise.
        helper.addOnClickListener(R.id.ivTalkPlay);
        boolean isAudioCanClickPlay = isAudioCanClickPlay(item);
        helper.setGone(R.id.ivTalkPlay, isAudioCanClickPlay);
        // playAudio is requested on the first bind of a system-role sentence while isAutoPlayed is
        // false; a later bind while it still plays leaves it playing.
        if (!item.isSelectRole) {
            if (!item.isAutoPlayed && item != mAutoPlayingItem) {
                mAutoPlayingItem = item;
                mLiveRoomTalkView.playAudio(mData.indexOf(item));
            }
        }
    }

    /**
     * Returns true only for a selected-role sentence that is the last item in the list. For
     * example, with three items only index 2 qualifies, and only if its isSelectRole is set.
     */
    public boolean isAudioCanClickPlay(TalkDetailResultBean.Data.SentencesBean item) {
        boolean canClickPlay = false;
        if (item.isSelectRole && mData.indexOf(item) == mData.size() - 1) {
            canClickPlay = true;
        }
        return canClickPlay;
    }

    private void setText(BaseViewHolder helper, TalkDetailResultBean.Data.SentencesBean item) {
        helper.setText(R.id.tvTalk, item.getTemplate());
    }

    /**
     * System-role rows show a local drawable in ivAvatar. Selected-role rows hide ivAvatar and
     * load the user's avatar URL from PersonManager into the Fresco view, whose hierarchy is built
     * from the selected-role resource id. setVisible hides a view while keeping its layout space.
     */
    private void setAvatar(BaseViewHolder helper, TalkDetailResultBean.Data.SentencesBean item) {
        if (!item.isSelectRole) {
            helper.setVisible(R.id.ivAvatar, true);
            helper.setVisible(R.id.sdvAvatar, false);
            helper.setImageResource(R.id.ivAvatar, mLiveRoomTalkView.mSystemRoleAvatarResId);
        } else {
            helper.setVisible(R.id.ivAvatar, false);
            SimpleDraweeView avatar = (SimpleDraweeView) helper.getView(R.id.sdvAvatar);
            avatar.setVisibility(View.VISIBLE);
            avatar.setHierarchy(FrescoUtil.createHierarchy(mContext, mLiveRoomTalkView.mSelectRoleAvatarResId));
            avatar.setImageURI(PersonManager.getInstance().getAvatarUrl());
        }
    }


    /*
     * @param helper baseViewHolder
     * @param item 数据
     * 更新句子的星级评分
     * */
    public void UpdateScore(BaseViewHolder helper, TalkDetailResultBean.Data.SentencesBean item) {
        // When there is no evaluation, every score view is hidden, which also clears a panel left
        // over from a recycled row. Any exception is reported, and the row keeps whatever was
        // bound before the failure.
        try {
            Result evaluateResult = item.evaluateResult;
            if (evaluateResult == null) {
                helper.setGone(R.id.divider, false);
                helper.setGone(R.id.scoreDetail,false);
                helper.setGone(R.id.ivTotalScore, false);
                helper.setGone(R.id.tvTotalScore,false);
            } else {
                helper.setText(R.id.tvTalk, evaluateResult.formatWordScore);
                helper.setGone(R.id.divider, true);
                helper.setGone(R.id.scoreDetail,true);

                //如果有最高分
                int formatBestScore = evaluateResult.formatBestScore;
                // A best score of 0 or below hides this line. For example, 85 renders as 最高得分:85分.
                if (formatBestScore > 0) {
                    helper.setText(R.id.tvBestGrade, String.format("最高得分:%d分", formatBestScore));
                    helper.setGone(R.id.tvBestGrade,true);
                } else {
                    helper.setGone(R.id.tvBestGrade, false);
                }

                //流利程度
                helper.setRating(R.id.fluency, evaluateResult.fluency_score);
                //准确程度
                helper.setRating(R.id.standard, evaluateResult.accuracy_socre);
                //完整度
                helper.setRating(R.id.integrity, evaluateResult.integrity_score);//完整度

                //显示本句评分
                helper.setGone(R.id.ivTotalScore, true);
                helper.setGone(R.id.tvTotalScore,true);
                // 分 is appended to the string form of formatTotalScore.
                helper.setText(R.id.tvTotalScore, evaluateResult.formatTotalScore + "分");//本句评级
            }
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }

    }
}
