/*
 * Inflates the game panel layout into this RelativeLayout and keeps references to its image and
 * text views. The class has no methods beyond the constructor, so nothing here changes those views
 * after inflation.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.course.R;

public class LivePanelGameView extends RelativeLayout {
    private ImageView gameImage;
    private TextView contentText;

    public LivePanelGameView(Context context) {
        super(context);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_interaction_panel_game, this);

        gameImage = rootView.findViewById(R.id.img_game);
        contentText = rootView.findViewById(R.id.tv_content);
    }
}
