package com.galvevio.common.bean;

/**
 * 此类用于底部弹窗(BottomOperaSelectPopupWindow)的数据
 */
public abstract class SelectBean {
    /**
     * 文字显示内容
     */
    public abstract String getText();
}
