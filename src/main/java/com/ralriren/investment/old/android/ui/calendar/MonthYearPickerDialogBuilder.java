/*
 * Builds a holo-light AlertDialog with two NumberPickers for choosing a month and year between a
 * minimum and a maximum timestamp. initYears groups each month of that span by year into
 * YearEntity lists. The month picker's values are a flat index over all those months, shown as
 * month numbers, while the year picker holds real years. Changing either picker moves the other
 * through getYearIndex or getMonthIndex. setMinDate and setMaxValue must be called before
 * create(), which builds the pickers, preselects the show value and returns the dialog; the
 * positive button reports the chosen year and 1-based month.
 */
package com.ralriren.investment.old.android.ui.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.ralriren.investment.old.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthYearPickerDialogBuilder extends AlertDialog.Builder {

    private long mMinDate;
    /**
     * Months of the range grouped by year, years ascending; rebuilt in create() and read by every
     * index conversion below.
     */
    private List<YearEntity> mYearList = new ArrayList<>();
    private long mMaxDate;
    /**
     * Timestamp to preselect; ignored when it lies outside mMinDate..mMaxDate.
     */
    private long mShowValue;
    private NumberPicker mMonthPicker;
    private NumberPicker mYearPicker;
    /**
     * One label per flat month index, in the same order as mYearList.
     */
    private String[] monthDisplayValues;
    private EditText mMonthInputText;
    private OnDateSetListener mListener;

    private View mRootView;

    public MonthYearPickerDialogBuilder(Context context) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
        // Inflated without a parent; the pickers inside are looked up later, in create().
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_year_month, null);
        setView(mRootView);
    }

    public MonthYearPickerDialogBuilder setMinDate(long timestamp) {
        mMinDate = timestamp;
        return this;
    }

    public MonthYearPickerDialogBuilder setMaxValue(long timestamp) {
        mMaxDate = timestamp;
        return this;
    }

    public MonthYearPickerDialogBuilder setShowValue(long timestamp) {
        mShowValue = timestamp;
        return this;
    }

    /**
     * The listener is kept in a field and read at click time; the month is converted from the flat
     * index by getMonth, so with Nov 2019 to Feb 2020 index 2 reports month 1.
     */
    public MonthYearPickerDialogBuilder setPositiveButton(CharSequence text, final OnDateSetListener listener) {
        this.mListener = listener;
        setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onDateSet(mYearPicker.getValue(), getMonth(mMonthPicker.getValue()));
                }
            }
        });
        return this;
    }

    @Override
    public AlertDialog create() {
        initView();
        intiSelectData();
        return super.create();
    }

    private void intiSelectData() {
        // Outside the range the pickers keep the defaults from initView: index 0 and the first
        // year.
        if (mShowValue < mMinDate || mShowValue > mMaxDate) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mShowValue);
        // With Nov 2019 to Feb 2020, a show value in Feb 2020 gives 2 (months of 2019) + 1 = flat
        // index 3.
        int index = getMonthIndex(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        mMonthPicker.setValue(index);
        mYearPicker.setValue(cal.get(Calendar.YEAR));
    }

    private void initView() {
        // Needs the min and max set beforehand; an empty list makes get(0) below throw
        // IndexOutOfBoundsException.
        mYearList = initYears(mMinDate, mMaxDate);

        mMonthPicker = (NumberPicker) mRootView.findViewById(R.id.month);
        mYearPicker = (NumberPicker) mRootView.findViewById(R.id.year);

        monthDisplayValues = getMonthDisplayValues();
        // The picker's inner text field, found by a recursive search, has its input filters
        // removed when present.
        mMonthInputText = findEditText(mMonthPicker);
        if (mMonthInputText != null) {
            mMonthInputText.setFilters(new InputFilter[0]);
        }
        mMonthPicker.setMinValue(0);
        mMonthPicker.setMaxValue(monthDisplayValues.length - 1);
        // Blocking descendant focus keeps the inner text field from being edited.
        mMonthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // No wrapping, so the flat index cannot jump from the last month of the range to the
        // first.
        mMonthPicker.setWrapSelectorWheel(false);
        mMonthPicker.setDisplayedValues(monthDisplayValues);
        mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (oldVal != newVal) {
                    refreshYear(newVal);
                }
            }
        });

        mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (oldVal != newVal) {
                    refreshMonth(oldVal, newVal);
                }
            }
        });

        mYearPicker.setMinValue(mYearList.get(0).year);
        mYearPicker.setMaxValue(mYearList.get(mYearList.size() - 1).year);
        mYearPicker.setWrapSelectorWheel(false);
        mYearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The first year matches month index 0, which the month picker starts on.
        mYearPicker.setValue(mYearList.get(0).year);


    }

    /**
     * Depth-first: a nested group is searched before the child itself is tested, and the first
     * EditText found ends the search; null when there is none.
     */
    public EditText findEditText(ViewGroup viewGroup) {
        EditText monthInput = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                EditText result = findEditText((ViewGroup) childView);
                if (result != null) {
                    monthInput = result;
                    break;
                }
            }
            if (childView instanceof EditText) {
                monthInput = (EditText) childView;
                break;
            }
        }
        return monthInput;
    }

    private void refreshYear(int index) {
        mYearPicker.setValue(getYearIndex(index));
    }

    /**
     * Keeps the selected month number and finds it in the new year, clamped by getMonthIndex: with
     * Dec 2019 selected and 2020 chosen, 12 is missing from [1, 2], so the last month, 2, at index
     * 2 + 1 = 3, is used.
     */
    public void refreshMonth(int oldIndex, int newIndex) {
        int index = mMonthPicker.getValue();
        YearEntity newYear = findYear(newIndex);
        int month = getMonth(index);
        int numberPickerValue = getMonthIndex(newYear.year, month);
        mMonthPicker.setValue(numberPickerValue);
    }

    /**
     * Subtracts whole years until the index falls inside one; e.g. index 3 skips 2019's two months
     * and returns 2020's second month, 2. Returns -1 past the last month.
     */
    public int getMonth(int index) {
        int res = -1;
        int num = 0;
        int i = 0;
        for (i = 0; i < mYearList.size(); i++) {
            List<Integer> monthlist = mYearList.get(i).monthList;
            if (monthlist.size() + num > index) {
                res = monthlist.get(index - num);
                break;
            } else {
                num += monthlist.size();
            }
        }
        return res;
    }

    /**
     * Sums the sizes of earlier years, then adds the month's position; a missing month maps to the
     * year's last index, and an unknown year gives the total month count.
     */
    public int getMonthIndex(int year, int month) {
        int res = 0;
        for (int i = 0; i < mYearList.size(); i++) {
            if (year == mYearList.get(i).year) {
                int index = mYearList.get(i).monthList.indexOf(month);
                if (index == -1) {
                    // A month before the year's first month stops at the year's first index.
                    if (month < mYearList.get(i).monthList.get(0)) {
                        break;
                    }
                    index = mYearList.get(i).monthList.size() - 1;
                }
                res += index;
                break;
            }
            res += mYearList.get(i).monthList.size();
        }
        return res;
    }

    /**
     * Returns the year owning the flat index, not an index; 0 when the index is past the end.
     */
    public int getYearIndex(int index) {
        int res = 0;
        int year = 0;
        for (int i = 0; i < mYearList.size(); i++) {
            List<Integer> monthlist = mYearList.get(i).monthList;
            if (monthlist.size() + res > index) {
                year = mYearList.get(i).year;
                break;
            } else {
                res += monthlist.size();
            }
        }
        return year;
    }

    /**
     * Returns null when the year is not in mYearList.
     */
    public YearEntity findYear(int year) {
        YearEntity mYearEntity = null;
        for (YearEntity mB : mYearList) {
            if (mB.year == year) {
                mYearEntity = mB;
                break;
            }
        }
        return mYearEntity;

    }

    /**
     * Concatenation in year order makes position i the label of flat index i.
     */
    public String[] getMonthDisplayValues() {
        List<Integer> months = new ArrayList<>();
        for (YearEntity mYearEntity : mYearList) {
            months.addAll(mYearEntity.monthList);
        }
        Integer[] monthArray = new Integer[months.size()];
        months.toArray(monthArray);
        String[] displayValues = string2int(monthArray);
        return displayValues;
    }

    /**
     * Turns each Integer into its decimal string, e.g. {11, 12, 1} to {"11", "12", "1"}.
     */
    public String[] string2int(Integer[] ary) {
        String[] res = new String[ary.length];
        for (int index = 0; index < ary.length; index++) {
            res[index] = String.valueOf(ary[index]);
        }
        return res;
    }

    /**
     * Steps a month at a time from minDate while before one month past maxDate; min 15 Nov 2019
     * and max 10 Feb 2020 give {2019: [11, 12], 2020: [1, 2]}.
     */
    public List<YearEntity> initYears(long minDate, long maxDate) {
        List<YearEntity> mms = new ArrayList<>();
        Date start = new Date(minDate);
        Date end = new Date(maxDate);

        Calendar satrt = Calendar.getInstance();
        satrt.setTime(start);

        Calendar endFormat = Calendar.getInstance();
        endFormat.setTime(end);
        endFormat.add(Calendar.MONTH, 1);

        while (satrt.before(endFormat)) {
            int year = satrt.get(Calendar.YEAR);
            YearEntity yearEntity = null;
            // The date only increases, so a new year is appended after all existing ones.
            for (YearEntity beanS : mms) {
                if (beanS.year == year) {
                    yearEntity = beanS;
                    break;
                }
            }
            if (yearEntity == null) {
                yearEntity = new YearEntity();
                yearEntity.year = year;
                mms.add(yearEntity);
            }
            yearEntity.monthList.add(satrt.get(Calendar.MONTH) + 1);
            satrt.add(Calendar.MONTH, 1);
        }
        return mms;
    }

    /**
     * A year and its 1-based months in ascending order.
     */
    private static class YearEntity {

        int year;
        List<Integer> monthList = new ArrayList<>();

    }

    public interface OnDateSetListener {
        void onDateSet(int year, int month);
    }
}
