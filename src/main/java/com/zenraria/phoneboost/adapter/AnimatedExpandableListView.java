/*
 * Extends ExpandableListView with calls that expand and collapse a group by position, and supplies
 * an abstract adapter whose child count and child views come from two abstract methods. The
 * adapter's final getChildrenCount and getChildView pass each call unchanged to
 * getRealChildrenCount and getRealChildView, so subclasses implement only those two.
 */
package com.zenraria.phoneboost.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that opens and closes groups by position.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean expandGroupAt(int groupPosition) {
        // Uses the two-argument expandGroup with animate set to true; the result is false when the
        // group was already expanded.
        return expandGroup(groupPosition, true);
    }

    public boolean collapseGroupAt(int groupPosition) {
        return collapseGroup(groupPosition);
    }

    /**
     * The adapter for it: its subclasses give their children through getRealChildrenCount and
     * getRealChildView.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        /**
         * Final, so the list always gets its count from getRealChildrenCount.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
    }
}
