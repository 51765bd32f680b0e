// Stand-in for the why168 loop banner: a ViewPager with indicator dots that turns pages while started.
package com.github.why168;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.why168.listener.OnBannerItemClickListener;
import com.github.why168.listener.OnLoadImageViewListener;
import com.github.why168.modle.BannerInfo;
import com.github.why168.modle.IndicatorLocation;
import com.github.why168.modle.LoopStyle;

import java.util.ArrayList;

public class LoopViewPagerLayout extends FrameLayout {

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private PagerAdapter mInnerPagerAdapter;
    private ArrayList<BannerInfo> mLoopData = new ArrayList<>();
    private OnLoadImageViewListener mOnLoadImageViewListener;
    private OnBannerItemClickListener mOnBannerItemClickListener;

    private int mLoopMs = 4000;
    private int mNormalBackground;
    private int mSelectedBackground;
    private IndicatorLocation mIndicatorLocation = IndicatorLocation.Center;
    private boolean mStarted;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            mHandler.postDelayed(this, mLoopMs);
        }
    };

    public LoopViewPagerLayout(Context context) {
        super(context);
    }

    public LoopViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoop_ms(int loopMs) {
        mLoopMs = loopMs;
    }

    /** Accepted for the callers; pages turn with the ViewPager's own animation. */
    public void setLoop_duration(int duration) {
    }

    /** Accepted for the callers; the only style is the plain page turn. */
    public void setLoop_style(LoopStyle style) {
    }

    public void setIndicatorLocation(IndicatorLocation location) {
        mIndicatorLocation = location;
    }

    public void setNormalBackground(int drawableRes) {
        mNormalBackground = drawableRes;
    }

    public void setSelectedBackground(int drawableRes) {
        mSelectedBackground = drawableRes;
    }

    public void setOnLoadImageViewListener(OnLoadImageViewListener listener) {
        mOnLoadImageViewListener = listener;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mOnBannerItemClickListener = listener;
    }

    /** The pager adapter to show; when set, setLoopData shows it instead of its own pages. */
    public void setmInnerPagerAdapter(PagerAdapter adapter) {
        mInnerPagerAdapter = adapter;
    }

    public ViewPager getLoopViewPager() {
        return mViewPager;
    }

    /** Builds the pager and the indicator row. */
    public void initializeData(Context context) {
        removeAllViews();
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int gravity = mIndicatorLocation == IndicatorLocation.Left ? Gravity.LEFT
                : mIndicatorLocation == IndicatorLocation.Right ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | gravity);
        int margin = dp(10);
        indicatorParams.setMargins(margin, margin, margin, margin);
        addView(mIndicatorLayout, indicatorParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    /** Sets the pages: the inner adapter if one was set, else one image per item. */
    public void setLoopData(ArrayList<BannerInfo> loopData) {
        if (mViewPager == null) {
            initializeData(getContext());
        }
        mLoopData = loopData;
        mViewPager.setAdapter(mInnerPagerAdapter != null ? mInnerPagerAdapter : new ImagePagerAdapter());

        mIndicatorLayout.removeAllViews();
        int count = mViewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setMinimumWidth(dp(6));
            dot.setMinimumHeight(dp(6));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(dp(3), 0, dp(3), 0);
            mIndicatorLayout.addView(dot, params);
        }
        selectIndicator(mViewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            View dot = mIndicatorLayout.getChildAt(i);
            int res = i == position ? mSelectedBackground : mNormalBackground;
            if (res != 0) {
                dot.setBackgroundResource(res);
            } else {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
                dot.setBackground(drawable);
            }
        }
    }

    /** Starts turning the pages every loop_ms. */
    public void startLoop() {
        if (!mStarted) {
            mStarted = true;
            mHandler.postDelayed(mLoopRunnable, mLoopMs);
        }
    }

    /** Stops turning the pages. */
    public void stopLoop() {
        mStarted = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Own pages: one ImageView per item, loaded by the image listener, clicks to the click listener. */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mLoopData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mOnLoadImageViewListener != null) {
                mOnLoadImageViewListener.onLoadImageView(imageView, mLoopData.get(position).getUrl());
            }
            imageView.setOnClickListener(v -> {
                if (mOnBannerItemClickListener != null) {
                    mOnBannerItemClickListener.onBannerClick(position, mLoopData);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
