/*
 * Pages through a fixed array of three drawables, inflating list_imageview for each page and
 * setting the drawable for that index.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.branovel.playnow.R;

public class HowToAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;


    /**
     * The array length is the page count, so adding a drawable here adds a page.
     */
    private int[] resources={R.drawable.homebg,R.drawable.homebg,R.drawable.homebg};

    public HowToAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return resources.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The cast needs the root of list_imageview to be a LinearLayout; destroyItem casts the
        // same way.
        return view == ((LinearLayout) o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.list_imageview, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);

        imageView.setImageResource(resources[position]);

        // The page is added with no index, so it goes after the container's other children; the
        // returned view is its own key.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((LinearLayout) object);
    }
}
