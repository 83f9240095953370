package com.branovel.playnow.helper.InfiniteViewPager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that opens an InfinitePagerAdapter on its middle copy of the first page, so swiping
 * wraps round the pages both ways.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            setCurrentItem(((InfinitePagerAdapter) adapter).getStartPosition(), false);
        }
    }
}
