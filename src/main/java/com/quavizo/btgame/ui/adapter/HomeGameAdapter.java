/*
 * Feeds the home RecyclerView from a list of HomeGameItem, each pairing a view type with its data.
 * getItemViewType returns the item's type, and onCreateViewHolder picks a holder and layout from
 * it. onBindViewHolder then casts the item's data to what that holder expects: a GameInfoBean for
 * game rows, a List<GameGenreBean> for the genre row, and nothing for the footer. clear, addAll
 * and addItem change the list without calling any notify method, so callers must notify the
 * RecyclerView afterwards.
 */
package com.quavizo.btgame.ui.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.GameGenreBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.utils.DisplayUtil;
import com.quavizo.btgame.utils.InflaterUtils;

import java.util.List;

/**
 * 首页游戏列表适配器
 * 条目类型：1、6、7 普通游戏；2 大图推荐；5 合集；3 底部"没有更多了"；8 游戏分类
 */
public class HomeGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity activity;
    protected BaseFragment fragment;
    /**
     * Default game type handed to every game row and used when a game's own game_type is empty;
     * null with the three-argument constructor.
     */
    protected String game_type;
    /**
     * Kept by reference, so the caller's list and this adapter see the same changes.
     */
    protected List<HomeGameItem> mList;

    public HomeGameAdapter(Activity activity, BaseFragment fragment, List<HomeGameItem> list) {
        this(activity, fragment, null, list);
    }

    public HomeGameAdapter(Activity activity, BaseFragment fragment, String game_type, List<HomeGameItem> list) {
        this.activity = activity;
        this.fragment = fragment;
        this.game_type = game_type;
        this.mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the view type, so rows of equal type share recycled holders.
        return mList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only game rows reach the init below; footer and genre holders return early because they
        // need neither activity, fragment nor game_type.
        CommonGameViewHolder holder;
        switch (viewType) {
            case 3:
                return new FooterViewHolder(inflate(R.layout.item_home_game_footer, parent));
            case 8:
                return new GenreViewHolder(inflate(R.layout.item_home_game_genre, parent));
            case 2:
                holder = new FigurePushViewHolder(inflate(R.layout.item_new_game_type_figure_push, parent));
                break;
            case 5:
                holder = new CollectionViewHolder(inflate(R.layout.item_new_game_type_collection, parent));
                break;
            // Types 1, 6 and 7, and any unlisted type, fall through to the common game layout.
            default:
                holder = new CommonGameViewHolder(inflate(R.layout.item_new_game_type_list_common_game, parent));
                break;
        }
        holder.init(activity, fragment);
        // Set after construction, so the holder sees it only from bind onward.
        holder.game_type = game_type;
        return holder;
    }

    private View inflate(int layoutId, ViewGroup parent) {
        // attachToRoot false lets RecyclerView add the view itself while still using parent's
        // layout params.
        return InflaterUtils.getInflater(activity).inflate(layoutId, parent, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Data must match the type: an item of a game type whose data is not a GameInfoBean throws
        // ClassCastException here, while null data reaches bind and is skipped.
        Object data = mList.get(position).getData();
        if (holder instanceof CommonGameViewHolder) {
            CommonGameViewHolder commonHolder = (CommonGameViewHolder) holder;
            // Recorded for subclasses; it changes only when the row is bound again.
            commonHolder.itemPosition = position;
            commonHolder.bind((GameInfoBean) data);
        } else if (holder instanceof GenreViewHolder) {
            ((GenreViewHolder) holder).bind((List<GameGenreBean>) data);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    public void clear() {
        mList.clear();
    }

    /**
     * A null list is ignored; otherwise the items are appended after the current end, e.g. for the
     * next page.
     */
    public void addAll(List<HomeGameItem> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void addItem(HomeGameItem item) {
        mList.add(item);
    }

    /**
     * 列表底部：没有更多了
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 游戏分类：点击分类打开该游戏类型的游戏列表
     */
    class GenreViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlGenreList;

        GenreViewHolder(View itemView) {
            super(itemView);
            mLlGenreList = (LinearLayout) itemView.findViewById(R.id.ll_genre_list);
        }

        void bind(List<GameGenreBean> genreList) {
            // Old chips are removed first because recycled holders keep the views from their
            // previous bind.
            mLlGenreList.removeAllViews();
            if (genreList == null) {
                return;
            }
            // dp to px, e.g. at density 2.0 the 10 dp horizontal padding becomes 20 px.
            float density = DisplayUtil.getDensity(activity);
            for (GameGenreBean genre : genreList) {
                TextView mTvGenreName = new TextView(activity);
                mTvGenreName.setText(genre.getGenre_name());
                mTvGenreName.setTextColor(ContextCompat.getColor(activity, R.color.white));
                mTvGenreName.setBackgroundResource(R.drawable.shape_primary_radius);
                mTvGenreName.setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));

                // Each chip wraps its text and gets 5 dp on both sides, so neighbouring chips sit
                // 10 dp apart.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
                mLlGenreList.addView(mTvGenreName, params);
            }
        }
    }
}
