package com.velvatro.yilusfc.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 懒加载基类：布局由 getLayout() 给出，lazyLoad() 在页面每次显示时执行。
 * A pager page is shown when the pager makes it the current page (setUserVisibleHint(true)) or
 * when its view is created while it is the current page; either way the view and the host
 * activity's views are ready. A fragment outside a pager counts as shown when its view is
 * created. Returning to the activity (onResume) does not count; pages refresh there themselves.
 */
public abstract class LazyLoadFragment extends RxFragment {
    /** True from onActivityCreated to onDestroyView. */
    private boolean isViewReady;

    /** @return the page's layout resource id */
    protected abstract int getLayout();

    /** Binds the views and loads the page; runs each time the page is shown. */
    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewReady = true;
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewReady) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewReady = false;
    }

    /** Looks the id up in this page's view. */
    protected <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }
}
