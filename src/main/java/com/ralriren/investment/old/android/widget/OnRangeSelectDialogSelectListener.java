package com.ralriren.investment.old.android.widget;

/**
 * start and end are passed as chosen; no ordering between them is enforced here.
 */
public interface OnRangeSelectDialogSelectListener {

    /**
     * 选中范围时回调
     * @param start 范围起点
     * @param end 范围终点
     */
    void onRangeSelected(int start, int end);
}
