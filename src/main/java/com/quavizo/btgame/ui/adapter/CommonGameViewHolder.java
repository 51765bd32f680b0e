/*
 * Binds one GameInfoBean into a row: icon, name, genre, an optional label, an optional discount,
 * and a click that opens the game detail. The adapter calls init with the activity and fragment
 * and sets game_type, then calls bind for each position. init must run before any click, because
 * the click listener calls into fragment. Subclasses share this binding and differ only by layout.
 */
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
import com.quavizo.btgame.utils.DisplayUtil;
import com.quavizo.btgame.utils.image.ImageLoader;

/**
 * 普通游戏条目（item_new_game_type_list_common_game）
 */
public class CommonGameViewHolder extends RecyclerView.ViewHolder {

    protected Activity activity;
    protected BaseFragment fragment;

    /** 条目在列表中的位置，由适配器在绑定时设置 */
    protected int itemPosition;
    /** 标签栏和折扣栏，子类可以隐藏 */
    protected View firstOptionalView;
    protected View secondOptionalView;
    /** 游戏名的最大宽度(dp) */
    protected int contentWidth = 200;
    /**
     * Read once from the item view's context in the constructor.
     */
    protected float density;

    /** 数据里没有 game_type 时用的游戏类型（适配器的） */
    String game_type;

    private ImageView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mTvGameType;
    private TextView mTvGameLabel;
    private TextView mTvGameDiscount;

    public CommonGameViewHolder(View itemView) {
        super(itemView);
        // Every layout used with this holder or a subclass must contain these ids, because bind
        // writes to each of these views.
        density = DisplayUtil.getDensity(itemView.getContext());
        mIvGameIcon = (ImageView) itemView.findViewById(R.id.gameIconIV);
        mTvGameName = (TextView) itemView.findViewById(R.id.tv_game_name);
        mTvGameType = (TextView) itemView.findViewById(R.id.tv_game_type);
        mTvGameLabel = (TextView) itemView.findViewById(R.id.tv_game_label);
        mTvGameDiscount = (TextView) itemView.findViewById(R.id.tv_game_discount);
        firstOptionalView = itemView.findViewById(R.id.ll_game_label);
        secondOptionalView = itemView.findViewById(R.id.ll_game_discount);
    }

    public void init(Activity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void bind(GameInfoBean gameInfoBean) {
        // A null item leaves the row showing whatever it was last bound to, since recycled rows
        // keep their old views.
        if (gameInfoBean == null) {
            return;
        }
        ImageLoader.getInstance().loadImage(gameInfoBean.getGameicon(), mIvGameIcon);
        // Set on every bind, so a subclass that changes contentWidth before binding gets its own
        // limit.
        mTvGameName.setMaxWidth((int) (contentWidth * density));
        mTvGameName.setText(gameInfoBean.getGamename());
        mTvGameType.setText(gameInfoBean.getGenre_name_str());

        mTvGameLabel.setText(gameInfoBean.getLabel());
        // An empty or null label hides the label view instead of leaving a blank badge.
        mTvGameLabel.setVisibility(TextUtils.isEmpty(gameInfoBean.getLabel()) ? View.GONE : View.VISIBLE);
        // e.g. a discount of "5.5" shows as "5.5折"; the text is set even when the next lines hide
        // it.
        mTvGameDiscount.setText(gameInfoBean.getDiscount() + "折");
        // Hidden when the discount is empty or null or when hide_discount_label is 1; any other
        // flag value shows it.
        boolean hideDiscount = TextUtils.isEmpty(gameInfoBean.getDiscount()) || gameInfoBean.getHide_discount_label() == 1;
        mTvGameDiscount.setVisibility(hideDiscount ? View.GONE : View.VISIBLE);

        // 打开游戏详情：用数据自带的游戏类型，没有时用列表的
        String type = TextUtils.isEmpty(gameInfoBean.getGame_type()) ? game_type : gameInfoBean.getGame_type();
        // The listener captures this bean and type and is replaced on every bind, so a recycled
        // row opens its current game.
        itemView.setOnClickListener(v -> fragment.goGameDetail(gameInfoBean.getGameid(), type));
    }
}
