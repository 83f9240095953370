/*
 * Makes a ViewPager seem endless by reporting many copies of the wrapped adapter's pages and
 * mapping each position back to a real one. Every page call is forwarded to the wrapped adapter,
 * which creates and owns the views. The pager is meant to start at getStartPosition so both
 * directions have room.
 */
package com.branovel.playnow.helper.InfiniteViewPager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Repeats the wrapped adapter's pages many times over, so a pager started in the middle can be
 * swiped round in either direction. Position p shows the wrapped page p % getRealCount().
 */
public class InfinitePagerAdapter extends PagerAdapter {

    /**
     * With 4 real pages, the pager reports 400 positions and starts at 200, leaving 50 full loops
     * on each side.
     */
    private static final int LOOPS = 100;
    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    public int getStartPosition() {
        return getRealCount() * (LOOPS / 2);
    }

    @Override
    public int getCount() {
        return getRealCount() * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the position to its real page, for example 203 with 4 real pages to page 3. The
        // object returned is the wrapped adapter's, which is why isViewFromObject can delegate
        // unchanged.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same modulo mapping as instantiateItem, so the wrapped adapter destroys the page it
        // created.
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
