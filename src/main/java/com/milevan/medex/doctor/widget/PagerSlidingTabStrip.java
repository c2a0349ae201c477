/*
 * Holds one TextView per page in a horizontal LinearLayout and keeps the selection in step both
 * ways. A page change calls selectTab through the registered listener, and a tab tap sets the
 * pager's current item, which fires that listener in turn. The tabs are built from the adapter
 * when setViewPager runs, so the adapter must be set first. A later change in page count shows
 * only after setViewPager is called again. The selected state drives both text color and
 * background through state lists.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page, titled by the adapter's getPageTitle. The
 * current page's tab is shown selected; tapping a tab turns to its page. The row scrolls
 * sideways when the tabs do not fit.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * ARGB colors: the text of unselected tabs, the text of the selected tab, and the selected
     * tab's background.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#FF666666");
    private static final int COLOR_SELECTED = Color.parseColor("#FF1E88E5");
    private static final int BG_SELECTED = Color.parseColor("#FFE3F0FC");

    private final LinearLayout tabsContainer;
    private ViewPager pager;

    /**
     * A single listener instance is kept so it can be removed from the previous pager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the row to the strip's width when the tabs are narrower, so each
        // tab's weight of 1 shares out the spare width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs from the pager's adapter. It may be called again after a new adapter is
     * set; the tabs are then rebuilt.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the old pager stops its page changes from selecting tabs of the new one.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Tabs from an earlier call are dropped before the rebuild.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter gets no tabs, and selectTab then finds no child and only clears
        // selection.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            // State lists match in order, so the selected entry comes first and the empty state
            // set serves as the fallback.
            tab.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{COLOR_SELECTED, COLOR_NORMAL}));
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(BG_SELECTED));
            background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            tab.setBackgroundDrawable(background);
            // A final copy gives each click listener its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // When the tabs fit, the weight shares out the spare width equally. When they do not
            // fit, each tab keeps its wrapped width and the strip scrolls.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the pager's starting page, since no page-change event fires for it.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        // getChildAt returns null for a position out of range, for example when there are no tabs.
        final View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Posted so the tab has been laid out before its left and width are read.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab. In a 400-pixel strip, a tab at left 500 with width 100
                    // scrolls to 500 - 150 = 350. The scroll view clamps targets below zero or
                    // past the end.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
