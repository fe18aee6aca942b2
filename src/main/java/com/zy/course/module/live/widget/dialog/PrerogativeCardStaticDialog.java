/*
 * Shows a full-screen static image for one of three prerogative cards. It can overlay a "used"
 * mark, and the close button only dismisses. cardID picks the drawable, and usedDays together with
 * cardID decides whether the mark appears.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

import java.util.HashMap;
import java.util.Map;

public class PrerogativeCardStaticDialog extends BaseDialog<DialogGroup.Live> {
    /**
     * Built per instance in the constructor, mapping cardID 1–3 to its card drawable.
     */
    private Map<Integer, Integer> resourceMap = new HashMap<>();

    private ImageView prerogativeImage;
    private ImageView usedImage;
    private ImageView closeButton;

    public PrerogativeCardStaticDialog(@NonNull Context context, int cardID, int usedDays) {
        super(context);
        resourceMap.put(1, R.drawable.ic_prerogative_card_1);
        resourceMap.put(2, R.drawable.ic_prerogative_card_2);
        resourceMap.put(3, R.drawable.ic_prerogative_card_3);
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_prerogative_card_static);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();

        prerogativeImage = findViewById(R.id.img_prerogative);
        usedImage = findViewById(R.id.img_used);
        closeButton = findViewById(R.id.btn_close);

        usedImage.setVisibility(View.GONE);

        // An unknown cardID, such as 0 or 4, leaves whatever image the layout supplies.
        if (resourceMap.containsKey(cardID)) {
            prerogativeImage.setImageResource(resourceMap.get(cardID));
        }
        // For example, cardID 2 with usedDays 5 shows the mark, cardID 3 with usedDays 5 does not,
        // and usedDays 0 never does.
        if (usedDays > 0 && cardID != 3) {
            usedImage.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
