/*
 * Pages through a fixed array of image resource ids in a ViewPager, one image per page. Each page
 * view is inflated, given its image, added to the container and returned as the page key;
 * destroyItem removes that same view, and isViewFromObject matches by identity.
 */
package com.tw.drarolio.sugi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tw.drarolio.sugi.R;

/**
 * describe the Adapter of Introduction Slider 
 * using for ViewPager
 *
 */
public class IntroductionSliderAdapter extends PagerAdapter {
    
    private Context mContext;
    private String[] mContentArray;
    private int[] mImgArray;
    
    private final int mMaxImageWidth;
    private final int mMaxImageHeight;

    public IntroductionSliderAdapter(int[] imgArray,Context context) {
        mContext = context;
        mImgArray=imgArray;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Both bounds are set to the screen width in pixels, giving a square.
        mMaxImageWidth = dm.widthPixels;
        mMaxImageHeight= mMaxImageWidth;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View returnView = LayoutInflater.from(mContext).inflate(R.layout.hi_pageadapter_introduction_slider, null, false);
        ImageView imageView = (ImageView) returnView.findViewById(R.id.image);

        // ViewPager asks only for positions 0 to getCount() - 1, which are exactly the valid
        // indexes of mImgArray.
        imageView.setImageResource(mImgArray[position]);
        container.addView(returnView);

        return returnView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        
        View view =(View) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return mImgArray.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
