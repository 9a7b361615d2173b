/*
 * Base for fragments whose host must be a BaseActivity. onAttach stores the host, and onCreateView
 * inflates the layout from getContentViewId, binds ButterKnife views and only then calls
 * initAllMembersData, so subclasses see bound views. mDestroy is true between onDestroyView and
 * the next onCreateView. The title bar is built lazily per view. Bindings and the title bar are
 * released in onDestroy.
 */
package com.quavidex.elfstorm.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavidex.baselibrary.utils.TitleBarImpl;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.common.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {
    protected View mViewRoot;
    protected BaseActivity mBaseActivity;
    protected Context mContext;
    private Unbinder mUnbinder;
    private TitleBarImpl titleBarUtil;

    protected boolean mDestroy = false;
    protected boolean isVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not a BaseActivity.
        mBaseActivity = (BaseActivity) context;
        mContext = mBaseActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(getContentViewId(), container, false);
        // A new view: its own title bar, and the view is live again.
        titleBarUtil = null;
        mDestroy = false;
        // Binding must precede initAllMembersData, or subclass view fields would still be null
        // there.
        mUnbinder = ButterKnife.bind(this, mViewRoot);
        initAllMembersData(savedInstanceState);
        return mViewRoot;
    }


    /**
     * Builds the title bar once per view and reuses it; it needs mViewRoot, so call it only after
     * onCreateView.
     */
    public TitleBar getTopTitleBar() {
        if (titleBarUtil == null) {
            titleBarUtil = new TitleBarImpl(mBaseActivity, mViewRoot);
        }
        return titleBarUtil.getTopTitleBar();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set when the view goes away; onCreateView clears it again.
        this.mDestroy = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible changes only through this callback and copies the stored hint.
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onDestroy() {
        // Both null checks cover a fragment destroyed before any view was created or the title bar
        // was requested.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if (null != titleBarUtil) {
            titleBarUtil.onDestroy();
            titleBarUtil = null;
        }
        super.onDestroy();

    }

    /**
     * 获取布局ID
     */
    public abstract int getContentViewId();

    /**
     * 填充界面数据
     *
     * @param savedInstanceState
     */
    protected abstract void initAllMembersData(Bundle savedInstanceState);
}
