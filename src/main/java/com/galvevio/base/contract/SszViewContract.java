package com.galvevio.base.contract;

/**
 * Set-up steps of a view, called by the view itself (usually from its constructor) in the order
 * it needs; a view overrides the steps it has.
 */
public interface SszViewContract {

    default void initViews() {
    }

    default void initView() {
    }

    default void initExtra() {
    }

    default void initExtras() {
    }

    default void initState() {
    }

    default void initData() {
    }

    default void initLayout() {
    }

    default void initClick() {
    }

    default void initStyle() {
    }

    default void initListeners() {
    }

    default void initListener() {
    }

    default void initEvents() {
    }

    default void setListeners() {
    }

    default void setClickListeners() {
    }

    default void bindClickListener() {
    }

    default void applyTextColors() {
    }

    default void initComponent() {
    }

    default void initTheme() {
    }

    default void initLanguage() {
    }
}
