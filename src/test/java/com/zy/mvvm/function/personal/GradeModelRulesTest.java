package com.zy.mvvm.function.personal;

import com.zy.course.ui.widget.common.CommonGroupLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The grade picker of the mall: stages, labels around the school-year change, unknown codes. */
@RunWith(RobolectricTestRunner.class)
public class GradeModelRulesTest {

    private static List<String> describe(CommonGroupLayout.ModelBean model) {
        List<String> out = new ArrayList<>();
        for (CommonGroupLayout.GroupBean group : model.getGroups()) {
            StringBuilder b = new StringBuilder(group.getTitle()).append(':');
            for (CommonGroupLayout.ItemBean item : group.getItems()) {
                b.append(' ').append(item.getId()).append('=').append(item.getTitle());
                if (item.getTips() != null) {
                    b.append('/').append(item.getTips());
                }
            }
            out.add(b.toString());
        }
        return out;
    }

    @Test
    public void gradesGroupByStageInServerOrder() throws Exception {
        CommonGroupLayout.ModelBean model = GradeManager.getInstance()
                .buildGradeModel(new JSONArray("[8, 7, 13, -1, 3, 10]"), 0);
        // 13 is no grade; -1 (小幼) has a name but belongs to no stage
        assertEquals(List.of("小学阶段: 3=三年级", "初中阶段: 8=初二 7=初一", "高中阶段: 10=高一"), describe(model));
        assertEquals(List.of(), describe(GradeManager.getInstance().buildGradeModel(new JSONArray("[-1, 20]"), 0)));
    }

    @Test
    public void beforeTheSchoolYearGradesShowAsTheOneBeingEntered() throws Exception {
        CommonGroupLayout.ModelBean model = GradeManager.getInstance()
                .buildGradeModel(new JSONArray("[0, 7]"), 1);
        assertEquals(List.of("小学阶段: 0=升学前/小幼", "初中阶段: 7=升初一/六年级"), describe(model));
        assertNull(GradeManager.getInstance().buildGradeModel(null, 1));
    }

    /** Setting a new grade model on the picker shows that model's stages once, not after the old ones. */
    @Test
    public void newModelReplacesTheShownGrades() throws Exception {
        CommonGroupLayout picker = new CommonGroupLayout(RuntimeEnvironment.getApplication());
        picker.setModel(GradeManager.getInstance().buildGradeModel(new JSONArray("[3, 7]"), 0));
        picker.setModel(GradeManager.getInstance().buildGradeModel(new JSONArray("[8]"), 0));
        // the stage title and its grid
        assertEquals(2, picker.getChildCount());
    }
}
