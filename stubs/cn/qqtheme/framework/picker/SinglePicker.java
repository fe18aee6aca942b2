// Stand-in for AndroidPicker (cn.qqtheme.framework:WheelPicker) SinglePicker, which no registry
// serves: one wheel over the items' text. Only the members the project uses.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class SinglePicker<T> extends WheelPicker {

    private final List<T> items = new ArrayList<>();
    private int selectedItemIndex = 0;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public int getSelectedIndex() {
        return selectedItemIndex;
    }

    @Override
    protected View makeCenterView() {
        // A plain NumberPicker, where AndroidPicker uses its own WheelView.
        NumberPicker wheelView = createWheelView();
        String[] texts = new String[Math.max(1, items.size())];
        for (int i = 0; i < items.size(); i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        if (items.isEmpty()) {
            texts[0] = "";
        }
        wheelView.setMinValue(0);
        wheelView.setMaxValue(texts.length - 1);
        wheelView.setDisplayedValues(texts);
        wheelView.setValue(selectedItemIndex);
        wheelView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedItemIndex = newVal;
            }
        });
        return wheelView;
    }
}
