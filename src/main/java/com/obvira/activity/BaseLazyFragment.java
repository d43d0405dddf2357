/*
 * Calls onFistVisible once the fragment is both visible to the user and has had its view created,
 * then disarms until onCreateView runs again. setUserVisibleHint tracks visibility and makes the
 * check itself; initFragment repeats the check, so a visible hint that came before the view
 * existed still fires once initFragment runs.
 */
package com.obvira.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment
 */

public abstract class BaseLazyFragment extends BaseFragment {


    protected boolean isVisible;

    /**
     * 标志位，标志已经初始化完成，是否已经在界面上显示
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            // 如果View已经初始化完毕，并且从不可见状态变为可见状态,调用可见看方法
            if (isVisible && isPrepared) {
                onFistVisible();
                // Clearing the flag here stops later hint changes from firing again.
                isPrepared = false;// 变只有一次
            }
        } else {
            isVisible = false;
        }
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        // 添加第一次界面刷新处理
        if (isVisible && isPrepared) {
            onFistVisible();
            isPrepared = false;// 变只有一次
        }
    }

    public abstract void onFistVisible();
}
