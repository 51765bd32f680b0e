/*
 * Supplies a ViewPager with one full-size, center-cropped image per SliderInfoBean, loaded from
 * its pic field. A tap on a page goes to the listener set by setOnItemClickListener, together with
 * the page's position and bean. With no listener set, taps do nothing. Pages are built on demand
 * and removed when the pager destroys them, so the adapter keeps no views.
 */
package com.quavizo.btgame.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavizo.btgame.model.bean.SliderInfoBean;
import com.quavizo.btgame.utils.image.ImageLoader;

import java.util.List;

/**
 * 首页轮播图适配器：每页一张图片，点击回调该页的数据
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<SliderInfoBean> mList;
    private BannerItemClickListener mListener;

    public BannerPagerAdapter(Context context, List<SliderInfoBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(BannerItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final SliderInfoBean bean = mList.get(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().loadImage(bean.getPic(), imageView);
        // The listener is read at tap time, so one set after pages were built still receives their
        // taps.
        imageView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(v, position, bean);
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface BannerItemClickListener {
        void onItemClick(View view, int position, Object bean);
    }
}
