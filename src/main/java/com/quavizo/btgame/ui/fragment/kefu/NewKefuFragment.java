/*
 * Shows a help screen that reads a bundled asset JSON file, parses it with Gson into a list of
 * beans, and renders each bean as a row with an icon, a title and a grid of sub-titles. bindView
 * styles and wires two buttons in initViews, then initList loads the text through getKefuJson and
 * hands the parsed list to KefuAdapter. Each row is filled by KefuViewHolder, which gives its grid
 * an ItemTitleAdapter. Tapping a grid cell or the whole row both go through toKefuItemDetail, with
 * the cell index or -1.
 */
package com.quavizo.btgame.ui.fragment.kefu;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.utils.InflaterUtils;
import com.quavizo.btgame.utils.ResourceUtils;
import com.quavizo.btgame.model.bean.KefuItemBean;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Implements OnClickListener so both text buttons share one onClick, which dispatches by view id.
 */
public class NewKefuFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private TextView mTvKefuFeedback;
    private TextView mTvKefuCustomerService;

    @Override
    protected String getBaseFragmentTag() {
        return null;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle state) {
        initActionBackBarAndTitle("");
        setStatusBarNoLimit(0xCCCCCC);
        initViews();
        initList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reapplies the status bar color each time the fragment becomes visible again after
            // being hidden, matching the call made in bindView.
            setStatusBarNoLimit(0xCCCCCC);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_new_kefu;
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTvKefuFeedback = (TextView) findViewById(R.id.tv_kefu_feedback);
        mTvKefuCustomerService = (TextView) findViewById(R.id.tv_kefu_customer_service);

        // Each button gets its own drawable with a 5dp corner and a 1dp grey stroke; density
        // converts dp to pixels, so at density 3 the radius is 15px and the stroke is 3px.
        GradientDrawable g1 = new GradientDrawable();
        g1.setCornerRadius(5 * density);
        g1.setStroke((int) (1 * density), ContextCompat.getColor(_mActivity, R.color.color_cccccc));
        mTvKefuFeedback.setBackground(g1);

        GradientDrawable g2 = new GradientDrawable();
        g2.setCornerRadius(5 * density);
        g2.setStroke((int) (1 * density), ContextCompat.getColor(_mActivity, R.color.color_cccccc));
        mTvKefuCustomerService.setBackground(g2);

        mTvKefuFeedback.setOnClickListener(this);
        mTvKefuCustomerService.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_kefu_feedback:
                // The feedback screen opens only when checkLogin() returns true, while the
                // customer-service screen opens without that check.
                if (checkLogin()) {
                    start(new NewFeedbackFragment());
                }
                break;
            case R.id.tv_kefu_customer_service:
                start(new KefuCenterFragment());
                break;
            default:
        }
    }

    private void initList() {
        // Any exception while loading, parsing or creating the adapter is caught and printed, and
        // the list is then left without an adapter.
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            String json = getKefuJson();

            // The anonymous TypeToken subclass keeps the generic List<KefuItemBean> type, so Gson
            // builds bean objects instead of generic maps.
            Type type = new TypeToken<List<KefuItemBean>>() {
            }.getType();
            List<KefuItemBean> kefuItemBeans = new Gson().fromJson(json, type);
            KefuAdapter adapter = new KefuAdapter(kefuItemBeans);
            mRecyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pos is the tapped grid cell index, or -1 when the row itself was tapped; the bean's title
     * and items are passed along with it.
     */
    public void toKefuItemDetail(KefuItemBean kefuItemBean, int pos) {
        start(KefuItemFragment.newInstance(kefuItemBean.getTitle(), pos, kefuItemBean.getItems()));
    }

    private String getKefuJson() {
        String jsonString = "";
        try (InputStream inputStream = _mActivity.getAssets().open("kefu.json")) {
            // The buffer is sized by available() and filled by a single read call. On IOException
            // the empty string set above is returned.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            jsonString = new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }


    class KefuAdapter extends RecyclerView.Adapter {
        private List<KefuItemBean> beans;

        public KefuAdapter(List<KefuItemBean> kefuItemBeans) {
            this.beans = kefuItemBeans;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = InflaterUtils.getInflater(_mActivity).inflate(R.layout.item_new_kefu, null);
            KefuViewHolder kefuViewHolder = new KefuViewHolder(itemView);
            // Stores this fragment on the item view under R.id.tag_first.
            itemView.setTag(R.id.tag_first, NewKefuFragment.this);
            return kefuViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            KefuViewHolder kefuViewHolder = (KefuViewHolder) holder;
            KefuItemBean kefuItemBean = beans.get(position);
            kefuViewHolder.bind(kefuItemBean);
        }

        @Override
        public int getItemCount() {
            // The row count equals the number of beans parsed from the JSON.
            return beans.size();
        }
    }

    class KefuViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        private ImageView icon;
        private TextView title;
        private GridView grid;

        public KefuViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_kefu_item);
            icon = (ImageView) itemView.findViewById(R.id.ic_kefu_icon);
            title = (TextView) itemView.findViewById(R.id.tv_kefu_title_1);
            grid = (GridView) itemView.findViewById(R.id.grid);
        }

        public void bind(KefuItemBean kefuItemBean) {
            title.setText(kefuItemBean.getTitle());

            // Resolves the icon by name, taking the bean's res string as a mipmap resource name
            // through ResourceUtils.
            int res = ResourceUtils.getResId(mContext , "mipmap", kefuItemBean.getRes());
            icon.setImageResource(res);
            // A fresh grid adapter and fresh listeners are set on every bind because holders are
            // recycled across positions. The listeners capture this row's bean, so a reused holder
            // never opens the previous row's data.
            ItemTitleAdapter adapter = new ItemTitleAdapter(kefuItemBean.getItems());
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    toKefuItemDetail(kefuItemBean, position);
                }
            });
            itemLayout.setOnClickListener(v -> onItemLayoutClick(kefuItemBean, v));
        }

        /**
         * Passes -1 so the detail screen receives no specific cell index.
         */
        final void onItemLayoutClick(KefuItemBean kefuItemBean, View v) {
            toKefuItemDetail(kefuItemBean, -1);
        }
    }

    class ItemTitleAdapter extends BaseAdapter {

        private List<KefuItemBean.ItemsBean> items;

        public ItemTitleAdapter(List<KefuItemBean.ItemsBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null item list yields zero grid cells.
            return items == null ? 0 : items.size();

        }

        @Override
        public Object getItem(int position) {
            // getView reads the list directly rather than going through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TitleHolder titleHolder;
            // Uses the view-holder pattern: a fresh view is inflated once and its TextView is
            // cached in the tag, and recycled views reuse that holder without calling findViewById
            // again.
            if (convertView == null) {
                titleHolder = new TitleHolder();
                convertView = InflaterUtils.getInflater(mContext).inflate(R.layout.item_new_kefu_titles, null);
                titleHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(titleHolder);
            } else {
                titleHolder = (TitleHolder) convertView.getTag();
            }
            KefuItemBean.ItemsBean item = items.get(position);
            // A null entry leaves the recycled view's earlier text in place.
            if (item != null) {
                titleHolder.titleView.setText(item.getTitle1());
            }
            return convertView;
        }
    }

    /**
     * Caches the title TextView on a grid cell view through setTag.
     */
    class TitleHolder {
        private TextView titleView;
    }

}
