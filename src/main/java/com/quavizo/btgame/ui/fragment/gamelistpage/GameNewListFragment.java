package com.quavizo.btgame.ui.fragment.gamelistpage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.utils.InflaterUtils;
import com.quavizo.btgame.utils.ToastUtil;
import com.quavizo.btgame.utils.image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表：搜索框 + 该类型的游戏（第 1 页）。
 */
public class GameNewListFragment extends BaseFragment {

    private EditText mEtSearch;
    private RecyclerView mRecyclerView;

    private String game_type;
    private final List<GameInfoBean> mList = new ArrayList<>();

    public static GameNewListFragment newInstance(String game_type) {
        GameNewListFragment fragment = new GameNewListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("game_type", game_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return null;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        if (getArguments() != null) {
            game_type = getArguments().getString("game_type");
        }
        initActionBackBarAndTitle("游戏列表");

        mEtSearch = (EditText) findViewById(R.id.et_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.setAdapter(new GameListAdapter());
        findViewById(R.id.btn_search).setOnClickListener(v -> search());

        search();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_new_list;
    }

    @Override
    protected void search() {
        String keyword = mEtSearch.getText().toString().trim();
        ApiClient.getInstance().searchGames(this, game_type, keyword, 1, new DataCallback() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<List<GameInfoBean>>>() {
                }.getType();
                BaseBean<List<GameInfoBean>> baseBean = new Gson().fromJson(data, type);
                if (baseBean != null) {
                    if (baseBean.isStateOK()) {
                        mList.clear();
                        if (baseBean.getData() != null) {
                            mList.addAll(baseBean.getData());
                        }
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        ToastUtil.show(baseBean.getMsg());
                    }
                }
            }
        });
    }

    class GameListAdapter extends RecyclerView.Adapter<GameViewHolder> {

        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GameViewHolder(InflaterUtils.getInflater(_mActivity).inflate(R.layout.item_game_new_list, parent, false));
        }

        @Override
        public void onBindViewHolder(GameViewHolder holder, int position) {
            GameInfoBean bean = mList.get(position);
            ImageLoader.getInstance().displayGameIcon(bean.getGameicon(), holder.mIvGameIcon);
            holder.mTvGameName.setText(bean.getGamename());
            holder.mTvGameGenre.setText(bean.getGenre_name());
            holder.itemView.setOnClickListener(v -> goGameDetail(bean.getGameid(), game_type));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvGameIcon;
        private TextView mTvGameName;
        private TextView mTvGameGenre;

        GameViewHolder(View itemView) {
            super(itemView);
            mIvGameIcon = (ImageView) itemView.findViewById(R.id.iv_game_icon);
            mTvGameName = (TextView) itemView.findViewById(R.id.tv_game_name);
            mTvGameGenre = (TextView) itemView.findViewById(R.id.tv_game_genre);
        }
    }
}
