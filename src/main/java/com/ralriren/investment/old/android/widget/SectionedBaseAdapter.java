package com.ralriren.investment.old.android.widget;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hack.Hack;

/**
 * Adapter of a list made of sections: each section is a header row followed by its item rows.
 * Positions of the flat list count the headers too; for 2 sections of 3 and 1 items the headers
 * are at 0 and 4, and position 5 is item 0 of section 1.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public SectionedBaseAdapter() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int originalPosition, int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int originalPosition, int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * The section that holds the flat position, or -1 when it is out of range.
     */
    public int getSectionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        int start = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /**
     * The index of the item within its section, or -1 for a header or an out-of-range position.
     */
    public int getPositionInSectionForPosition(int position) {
        int section = getSectionForPosition(position);
        if (section < 0) {
            return -1;
        }
        return position - getSectionHeaderPosition(section) - 1;
    }

    /**
     * The flat position of the section's header.
     */
    public int getSectionHeaderPosition(int section) {
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += getCountForSection(i) + 1;
        }
        return position;
    }

    /**
     * False for positions outside the list.
     */
    public boolean isSectionHeader(int position) {
        int section = getSectionForPosition(position);
        return section >= 0 && getSectionHeaderPosition(section) == position;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        if (section < 0 || isSectionHeader(position)) {
            return null;
        }
        return getItem(section, getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        int section = getSectionForPosition(position);
        if (section < 0 || isSectionHeader(position)) {
            return -1;
        }
        return getItemId(section, getPositionInSectionForPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(position, section, convertView, parent);
        }
        return getItemView(position, section, getPositionInSectionForPosition(position), convertView, parent);
    }
}
