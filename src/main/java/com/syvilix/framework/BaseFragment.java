/*
 * Loads a fragment's content lazily. onLazyLoad runs once per created view, and only while the
 * view exists and the user-visible hint is true. View creation, onResume and the hint turning true
 * all lead to the same check, because a ViewPager may set the hint before or after the view
 * exists. onDestroyView clears both flags, so a rebuilt view loads again. The hint turning false
 * calls unVisible only while a view exists.
 */
package com.syvilix.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of every fragment: inflates setLayoutResouceId(), calls initData(arguments) and
 * setView(view) once the view exists; onLazyLoad() the first time the fragment is visible to the
 * user (ViewPager user-visible hint), unVisible() when it is hidden again.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected Context appContext;

    private boolean isViewCreated = false;
    private boolean isLoaded = false;

    protected abstract int setLayoutResouceId();

    protected abstract void initData(Bundle arguments);

    public abstract void setView(View view);

    protected abstract void onLazyLoad();

    public abstract void unVisible();

    protected abstract void LoadOnlyOnceData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // The application context outlives the activity and is kept for subclasses; mActivity
        // serves the startActivity helpers.
        appContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(setLayoutResouceId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(getArguments());
        setView(view);
        // The flag is set after setView, so onLazyLoad never runs before the subclass has bound
        // its views.
        isViewCreated = true;
        lazyLoadIfVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoadIfVisible();
        } else if (isViewCreated) {
            unVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isLoaded = false;
    }

    private void lazyLoadIfVisible() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            // The flag is set before the call, so a check reached again during onLazyLoad does not
            // load twice.
            isLoaded = true;
            onLazyLoad();
        }
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(mActivity, clz));
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(mActivity, clz);
        if (bundle != null) {
            intent.putExtras(BaseActivity.copy(bundle));
        }
        startActivity(intent);
    }
}
