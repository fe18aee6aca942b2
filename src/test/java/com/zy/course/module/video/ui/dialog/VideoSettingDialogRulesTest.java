/*
 * Builds VideoSettingDialog on a bare Robolectric activity and uses reflection to check that both
 * nested list adapters bind a row to the item's own text.
 */
package com.zy.course.module.video.ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zy.course.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The setting panel's definition and server lists.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingDialogRulesTest {

    /** Each list builds its rows from a row layout and shows the item's name. */
    @Test
    @SuppressWarnings("unchecked")
    public void definitionAndServerRowsShowTheirNames() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoSettingDialog dialog = new VideoSettingDialog(activity);
        // Both selections are set before binding, and neither equals the item bound at position 1.
        dialog.selectedDefinition = "高清";
        dialog.selectedServer = "线路1";
        // This list serves only as the parent the rows are created in.
        RecyclerView list = dialog.findViewById(R.id.rv_server);
        list.setLayoutManager(new LinearLayoutManager(activity));
        for (String name : new String[]{"DefinitionAdapter", "ServerAdapter"}) {
            // Nested classes are found by their binary names, outer name plus '$', and built
            // through accessible no-argument constructors.
            Class<?> type = Class.forName(VideoSettingDialog.class.getName() + "$" + name);
            Constructor<?> create = type.getDeclaredConstructor();
            create.setAccessible(true);
            BaseQuickAdapter<String, BaseViewHolder> adapter = (BaseQuickAdapter<String, BaseViewHolder>) create.newInstance();
            // Set by hand so binding can reach the dialog.
            type.getDeclaredField("dialog").set(adapter, dialog);
            adapter.setNewData(Arrays.asList("标清", "线路2"));
            BaseViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
            // Both adapters get the same two items, so position 1 must show the second one.
            adapter.bindViewHolder(row, 1);
            assertEquals("线路2", ((TextView) row.getView(R.id.tv_content)).getText().toString());
        }
    }
}
