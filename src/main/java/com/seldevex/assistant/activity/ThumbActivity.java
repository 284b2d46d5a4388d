/*
 * Pages through image URLs in a CustomViewPager with a circle indicator, starting at the requested
 * index. dispatchTouchEvent routes every touch through a GestureDetector before the pager's
 * children see it. A confirmed single tap then finishes the screen.
 */
package com.seldevex.assistant.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.adapter.ThumbPagerAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.view.CustomViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Full-screen zoomable viewer of the image URLs in "imgs", opened at index "tag". A single tap
 * closes it.
 */
public class ThumbActivity extends BaseActivity {
    private GestureDetector tapDetector;

    @Override
    public int getContentView() {
        return R.layout.activity_thumb;
    }

    @Override
    public void onBindView() {
        tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only after a second tap has been ruled out, so a
                // double tap does not close the viewer.
                finish();
                return true;
            }
        });
    }

    @Override
    public void initData() {
        ArrayList<String> imgs = getIntent().getStringArrayListExtra("imgs");
        // A missing extra becomes an empty list. The adapter therefore always receives a list, and
        // the pager then shows no pages.
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new ThumbPagerAdapter(this, imgs));
        ((CirclePageIndicator) findViewById(R.id.indicator)).setViewPager(viewPager, getIntent().getIntExtra("tag", 0));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // PhotoView consumes the touches, so taps are watched here before they reach it.
        tapDetector.onTouchEvent(ev);
        // The event still goes on to the views, so zooming and paging keep working.
        return super.dispatchTouchEvent(ev);
    }
}
