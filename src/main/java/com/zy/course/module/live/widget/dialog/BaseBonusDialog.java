/*
 * Abstract base for coin-award dialogs, built from a Model that carries the award element and a
 * gender flag. Subclasses implement showBonus and use the protected helpers. showCoinDigits
 * renders the award's coin count as a row of digit images, reporting each visibility change to
 * ActionViewAspect through join points prepared once in a static initializer. loadPicture fetches
 * the award picture with Glide and shows the dialog whether the load succeeds or fails, through
 * showWithVoice. showWithVoice picks a timed or plain show from show_btn and then plays a sound
 * chosen by voice_type and gender.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.utils.GlideUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseBonusDialog<T extends DialogGroup> extends BaseDialog<T> {

    /**
     * Static join-point descriptors built once by initPointcuts and reused by every showCoinDigits
     * call.
     */
    private static JoinPoint.StaticPart hideDigitsPointcut;
    private static JoinPoint.StaticPart showDigitsPointcut;

    /**
     * Indexed directly by digit value, so position n must hold the drawable for digit n.
     */
    protected int[] numberDrawables = new int[]{
            R.drawable.ic_live_coin_bonus_num_0,
            R.drawable.ic_live_coin_bonus_num_1,
            R.drawable.ic_live_coin_bonus_num_2,
            R.drawable.ic_live_coin_bonus_num_3,
            R.drawable.ic_live_coin_bonus_num_4,
            R.drawable.ic_live_coin_bonus_num_5,
            R.drawable.ic_live_coin_bonus_num_6,
            R.drawable.ic_live_coin_bonus_num_7,
            R.drawable.ic_live_coin_bonus_num_8,
            R.drawable.ic_live_coin_bonus_num_9,
    };

    /**
     * Taken from the model in the constructor; every helper below reads it, so it must be
     * non-null.
     */
    protected CommonCoinAwardElem coinAward;
    /**
     * Assigned through setAdapter and null until then.
     */
    protected ImgTopAdapter adapter;
    protected Model model;

    static {
        initPointcuts();
    }

    /**
     * The model must be non-null, because its award is read right away.
     */
    public BaseBonusDialog(@NonNull Context context, Model model) {
        super(context);
        this.model = model;
        coinAward = model.getAward();
    }

    /**
     * Picks the top image for the award and shows the dialog.
     */
    public abstract void showBonus();

    public void setAdapter(ImgTopAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Reports a visibility change to the view aspect. The aspect declares Throwable; anything it
     * throws is passed on unchanged without a throws clause.
     */
    private void reportVisibility(JoinPoint joinPoint, int visibility) {
        try {
            ActionViewAspect.aspectOf().onBaseDialogViewShow(joinPoint, visibility);
        } catch (Throwable throwable) {
            // The aspect method declares Throwable; rethrowing through sneakyThrow propagates the
            // original exception, checked or not, unwrapped.
            throw BaseBonusDialog.<RuntimeException>sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked cast is erased at runtime, so the original Throwable is thrown as is while the
     * caller sees only an unchecked type.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }

    /**
     * Always hides the area first, then shows it and adds digit images only for a positive coin
     * count; zero or negative leaves it hidden.
     */
    protected void showCoinDigits(LinearLayout numberArea) {
        JoinPoint hideJP = Factory.makeJP(hideDigitsPointcut, this, numberArea, Conversions.intObject(View.GONE));
        reportVisibility(hideJP, View.GONE);
        numberArea.setVisibility(View.GONE);

        int coinNum = coinAward.getCoin_num();
        if (coinNum > 0) {
            JoinPoint showJP;
            showJP = Factory.makeJP(showDigitsPointcut, this, numberArea, Conversions.intObject(View.VISIBLE));
            reportVisibility(showJP, View.VISIBLE);
            numberArea.setVisibility(View.VISIBLE);
            List<Integer> numbers = new ArrayList<>();
            if (coinNum >= 0) {
                // Digits are collected least significant first: for 1234, this adds 4, the next
                // step adds 3, and the loop adds 2 then 1.
                numbers.add((coinNum % 100) % 10);
            }
            if (coinNum > 9) {
                numbers.add((coinNum % 100) / 10);
            }
            if (coinNum > 99) {
                for (int rest = coinNum / 100; rest > 0; rest /= 10) {
                    numbers.add(rest % 10);
                }
            }
            // One 12x15 dp LayoutParams instance is shared by every digit image.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 12.0F), ScreenUtil.dpToPx(context, 15.0F));
            // Reversing puts the most significant digit first, so [4,3,2,1] is drawn left to right
            // as 1 2 3 4.
            Collections.reverse(numbers);
            for (int number : numbers) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(llp);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(numberDrawables[number]);
                numberArea.addView(imageView);
            }
        }
    }

    /**
     * If the context fails the GlideUtil check, nothing is loaded and the dialog is never shown
     * from here.
     */
    protected void loadPicture(ImageView imgTop) {
        if (GlideUtil.isValidContext(context)) {
            Glide.with(context)
                    .load(coinAward.getPic_url())
                    .asBitmap()
                    .placeholder(R.drawable.ic_live_coin_bonus_top)
                    .error(R.drawable.ic_live_coin_bonus_top)
                    .listener(new RequestListener<String, Bitmap>() {
                        // Returning false in both callbacks lets Glide still place the error
                        // drawable or the loaded bitmap into imgTop; either outcome shows the
                        // dialog.
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            showWithVoice();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            showWithVoice();
                            return false;
                        }
                    })
                    .into(imgTop);
        }
    }


    /**
     * A show_btn of 0 passes 3000L to showForDuration; any other value uses a plain show. The
     * voice is played in both cases.
     */
    protected void showWithVoice() {
        if (coinAward.getShow_btn() == 0) {
            showForDuration(3000L);
        } else {
            super.show();
        }

        playVoice();
    }

    protected void playVoice() {
        // Gender 0 selects the male variant and any other value the female one. Types 0 and 8 play
        // the same praise sound, and unknown types play nothing.
        switch (coinAward.getVoice_type()) {
            case 0://普通表扬
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_praise);
                break;
            case 1://进步明显
                SoundService.getInstance(LiveApplicationLike.application).play(model.getGender() == 0 ? R.raw.sound_bonus_improve_male : R.raw.sound_bonus_improve_female);
                break;
            case 2://恭喜你获得第一名
                SoundService.getInstance(LiveApplicationLike.application).play(model.getGender() == 0 ? R.raw.sound_bonus_first_male : R.raw.sound_bonus_first_female);
                break;
            case 3:// 第一个完成
                SoundService.getInstance(LiveApplicationLike.application).play(model.getGender() == 0 ? R.raw.sound_bonus_fast_male : R.raw.sound_bonus_fast_female);
                break;
            case 4:// 连击
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_bonus_combo);
                break;
            case 5:// 连击中断
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_bonus_broke);
                break;
            case 6:// 错误反馈
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_wrong);
                break;
            case 7:// 正确反馈
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_correct);
                break;
            case 8:// 一般表扬
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_praise);
                break;
            default:
                break;
        }
    }

    /**
     * Both descriptors describe the same call to LinearLayout.setVisibility(int) and differ only
     * in their last argument.
     */
    private static void initPointcuts() {
        Factory factory = new Factory("BaseBonusDialog.java", BaseBonusDialog.class);
        hideDigitsPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.LinearLayout", "int", "visibility", "", "void"), 98);
        showDigitsPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.LinearLayout", "int", "visibility", "", "void"), 100);
    }

    /**
     * Supplies a drawable resource id for the top image.
     */
    public interface ImgTopAdapter {
        @DrawableRes
        int getImageRes();
    }

    /**
     * Pairs the award with a gender flag that defaults to 0, which playVoice treats as the male
     * voice set.
     */
    public static class Model {

        private CommonCoinAwardElem award;
        private int gender;

        public Model(CommonCoinAwardElem award) {
            this.award = award;
            this.gender = 0;
        }

        public CommonCoinAwardElem getAward() {
            return award;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }
    }
}
