/*
 * Shows a swipeable welcome slideshow whose image array puts a copy of the last real page at the
 * front and a copy of the first at the end, so swiping past either end wraps around. When a copy
 * page is selected, onPageSelected jumps without animation to the matching real page; otherwise it
 * highlights the matching dot in a row of indicator views. The right button opens StartActivity
 * and finishes this screen.
 */
package com.tw.drarolio.sugi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.adapter.IntroductionSliderAdapter;
import com.tw.drarolio.sugi.registered.StartActivity;

public class IntroductionActivity extends Activity implements ViewPager.OnPageChangeListener{
    //-------------view---------------
    private ViewPager hiIntroductionViewPager;
    private Button introductionButtonL, introductionButtonR;
    private ImageView[] little;
    //---------Adapte and Data--------
    private int[] imgIdArray;
    PagerAdapter mPageAdapter;
    //--------other var--------------
    private int mode =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_activity_introduction_main);
        ViewGroup underLittle = (ViewGroup) findViewById(R.id.hi_activity_introduction_LinearLayout_view);
        hiIntroductionViewPager = (ViewPager) findViewById(R.id.hi_activity_introduction_ViewPager_main);
        introductionButtonR = (Button) findViewById(R.id.hi_activity_introduction_Button_right);
        introductionButtonR.setOnClickListener(myListner);
        // Six entries: index 0 copies index 4 (welcome_e) and index 5 copies index 1 (welcome_b),
        // leaving real pages at 1 to 4.
        imgIdArray = new int[]{R.drawable.welcome_e, R.drawable.welcome_b, R.drawable.welcome_c, R.drawable.welcome_d, R.drawable.welcome_e, R.drawable.welcome_b};
        little = new ImageView[imgIdArray.length];
        // Makes length - 2 = 4 dots, one per real page; the last two slots of little stay null and
        // are never read, since setImageBackground uses the same bound.
        for (int i = 0; i < little.length-2; i++) {
            ImageView imageView = new ImageView(this);
            RadioGroup.LayoutParams ragioGroup = new RadioGroup.LayoutParams(10, 10);
            imageView.setLayoutParams(ragioGroup);
            little[i] = imageView;
            if (i == 0) {
                little[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                little[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            param.leftMargin = 5;
            param.rightMargin = 5;
            underLittle.addView(imageView, param);
        }
        mPageAdapter = new IntroductionSliderAdapter(imgIdArray, this);
        hiIntroductionViewPager.setOnPageChangeListener(this);
        hiIntroductionViewPager.setAdapter(mPageAdapter);
        // Starts on item 1, the first real page, which matches dot 0 being focused above.
        hiIntroductionViewPager.setCurrentItem(1);
    }

    private View.OnClickListener myListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the right button uses this listener; any other id falls to the empty default.
            switch (v.getId()){
                case R.id.hi_activity_introduction_Button_right:
                    Intent intent = new Intent();
                    intent.setClass(IntroductionActivity.this, StartActivity.class);
                    IntroductionActivity.this.startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from
                    // StartActivity doesn't return to the slideshow.
                    IntroductionActivity.this.finish();
                    break;
                default:
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("arg0", "onPageSelected: " + position);
        // The first and last pages are copies used to wrap around
        int realposition = 0;
        // Maps copy pages to real ones: position 0 becomes 4 and position 5 becomes 1; positions 1
        // to 4 map to themselves.
        if (position == 0) {
            realposition = imgIdArray.length - 2;
        } else if (position == imgIdArray.length - 1) {
            realposition = 1;
        } else {
            realposition = position;
        }
        // mode is never reassigned here and stays 0, which equals SCROLL_STATE_IDLE, so in
        // practice this tests only whether a copy page was selected.
        if (position != realposition && mode == ViewPager.SCROLL_STATE_IDLE) {
            // Jumping without animation fires onPageSelected again with the real position, which
            // then takes the else branch and sets the dot.
            hiIntroductionViewPager.setCurrentItem(realposition, false);

        } else {
            // For real positions 1 to 4, position % 6 - 1 gives dot indexes 0 to 3; e.g. position
            // 4 gives 3.
            setImageBackground(position % imgIdArray.length - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d("arg0", "onPageScrollStateChanged: " + state);
    }

    /**
     * An index outside 0 to 3 matches no dot, leaving every indicator unfocused.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < little.length-2; i++) {
            if (i == selectItems) {
                little[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                little[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

}
