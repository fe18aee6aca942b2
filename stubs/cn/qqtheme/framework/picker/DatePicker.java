// Stand-in for AndroidPicker (cn.qqtheme.framework:WheelPicker) DatePicker, which no registry
// serves: year, month and day wheels limited to the range set, starting at the range start as in
// the library. The selected values are returned as text, months and days with two digits. Only the
// members the project uses.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker extends WheelPicker {

    private int startYear = 2010, startMonth = 1, startDay = 1;
    private int endYear = 2020, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private NumberPicker yearView, monthView, dayView;

    public DatePicker(Activity activity) {
        super(activity);
        selectedYear = startYear;
        selectedMonth = startMonth;
        selectedDay = startDay;
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        selectedYear = startYear;
        selectedMonth = startMonth;
        selectedDay = startDay;
    }

    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
    }

    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    public String getSelectedMonth() {
        return String.format(Locale.US, "%02d", selectedMonth);
    }

    public String getSelectedDay() {
        return String.format(Locale.US, "%02d", selectedDay);
    }

    /**
     * The wheels are plain android.widget.NumberPicker views with no 年, 月 or 日 labels, unlike
     * AndroidPicker, which draws its own WheelView with a label beside each wheel.
     */
    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        yearView = createWheelView();
        monthView = createWheelView();
        dayView = createWheelView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        layout.addView(yearView, params);
        layout.addView(monthView, new LinearLayout.LayoutParams(params));
        layout.addView(dayView, new LinearLayout.LayoutParams(params));
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == yearView) {
                    selectedYear = newVal;
                } else if (picker == monthView) {
                    selectedMonth = newVal;
                } else {
                    selectedDay = newVal;
                }
                updateRanges();
            }
        };
        yearView.setOnValueChangedListener(listener);
        monthView.setOnValueChangedListener(listener);
        dayView.setOnValueChangedListener(listener);
        updateRanges();
        return layout;
    }

    private void updateRanges() {
        yearView.setMinValue(startYear);
        yearView.setMaxValue(endYear);
        selectedYear = clamp(selectedYear, startYear, endYear);
        yearView.setValue(selectedYear);

        int minMonth = selectedYear == startYear ? startMonth : 1;
        int maxMonth = selectedYear == endYear ? endMonth : 12;
        monthView.setMinValue(minMonth);
        monthView.setMaxValue(maxMonth);
        selectedMonth = clamp(selectedMonth, minMonth, maxMonth);
        monthView.setValue(selectedMonth);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int minDay = (selectedYear == startYear && selectedMonth == startMonth) ? startDay : 1;
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (selectedYear == endYear && selectedMonth == endMonth) {
            maxDay = Math.min(maxDay, endDay);
        }
        dayView.setMinValue(minDay);
        dayView.setMaxValue(maxDay);
        selectedDay = clamp(selectedDay, minDay, maxDay);
        dayView.setValue(selectedDay);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
