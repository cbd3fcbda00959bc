package com.brilezo.lib.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DWIConst {
    public static final String STR_ACC_EVOCATIVE = "evocative";
    public static final String SUCEESS = "success";

    /**
     * Sets the grid's height to all its rows so it does not scroll inside a scrolling page.
     */
    public static void setListViewHeightBasedOnItemsGrid(GridView gridView) {
        // The grid is measured against the screen width, not its parent's width.
        int width = gridView.getResources().getDisplayMetrics().widthPixels;
        gridView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = gridView.getMeasuredHeight();
        gridView.setLayoutParams(params);
    }

    /**
     * Sets the list's height to the sum of its rows and dividers, each row measured at the
     * activity's width.
     */
    public static void setListViewHeightBasedOnItems(ListView listView, Activity activity) {
        // The list must already have an adapter.
        ListAdapter adapter = listView.getAdapter();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                activity.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED lets each row take its natural height.
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so three 100 px rows with 2 px dividers give 304. max
        // keeps an empty list at 0 instead of -1 dividers.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
