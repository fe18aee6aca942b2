/*
 * Displays one of four fixed share-card layouts, chosen by the int intent extra "type" (1 to 4,
 * default 1). onCreate binds the views, and showShareType hides every optional section before
 * revealing the ones the chosen type needs. Types 2 and 4 also fill a grid with blank medal models
 * through a new MultiTypeAdapter. Any other type leaves all optional sections hidden.
 */
package com.zy.course.module.test;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.zy.course.R;
import com.zy.mvvm.binder.LiveAchievementItemViewBinder;
import com.galvevio.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class AchievementShareActivity extends AppCompatActivity {

    // Share layout variants, selected by the "type" intent extra
    private final  int typeFirst = 0x1;

    private final  int typeSecond = 0x2;

    private final  int typeThird = 0x3;

    private final  int typeFourth = 0x4;

    /**
     * Defaults to typeFirst and is replaced by the intent extra in onCreate.
     */
    private int shareType = 0x1;

    private TextView tvTitle;
    private LinearLayout layoutMedal1;
    private ImageView imgMedal1;
    private TextView tvDescription1;
    private TextView tvPraise1;
    private ConstraintLayout layoutMedal2;
    private ImageView imgMedal2;
    private TextView tvPraise2;
    private TextView tvDescription2;
    private RelativeLayout layoutExample;
    private RecyclerView rvMedal;
    private ImageView imgQrcode;

    private MultiTypeAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_live_achievement_share);

        ScreenUtil.adaptScreen(AchievementShareActivity.this);

        // A missing "type" extra falls back to typeFirst.
        shareType = getIntent().getIntExtra("type", typeFirst);

        tvTitle = findViewById(R.id.tv_title);
        layoutMedal1 = findViewById(R.id.layout_medal_1);
        imgMedal1 = findViewById(R.id.img_medal_1);
        tvDescription1 = findViewById(R.id.tv_description_1);
        tvPraise1 = findViewById(R.id.tv_praise_1);
        layoutMedal2 = findViewById(R.id.layout_medal_2);
        imgMedal2 = findViewById(R.id.img_medal_2);
        tvPraise2 = findViewById(R.id.tv_praise_2);
        tvDescription2 = findViewById(R.id.tv_description_2);
        layoutExample = findViewById(R.id.layout_example);
        rvMedal = findViewById(R.id.rv_medal);
        imgQrcode = findViewById(R.id.img_qrcode);

        showShareType(shareType);
    }

    private void showShareType(int shareType) {
        // Everything optional is hidden first, so each case below only has to switch on its own
        // sections.
        layoutMedal1.setVisibility(View.GONE);
        layoutMedal2.setVisibility(View.GONE);
        layoutExample.setVisibility(View.GONE);
        rvMedal.setVisibility(View.GONE);
        // A fresh adapter is created on every call; showMedalGrid attaches it to rvMedal.
        adapter = new MultiTypeAdapter();
        adapter.register(GetHonorLogResultBean.Honor.class, new LiveAchievementItemViewBinder(AchievementShareActivity.this, 2, 0));
        switch (shareType) {
            case typeFirst:
                layoutMedal1.setVisibility(View.VISIBLE);
                tvPraise1.setText("全对的概率是四分之一的N次方呀！\n今天也是宇宙无敌百无禁忌万夫莫敌超级崇拜你！");
                // The cast assumes tvPraise1 sits inside a LinearLayout. Only type 1 sets this
                // 30dp top margin; the other types keep the layout's own margins.
                LinearLayout.LayoutParams praise1Params = (LinearLayout.LayoutParams) tvPraise1.getLayoutParams();
                praise1Params.setMargins(0, ScreenUtil.dpToPx(this, 30.0F), 0, 0);
                tvPraise1.setLayoutParams(praise1Params);
                break;
            case typeSecond:
                layoutMedal1.setVisibility(View.VISIBLE);
                tvPraise1.setText("全对的概率是四分之一的N次方呀！\n今天也是宇宙无敌百无禁忌万夫莫敌超级崇拜你！");
                rvMedal.setVisibility(View.VISIBLE);
                // One column holding one medal.
                showMedalGrid(1);
                break;
            case typeThird:
                layoutMedal1.setVisibility(View.VISIBLE);
                tvPraise1.setText("哎哟，这么完美的答案，是哪位同学写的？");
                layoutExample.setVisibility(View.VISIBLE);
                break;
            case typeFourth:
                layoutMedal2.setVisibility(View.VISIBLE);
                layoutExample.setVisibility(View.VISIBLE);
                rvMedal.setVisibility(View.VISIBLE);
                // Three columns holding three medals, so they fill a single row.
                showMedalGrid(3);
                break;
            // Unknown types show no optional section at all.
            default:
                break;
        }
    }

    private void showMedalGrid(int number) {
        // number sets both the column count and the item count, so the grid is always exactly one
        // row.
        rvMedal.setLayoutManager(new GridLayoutManager(this, number));
        rvMedal.setAdapter(adapter);

        List<LiveAchievementItemViewBinder.Model> items = new ArrayList<>();

        for (int i=0; i < number; i++) {
            items.add(new LiveAchievementItemViewBinder.Model());
        }

        adapter.setItems(items);
        // Called after setItems so the RecyclerView redraws with the new models.
        adapter.notifyDataSetChanged();
    }
}
