/*
 * Pages through banner images in a ViewPager, inflating one slidingimages_layout per page with a
 * rounded image and an "n/total" counter. IMAGES and idlist are parallel lists: the page at index
 * i shows IMAGES[i], and a tap reports idlist[i] to onSlideListener. instantiateItem creates each
 * page and destroyItem removes it, and every returned page view serves as its own key.
 */
package com.branovel.playnow.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.branovel.playnow.R;
import com.branovel.playnow.controller.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class HomeSliderAdapter extends PagerAdapter {
    /**
     * Image URLs; their count sets the number of pages.
     */
    private ArrayList<String> IMAGES;
    /**
     * Ids matched to IMAGES by index; it must be at least as long as IMAGES, or a tap on a later
     * page throws.
     */
    private ArrayList<String> idlist;


    private LayoutInflater inflater;
    private Context context;

    onSlideListener listener;

    public HomeSliderAdapter(Context context, ArrayList<String> IMAGES,ArrayList<String> idlist,onSlideListener listener) {
        this.context = context;

        this.IMAGES = IMAGES;
        this.idlist = idlist;
        this.listener= listener;
        inflater = LayoutInflater.from(MyApplication.getInstance());

    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        ImageView imageView = (imageLayout.findViewById(R.id.image));
        TextView txt_banner_count = (imageLayout.findViewById(R.id.txt_banner_count));

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(new CenterCrop(),new RoundedCorners(10));

        Glide.with(context).load(IMAGES.get(position))

                .apply(requestOptions)
                .into(imageView);
        // The counter is 1-based: for page 0 of 5 banners, 0+1 gives 1, then "1/" and then "1/5".
        txt_banner_count.setText(position+1+"/"+IMAGES.size());

        // The page must be added to the container before it is returned; destroyItem later removes
        // this same view.
        view.addView(imageLayout, 0);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSlideClick(idlist.get(position));
            }
        });
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null here, and ignoring restoreState, means no pager state is kept when the
        // view is recreated.
        return null;
    }

    public interface onSlideListener{
        void onSlideClick(String id);
    }
}
