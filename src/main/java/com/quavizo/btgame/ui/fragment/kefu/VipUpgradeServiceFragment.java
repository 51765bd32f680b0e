/*
 * Lets a logged-in user ask for the VIP upgrade service by submitting a QQ number and a WeChat ID,
 * but only after two prerequisites are met: the newcomer task set and real-name certification.
 * Each prerequisite is held in a boolean flag. The flag is written only through a setter, which
 * also updates that row's status text and arrow and attaches or removes the row's click handler.
 * Certification is first derived from the stored ID name and number. Task status comes from the
 * server when the screen binds and again after the task screen returns. A successful submit sets
 * RESULT_OK and pops this screen.
 */
package com.quavizo.btgame.ui.fragment.kefu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserDataManager;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.model.bean.innerbean.kefu.NewTaskFinishBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.ui.fragment.task.TaskInfoFragment;
import com.quavizo.btgame.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * @aboutContent: 升级VIP服务
 */
public class VipUpgradeServiceFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTvUsername;

    private LinearLayout mLlTaskNew;
    private TextView mTvTaskNewStatus;

    private EditText mEditWechatId;
    private EditText mEditQqNumber;

    private LinearLayout mLlTaskRealName;
    private TextView mTvRealNameSetting;

    private Button mBtnSubmit;

    /**
     * Request codes for the two child screens. onFragmentResult uses them to tell which child
     * returned, so the two values must stay distinct.
     */
    private final int ACTION_CERTIFICATION = 1;
    private final int ACTION_TASK_NEWLY = 2;

    /**
     * Starts false and is set only from the server response, so submit is refused until that
     * response reports all tasks finished.
     */
    private boolean newTaskFinished = false;
    private boolean certificationFinished = false;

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
        setImmersiveStatusBar(true);
        initActionBackBarAndTitle("升级VIP服务");
        // initViews must run before initData: it looks up the status views, and both
        // setCertificationFinished and the server callback write to them.
        initViews();
        initData();
    }

    private void initData() {
        getVipKefuInfo();
    }

    private void initViews() {
        mTvUsername = (TextView) findViewById(R.id.tv_username);
        mLlTaskNew = (LinearLayout) findViewById(R.id.ll_task_new);
        mTvTaskNewStatus = (TextView) findViewById(R.id.tv_task_new_status);

        mEditWechatId = (EditText) findViewById(R.id.edit_wechat_id);
        mEditQqNumber = (EditText) findViewById(R.id.edit_qq_number);

        mLlTaskRealName = (LinearLayout) findViewById(R.id.ll_task_real_name);
        mTvRealNameSetting = (TextView) findViewById(R.id.tv_real_name_setting);

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);

        mBtnSubmit.setOnClickListener(this);

        // When nobody is logged in, the certification flag stays false, the row gets no click
        // handler and its text stays as laid out.
        if (UserDataManager.getInstance().isLoggedIn()) {
            UserInfoBean userInfoBean = UserDataManager.getInstance().getUserInfo();
            mTvUsername.setText(userInfoBean.getUsername());

            String sfzname = userInfoBean.getSfzname();
            String sfzid = userInfoBean.getSfzid();
            // Both the ID name and the ID number must be non-empty. If either is null or blank,
            // the user is sent to set it.
            boolean finished = !TextUtils.isEmpty(sfzname) && !TextUtils.isEmpty(sfzid);
            setCertificationFinished(finished);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_vipupgrade;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Checks run in order: both flags, then QQ, then WeChat. An empty field is
                // reported by showing that field's own hint as the toast.
                if (newTaskFinished && certificationFinished) {
                    String qq = mEditQqNumber.getText().toString().trim();
                    if (TextUtils.isEmpty(qq)) {
                        ToastUtil.show(mEditQqNumber.getHint());
                    } else {
                        String weixin = mEditWechatId.getText().toString().trim();
                        if (TextUtils.isEmpty(weixin)) {
                            ToastUtil.show(mEditWechatId.getHint());
                        } else {
                            vipUpgradeService(qq, weixin);
                        }
                    }
                } else {
                    ToastUtil.show("以上信息未完成，请完成后提交哦！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. That is the same code this screen sends on success; any
        // other code leaves both flags unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A returning certification screen counts as completion without re-reading the
                // stored user info.
                case ACTION_CERTIFICATION: {//认证
                    setCertificationFinished(true);
                }
                break;
                case ACTION_TASK_NEWLY: {
                    // The task screen's result triggers a server refresh rather than setting the
                    // flag here, because only the server response says whether every task is done.
                    getVipKefuInfo();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * When finished, the trailing arrow is removed, padding drops to 0 and the listener is
     * cleared, so the row no longer opens the task screen. When unfinished, the arrow shows with
     * 6px padding and a tap opens the task screen.
     */
    private void setAllNewTaskFinished(boolean allTaskFinished) {
        this.newTaskFinished = allTaskFinished;
        mTvTaskNewStatus.setText(allTaskFinished ? "已完成" : "去完成");
        mTvTaskNewStatus.setCompoundDrawablePadding(allTaskFinished ? 0 : 6);
        mTvTaskNewStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, allTaskFinished ? null : _mActivity.getResources().getDrawable(R.mipmap.ic_task_arrow_more), null);

        View.OnClickListener listener = allTaskFinished ? null : this::onNewTaskClick;

        mLlTaskNew.setOnClickListener(listener);
    }

    final void onNewTaskClick(View v) {
        // The child's result comes back to onFragmentResult under ACTION_TASK_NEWLY.
        startForResult(TaskInfoFragment.newInstance(1), ACTION_TASK_NEWLY);
    }

    private void setCertificationFinished(boolean finished) {
        this.certificationFinished = finished;
        mTvRealNameSetting.setText(finished ? "已设置" : "去设置");
        mTvRealNameSetting.setCompoundDrawablePadding(finished ? 0 : 6);
        mTvRealNameSetting.setCompoundDrawablesWithIntrinsicBounds(null, null, finished ? null : _mActivity.getResources().getDrawable(R.mipmap.ic_task_arrow_more), null);

        View.OnClickListener listener = finished ? null : this::onCertificationClick;

        mLlTaskRealName.setOnClickListener(listener);
    }

    final void onCertificationClick(View v) {
        // When not logged in, the tap does nothing. Otherwise the currently stored name and ID
        // number are passed to the certification screen.
        if (UserDataManager.getInstance().isLoggedIn()) {
            UserInfoBean userInfoBean = UserDataManager.getInstance().getUserInfo();
            CertificationFragment certificationFragment = CertificationFragment.newInstance(userInfoBean.getSfzname(), userInfoBean.getSfzid());
            startForResult(certificationFragment, ACTION_CERTIFICATION);
        }
    }

    /**
     * 获取VIP客服信息
     */
    private void getVipKefuInfo() {
        ApiClient.getInstance().getVipKefuInfo(this, new DataCallback() {
            @Override
            public void onData(String data) {
                // A null parse result is ignored. An OK state with null data leaves the flag as it
                // was. A non-OK state shows the server message.
                Type type = new TypeToken<BaseBean<NewTaskFinishBean>>() {
                }.getType();
                BaseBean<NewTaskFinishBean> baseBean = new Gson().fromJson(data, type);
                if (baseBean != null) {
                    if (baseBean.isStateOK()) {
                        if (baseBean.getData() != null) {
                            setAllNewTaskFinished(baseBean.getData().isAllTaskFinished());
                        }
                    } else {
                        ToastUtil.show(baseBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 客服对接-Vip升级对接接口
     */
    private void vipUpgradeService(String qq, String weixin) {
        // The TreeMap keeps the parameters ordered by key, so "qq" always precedes "weixin".
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("qq", qq);
        paramsMap.put("weixin", weixin);

        ApiClient.getInstance().vipUpgradeService(this, paramsMap, new DataCallback() {
            @Override
            public void onData(String data) {
                // Parsed as a raw BaseBean because only the state and message are read.
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                BaseBean baseBean = new Gson().fromJson(data, type);
                if (baseBean != null) {
                    if (baseBean.isStateOK()) {
                        ToastUtil.show("成功升级VIP服务！");
                        // The result is set before pop() so the caller's onFragmentResult receives
                        // RESULT_OK.
                        setFragmentResult(Activity.RESULT_OK, null);
                        pop();
                    } else {
                        ToastUtil.show(baseBean.getMsg());
                    }
                }
            }
        });
    }
}
