// Stand-in for the loop banner's click listener.
package com.github.why168.listener;

import com.github.why168.modle.BannerInfo;

import java.util.ArrayList;

public interface OnBannerItemClickListener {

    void onBannerClick(int position, ArrayList<BannerInfo> items);
}
