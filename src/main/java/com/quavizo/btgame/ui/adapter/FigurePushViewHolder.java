package com.quavizo.btgame.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.utils.image.ImageLoader;

/**
 * 大图推荐条目（item_new_game_type_figure_push）：大图下面是名称、类型和标签
 */
public class FigurePushViewHolder extends RecyclerView.ViewHolder {

    protected Activity activity;
    protected BaseFragment fragment;

    String game_type;

    private ImageView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mTvGameType;
    private TextView mTvGameLabel;

    public FigurePushViewHolder(View itemView) {
        super(itemView);
        mIvGameIcon = (ImageView) itemView.findViewById(R.id.gameIconIV);
        mTvGameName = (TextView) itemView.findViewById(R.id.tv_game_name);
        mTvGameType = (TextView) itemView.findViewById(R.id.tv_game_type);
        mTvGameLabel = (TextView) itemView.findViewById(R.id.tv_game_label);
    }

    public void init(Activity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void bindData(GameInfoBean gameInfoBean) {
        if (gameInfoBean == null) {
            return;
        }
        ImageLoader.getInstance().displayGameIcon(gameInfoBean.getGameicon(), mIvGameIcon);
        mTvGameName.setText(gameInfoBean.getGamename());
        mTvGameType.setText(gameInfoBean.getGenre_name_str());
        mTvGameLabel.setText(gameInfoBean.getLabel());
        mTvGameLabel.setVisibility(TextUtils.isEmpty(gameInfoBean.getLabel()) ? View.GONE : View.VISIBLE);

        itemView.setOnClickListener(v -> CommonGameViewHolder.openGameDetail(fragment, gameInfoBean, game_type));
    }
}
