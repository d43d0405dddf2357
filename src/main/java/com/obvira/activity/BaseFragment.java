package com.obvira.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvira.constant.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the fragments: the view is inflated from getLayoutResId and bound, arguments go to
 * onGetBundle, then initFragment and initListener run once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    /** The hosting screen, set on attach. */
    protected BaseActivity activity;
    /** Width of the screen in pixels. */
    protected int screenWidth;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Some fragments fill their views from the arguments, so the views are bound first.
        if (getArguments() != null) {
            onGetBundle(getArguments());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Events may touch the views, so they are received only while the view exists.
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        initFragment(savedInstanceState);
        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public abstract int getLayoutResId();

    public void initFragment(Bundle savedInstanceState) {
    }

    public void initListener() {
    }

    protected void onGetBundle(Bundle bundle) {
    }

    protected boolean isBindEventBusHere() {
        return false;
    }

    protected void onEventComing(EventCenter eventCenter) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComing(eventCenter);
        }
    }

    /**
     * Requests run on the io scheduler and deliver on the main thread. The result is a raw
     * transformer, as callers apply it to plain and JsonResult observables alike.
     */
    public <T> Observable.Transformer applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public void showMessage(String msg) {
        if (activity != null) {
            activity.showMessage(msg);
        }
    }

    public void startActivity(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityBottomToTop(Bundle bundle, Class<?> cls) {
        if (activity != null) {
            activity.startActivityBottomToTop(bundle, cls);
        }
    }

    /** Closes the hosting screen. */
    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
