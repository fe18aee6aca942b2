/*
 * Builds one treasure-box cell from a Model, all in the constructor. It inflates the box layout,
 * then chooses the card colour, the visibility of three images and the box drawable from the
 * model's state and level. Finally it writes the times count with a 次 suffix. Nothing reads the
 * Model after construction, so changing it later does not update the view. Level picks one of six
 * drawables for the open box and six for the closed one, and any level outside 1 to 6 falls back
 * to the _24 drawable.
 */
package com.zy.mvvm.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zy.course.R;

import java.util.HashMap;
import java.util.Map;

public class ClockTimesBoxLayout extends RelativeLayout {
    private Context context;

    private CardView cardBox;
    private ImageView liftImage;
    private ImageView closeImage;
    private ImageView openImage;
    private TextView timesText;

    /**
     * Stored as passed in; nothing in this class reads it after the constructor.
     */
    private Model model;

    /**
     * Both maps go from level 1 to 6 to a drawable id. Levels missing from a map fall back to the
     * _24 drawable in the switch below.
     */
    private Map<Integer, Integer> openImageMap;
    private Map<Integer, Integer> closeImageMap;

    public ClockTimesBoxLayout(Context context, Model model) {
        super(context);

        this.context = context;
        this.model = model;

        openImageMap = new HashMap<>();
        openImageMap.put(1, R.drawable.ic_clock_box_open_04);
        openImageMap.put(2, R.drawable.ic_clock_box_open_08);
        openImageMap.put(3, R.drawable.ic_clock_box_open_12);
        openImageMap.put(4, R.drawable.ic_clock_box_open_16);
        openImageMap.put(5, R.drawable.ic_clock_box_open_20);
        openImageMap.put(6, R.drawable.ic_clock_box_open_24);

        closeImageMap = new HashMap<>();
        closeImageMap.put(1, R.drawable.ic_clock_box_close_04);
        closeImageMap.put(2, R.drawable.ic_clock_box_close_08);
        closeImageMap.put(3, R.drawable.ic_clock_box_close_12);
        closeImageMap.put(4, R.drawable.ic_clock_box_close_16);
        closeImageMap.put(5, R.drawable.ic_clock_box_close_20);
        closeImageMap.put(6, R.drawable.ic_clock_box_close_24);

        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_clock_times_box, this);

        cardBox = view.findViewById(R.id.card_box);
        liftImage = view.findViewById(R.id.img_role_lift);
        closeImage = view.findViewById(R.id.img_box_close);
        openImage = view.findViewById(R.id.img_box_open);
        timesText = view.findViewById(R.id.tv_times);

        // State values other than 0, 1 and 2 match no case. The images then keep whatever
        // visibility and source the inflated layout gives them, and the card colour is left
        // unchanged.
        switch (model.getState()) {
            // 宝箱未打开
            case 0:
                cardBox.setCardBackgroundColor(context.getResources().getColor(R.color.clockChallengeProgressBarBaseBackground));
                liftImage.setVisibility(View.GONE);
                closeImage.setVisibility(View.VISIBLE);
                openImage.setVisibility(View.GONE);

                // containsKey guards the get, because the null returned for a missing level would
                // throw NullPointerException when unboxed to int. For example, level 7 shows
                // ic_clock_box_close_24, the same image as level 6.
                if (closeImageMap.containsKey(model.getLevel())) {
                    closeImage.setImageResource(closeImageMap.get(model.getLevel()));
                } else {
                    closeImage.setImageResource(R.drawable.ic_clock_box_close_24);
                }
                break;
            // 宝箱已打开
            case 1:
                cardBox.setCardBackgroundColor(context.getResources().getColor(R.color.clockChallengeProgressBarBackground));
                liftImage.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                openImage.setVisibility(View.VISIBLE);

                if (openImageMap.containsKey(model.getLevel())) {
                    openImage.setImageResource(openImageMap.get(model.getLevel()));
                } else {
                    openImage.setImageResource(R.drawable.ic_clock_box_open_24);
                }
                break;
            // 宝箱已打开并显示举起的角色
            case 2:
                // State 2 uses the same colour and open image as state 1; it differs only in
                // making liftImage visible.
                cardBox.setCardBackgroundColor(context.getResources().getColor(R.color.clockChallengeProgressBarBackground));
                liftImage.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                openImage.setVisibility(View.VISIBLE);

                if (openImageMap.containsKey(model.getLevel())) {
                    openImage.setImageResource(openImageMap.get(model.getLevel()));
                } else {
                    openImage.setImageResource(R.drawable.ic_clock_box_open_24);
                }
                break;
        }

        // Concatenating the int gives text such as "3次" for times 3. The text is set for every
        // state, including unmatched ones.
        timesText.setText(model.getTimes() + "次");
    }

    /**
     * Plain holder with no validation. All three fields default to 0, so a fresh Model renders
     * state 0 at level 0, which falls back to the _24 closed image.
     */
    public static class Model {
        private int times;
        private int level;
        private int state;

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
