/*
 * Type 2 rows: same binding as CommonGameViewHolder, with the large-image layout.
 */
package com.quavizo.btgame.ui.adapter;

import android.view.View;

/**
 * 大图推荐条目（item_new_game_type_figure_push）：大图下面是名称、类型、标签和折扣
 */
public class FigurePushViewHolder extends CommonGameViewHolder {

    public FigurePushViewHolder(View itemView) {
        super(itemView);
    }
}
