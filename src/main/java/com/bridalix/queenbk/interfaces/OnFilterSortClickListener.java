package com.bridalix.queenbk.interfaces;

public interface OnFilterSortClickListener {

    /**
     * 点击第一层
     *
     * @param parentPosition 父列表位置
     */
    void onParentClick(int parentPosition);

    /**
     * 点击子列表
     *
     * @param parentPosition 父列表位置
     * @param childPosition  子列表位置
     */
    void onChildClick(int parentPosition, int childPosition);
}
