package com.galvevio.course.service.net.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Base of the beans shown in multi-type lists. The item type is 1 (a normal row) unless set.
 */
public class BaseMultiItemEntity implements MultiItemEntity {

    protected transient int itemType = 1;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
