/*
 * Base for pages shown inside activities. It wraps each page's layout in a shared frame with a
 * title bar, tracks the host activity, and passes loading dialogs to the host when that host is a
 * BaseActivity. Navigation goes through start, which uses FragmentHolderActivity, and through pop.
 * pop first hands any result set by setFragmentResult to the fragment that called startForResult,
 * then leaves the back stack or finishes the activity. AppJumpAction and onBannerItemClick turn
 * slider data into a game detail page or a browser page, and Rx subscriptions added here are
 * cleared in onDestroy.
 */
package com.quavizo.btgame.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavizo.btgame.R;
import com.quavizo.btgame.model.UserDataManager;
import com.quavizo.btgame.model.bean.SliderInfoBean;
import com.quavizo.btgame.ui.activity.BrowserActivity;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.fragment.GameDetailFragment;
import com.quavizo.btgame.utils.DisplayUtil;
import com.quavizo.btgame.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    protected FragmentActivity _mActivity;
    protected Context mContext;
    protected float density;

    private View mRootView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private boolean mHasTitleBar;
    private int mResultCode;
    private Bundle mResultData;

    protected abstract String getBaseFragmentTag();

    public abstract BasePresenter getPresenter();

    public abstract void bindView(Bundle savedInstanceState);

    public abstract int getContentLayout();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; loading, start and pop all rely on
        // _mActivity.
        _mActivity = (FragmentActivity) context;
        mContext = context;
        // Density is read once here for subclasses to use.
        density = DisplayUtil.getDensity(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 标题栏在外层布局中，页面内容放在 fl_content 里
        mRootView = inflater.inflate(R.layout.fragment_base, container, false);
        // The content layout is inflated straight into fl_content with attachToRoot true, so
        // findViewById searches both the frame and the page's own views.
        inflater.inflate(getContentLayout(), (ViewGroup) mRootView.findViewById(R.id.fl_content), true);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView runs after the view exists, so findViewById already works inside it.
        bindView(savedInstanceState);
    }

    public View findViewById(int id) {
        // Call this only after onCreateView has set mRootView, which is null before then.
        return mRootView.findViewById(id);
    }

    protected void initActionBackBarAndTitle(String title) {
        // Setting the flag first lets showToolbar and hideToolbar act; both leave pages that never
        // call this method alone.
        mHasTitleBar = true;
        showToolbar();
        ((TextView) findViewById(R.id.tv_title_name)).setText(title);
        // The back button goes through pop, so it delivers results and handles the back stack the
        // same way a close from code does.
        findViewById(R.id.tv_title_back).setOnClickListener(v -> pop());
    }

    /**
     * 列表向下滑动时收起标题栏，向上滑动时再显示（只对有标题栏的页面）
     */
    protected void hideToolbar() {
        if (mHasTitleBar) {
            findViewById(R.id.ll_title_bar).setVisibility(View.GONE);
        }
    }

    protected void showToolbar() {
        if (mHasTitleBar) {
            findViewById(R.id.ll_title_bar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表头部（含搜索框）滑出屏幕后显示搜索按钮（连同盖在它上面的文字）
     */
    protected void actionSearchView(LinearLayoutManager layoutManager, View searchView) {
        ((View) searchView.getParent()).setVisibility(layoutManager.findFirstVisibleItemPosition() > 1 ? View.VISIBLE : View.GONE);
    }

    protected void setImmersiveStatusBar(boolean immersive) {
        // Passing false changes nothing; it does not restore any earlier color.
        if (immersive) {
            setStatusBarNoLimit(ContextCompat.getColor(_mActivity, R.color.colorPrimary));
        }
    }

    protected void setStatusBarNoLimit(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            // OR-ing 0xFF000000 forces full alpha, so a translucent 0x80336699 becomes 0xFF336699;
            // setStatusBarColor exists only from API 21, hence the version check.
            _mActivity.getWindow().setStatusBarColor(0xFF000000 | color);
        }
    }

    public void loading() {
        loading("加载中...");
    }

    public void loading(String msg) {
        // On a host that is not a BaseActivity, no dialog is shown.
        if (_mActivity instanceof BaseActivity) {
            ((BaseActivity) _mActivity).loading(msg);
        }
    }

    public void loadingComplete() {
        if (_mActivity instanceof BaseActivity) {
            ((BaseActivity) _mActivity).loadingComplete();
        }
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public boolean checkLogin() {
        // Shows a toast when logged out, so callers only need to return on false.
        if (UserDataManager.getInstance().isLoggedIn()) {
            return true;
        }
        ToastUtil.show("请先登录");
        return false;
    }

    /**
     * 在 FragmentHolderActivity 中打开页面：已在其中时压入它的返回栈，否则新开一个
     */
    public void start(Fragment fragment) {
        // Inside FragmentHolderActivity the page is pushed; from any other host a new holder
        // activity is opened.
        if (_mActivity instanceof FragmentHolderActivity) {
            ((FragmentHolderActivity) _mActivity).push(fragment);
        } else {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, fragment);
        }
    }

    public void startForResult(Fragment fragment, int requestCode) {
        // The requesting fragment becomes the target, so pop later calls its onFragmentResult with
        // this requestCode.
        fragment.setTargetFragment(this, requestCode);
        start(fragment);
    }

    public void setFragmentResult(int resultCode, Bundle data) {
        // Stored until pop; if it is never set, pop reports resultCode 0 and null data.
        mResultCode = resultCode;
        mResultData = data;
    }

    /**
     * 关闭当前页面，并把结果交给打开它的页面
     */
    public void pop() {
        Fragment target = getTargetFragment();
        // Only a BaseFragment target is told the result, and it is told before the page closes.
        if (target instanceof BaseFragment) {
            ((BaseFragment) target).onFragmentResult(getTargetRequestCode(), mResultCode, mResultData);
        }
        FragmentManager fragmentManager = getFragmentManager();
        // If back-stack entries exist, one is popped; otherwise the whole activity is finished.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            _mActivity.finish();
        }
    }

    /**
     * Empty by default; override it to receive results from pages opened with startForResult.
     */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void goGameDetail(String gameid, String game_type) {
        start(GameDetailFragment.newInstance(gameid, game_type));
    }

    /**
     * 跳转：有 gameid 打开游戏详情，否则有 url 打开浏览器
     */
    public void AppJumpAction(SliderInfoBean bean) {
        // A null bean does nothing.
        if (bean == null) {
            return;
        }
        // gameid takes priority over url, and a bean with neither does nothing.
        if (!TextUtils.isEmpty(bean.getGameid())) {
            goGameDetail(bean.getGameid(), bean.getGame_type());
        } else if (!TextUtils.isEmpty(bean.getUrl())) {
            BrowserActivity.start(_mActivity, bean.getUrl(), false, bean.getTitle(), null);
        }
    }

    public void onBannerItemClick(SliderInfoBean slider, String game_type) {
        // The bean's own game_type is kept; only an empty one takes the caller's value, and the
        // bean is changed in place.
        if (TextUtils.isEmpty(slider.getGame_type())) {
            slider.setGame_type(game_type);
        }
        AppJumpAction(slider);
    }

    public void showBindPhoneDialogTips() {
        new AlertDialog.Builder(_mActivity)
                .setMessage("请先绑定手机号")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Empty hook for subclasses that offer search.
     */
    protected void search() {
    }

    @Override
    public void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }
}
