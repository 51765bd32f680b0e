/*
 * Binds one played-game cell: it loads the icon through ImageLoader and shows the name and an
 * answer count such as "3个回答". On tap it opens the game detail through the fragment stored in the
 * item view's tag.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.adapter.BaseRecyclerHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.innerbean.question.UserQuestionAnswerBean;
import com.quavizo.btgame.utils.image.ImageLoader;

/**
 * 我玩过的游戏的一格：图标、游戏名、回答数；点击打开游戏详情。
 */
public class GameListWithAnswerHolder extends BaseRecyclerHolder<UserQuestionAnswerBean.GameInfoBean> {

    private ImageView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mTvAnswerCount;

    public GameListWithAnswerHolder(View itemView) {
        super(itemView);
        mIvGameIcon = (ImageView) itemView.findViewById(R.id.iv_game_icon);
        mTvGameName = (TextView) itemView.findViewById(R.id.tv_game_name);
        mTvAnswerCount = (TextView) itemView.findViewById(R.id.tv_answer_count);
    }

    @Override
    public void bind(UserQuestionAnswerBean.GameInfoBean item, int position) {
        ImageLoader.getInstance().loadImage(item.getGameicon(), mIvGameIcon);
        mTvGameName.setText(item.getGamename());
        mTvAnswerCount.setText(item.getAnswer_count() + "个回答");
        // The listener is replaced on each bind, so a recycled view opens the game it currently
        // shows.
        itemView.setOnClickListener(v -> {
            // The owning BaseFragment must be stored under the tag R.id.tag_first, and it is read
            // at tap time, not at bind time.
            BaseFragment fragment = (BaseFragment) itemView.getTag(R.id.tag_first);
            fragment.goGameDetail(item.getGameid(), "");
        });
    }
}
