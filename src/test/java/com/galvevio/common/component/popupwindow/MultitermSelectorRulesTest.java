package com.galvevio.common.component.popupwindow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** The multi-level selector: what the confirm callback receives as the chosen chain. */
@RunWith(RobolectricTestRunner.class)
public class MultitermSelectorRulesTest {

    private static MultitermSelector.SelectItemBean item(String title, MultitermSelector.SelectItemBean... children) throws Exception {
        MultitermSelector.SelectItemBean bean = new MultitermSelector.SelectItemBean() {
            @Override
            public String getTitle() {
                return title;
            }
        };
        Field field = MultitermSelector.SelectItemBean.class.getDeclaredField("children");
        field.setAccessible(true);
        field.set(bean, List.of(children));
        return bean;
    }

    /** A chain ending at a leaf hands over each level's node once and nothing for the leaf's empty level. */
    @Test
    public void chainEndingAtALeafHasNoEmptyEntries() throws Exception {
        MultitermSelector.SelectItemBean leaf = item("二年级");
        MultitermSelector.SelectItemBean stage = item("小学", leaf);
        MultitermSelector selector = new MultitermSelector();
        Field items = MultitermSelector.class.getDeclaredField("items");
        items.setAccessible(true);
        items.set(selector, List.of(item("年级", stage)));
        assertEquals(List.of(stage, leaf), selector.getSelectedItems());
    }
}
