/*
 * Contract for a per-type month drawer: paint a single day cell and react when that cell is
 * tapped.
 */
package com.ralriren.investment.old.android.ui.calendar;

import android.graphics.Canvas;

import com.ralriren.investment.old.android.widget.MonthView;

public interface MonthViewManager {

    void onDraw(Canvas canvas, MonthView.Cell cell, MonthView monthView);

    void onDateTapped(MonthView.Cell cell, MonthView monthView);
}
