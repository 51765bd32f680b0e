/*
 * Collection rows (type 5) reuse CommonGameViewHolder's binding unchanged; only the inflated
 * layout differs.
 */
package com.quavizo.btgame.ui.adapter;

import android.view.View;

/**
 * 合集条目（item_new_game_type_collection）
 */
public class CollectionViewHolder extends CommonGameViewHolder {

    public CollectionViewHolder(View itemView) {
        super(itemView);
    }
}
