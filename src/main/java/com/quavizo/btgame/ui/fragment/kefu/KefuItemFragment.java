/*
 * Shows the questions and answers of one help category, with each row holding an item's title and
 * content on two lines. newInstance copies the items into an ArrayList so the Bundle can hold them
 * as a Serializable, and it also passes the title and the row to highlight. bindView rebuilds the
 * text rows and uses single-choice mode with an activated layout. It checks and scrolls to the
 * given row only when that row is in range.
 */
package com.quavizo.btgame.ui.fragment.kefu;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.bean.KefuItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助详情：一个分类下的问题与解答；从九宫格点进来时，被点的那一条选中并滚到可见处。
 */
public class KefuItemFragment extends BaseFragment {

    private ListView mListView;

    public static KefuItemFragment newInstance(String title, int pos, List<KefuItemBean.ItemsBean> items) {
        KefuItemFragment fragment = new KefuItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("pos", pos);
        // A null list is stored as an empty one, so bindView can loop over it without a null
        // check.
        bundle.putSerializable("items", items == null ? new ArrayList<>() : new ArrayList<>(items));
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
    @SuppressWarnings("unchecked")
    public void bindView(Bundle savedInstanceState) {
        Bundle args = getArguments();
        initActionBackBarAndTitle(args.getString("title"));
        // Defaults to -1, which the range check below treats as no selection.
        int pos = args.getInt("pos", -1);
        List<KefuItemBean.ItemsBean> items = (List<KefuItemBean.ItemsBean>) args.getSerializable("items");

        List<String> lines = new ArrayList<>();
        for (KefuItemBean.ItemsBean item : items) {
            lines.add(item.getTitle1() + "\n" + item.getContent());
        }
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(_mActivity, android.R.layout.simple_list_item_activated_1, lines));
        if (pos >= 0 && pos < lines.size()) {
            mListView.setItemChecked(pos, true);
            mListView.setSelection(pos);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_simple_list;
    }
}
