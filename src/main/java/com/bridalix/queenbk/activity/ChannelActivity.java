/*
 * Welcome pager showing three images with a row of indicator dots. MainActivity can be reached in
 * two ways: the start button on the last page, or a further left swipe on the last page. The page
 * listener stores the current page in currentIndex, and the touch listener reads it to decide
 * whether a swipe should leave the screen.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.utils.LogUtil;

/**
 * @描述: 引导页
 */
@InjectLayer(R.layout.act_channel)
public class ChannelActivity extends BaseActivity {


    @InjectView
    ViewPager vp_pager;
    /**
     * Sets the number of pages, indicator dots and cached page views.
     */
    private int[] resId = {R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3};
    LayoutInflater inflater;
    /**
     * X position recorded at ACTION_DOWN, used to measure how far a swipe has travelled.
     */
    int lastX;

    @InjectView
    LinearLayout ll_group_point;

    @InjectInit
    private void init() {
        inflater = getLayoutInflater();
        // One dot per image, each square at the dimension size with a 10-pixel right margin.
        int pointSize = (int) getResources()
                .getDimension(R.dimen.home_group_point_size);
        for (int i = 0; i < resId.length; i++) {
            View point = new View(this);
            point.setBackgroundResource(R.drawable.view_pager_select_point);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    pointSize, pointSize);
            param.rightMargin = 10;
            point.setLayoutParams(param);
            ll_group_point.addView(point);
        }
        vp_pager.setAdapter(new ImagePagerAdapter());
        // The first dot is selected by hand, because no page-change callback marks the initial
        // page as selected.
        ll_group_point.getChildAt(0).setSelected(true);
        vp_pager.setOnPageChangeListener(new ChannelPageChangeListener());
        // The listener returns false, so the ViewPager still receives every event and keeps paging
        // normally.
        vp_pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 在最后一页继续左滑时进入主页
                        if ((lastX - event.getX()) > 100) {
                            if (currentIndex == resId.length - 1 && !isFinishing()) {
                                startActivity(new Intent(ChannelActivity.this, MainActivity.class));
                                finish();
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Starts at 0, matching the first page and the dot selected in init.
     */
    int currentIndex;

    /***
     * ViewPager切换监听控制点的显示
     */
    class ChannelPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            currentIndex = index;
            // Exactly one dot ends up selected. For example, with index 1, dots 0 and 2 are
            // cleared and dot 1 is set.
            for (int i = 0; i < vp_pager.getAdapter().getCount(); i++) {
                ll_group_point.getChildAt(i).setSelected(i == index);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtil.e(state + "");
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        /**
         * One inflated view per position, kept after destroyItem removes it from the container, so
         * returning to a page reuses the same view.
         */
        private View[] mViews;
        /**
         * Reassigned on every instantiateItem call and only used inside that call.
         */
        ViewHolder viewHolder;

        public ImagePagerAdapter() {
            mViews = new View[resId.length];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return resId.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View convertView = mViews[position];
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.v_channel_item, null);
                viewHolder = new ViewHolder();
                viewHolder.rl_start = (RelativeLayout) convertView.findViewById(R.id.rl_start);
                viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                mViews[position] = convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.iv_photo.setImageResource(resId[position]);
            // The start button is shown only on the last page.
            if (position == getCount() - 1) {
                viewHolder.rl_start.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rl_start.setVisibility(View.GONE);
            }
            viewHolder.rl_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ChannelActivity.this, MainActivity.class));
                    finish();
                }
            });
            container.addView(convertView);
            return convertView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own views, because instantiateItem returns the view itself.
            return view.equals(object);
        }

    }

    class ViewHolder {
        RelativeLayout rl_start;
        ImageView iv_photo;
    }
}
