/*
 * Pages through a set of choices in a ViewPager, each page showing an image from an array of
 * resource ids and the caption at the same index of a string list. Pages are inflated in
 * instantiateItem, added to the container and used directly as page keys; destroyItem removes
 * them, and isViewFromObject compares by identity.
 */
package com.tw.drarolio.sugi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;

import java.util.ArrayList;

/**
 * Describe the Adapter of monster selection  
 * using for ViewPager, mContentList has the same size as mImgArray 
 *
 */
public class SelectMonsterPagerAdapter extends PagerAdapter {
    
    private Context mContext;
    private ArrayList<String> mContentList;
    private int[] mImgArray;
    
    private final int mMaxImageWidth;
    private final int mMaxImageHeight;

    public SelectMonsterPagerAdapter (int[] imgArray, ArrayList<String> contents,Context context) {
        mContext = context;
        mImgArray=imgArray;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The list is kept as passed in rather than copied, so changes made to it later show on
        // pages created afterwards.
        mContentList = contents;
        mMaxImageWidth = dm.widthPixels;
        // Both bounds are set to the screen width in pixels, giving a square.
        mMaxImageHeight= mMaxImageWidth;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View returnView = LayoutInflater.from(mContext).inflate(R.layout.viewpager_item_select_monster, null, false);
        ImageView imageView = (ImageView) returnView.findViewById(R.id.image);
        TextView content = (TextView) returnView.findViewById(R.id.content);
        imageView.setImageResource(mImgArray[position]);
        // The caption list must hold at least as many entries as the image array, because getCount
        // uses the array's length and a shorter list throws IndexOutOfBoundsException here.
        content.setText(mContentList.get(position));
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
