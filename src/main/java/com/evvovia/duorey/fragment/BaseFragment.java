package com.evvovia.duorey.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.evvovia.duorey.common.ViewInjector;

/**
 * Base of every fragment: keeps its host under the names the fragments read, binds the
 * @BindView fields once the view is created and tracks the lifecycle flags. A DialogFragment
 * shows as a dialog only when it is not added into a container.
 */
public class BaseFragment extends DialogFragment {
    protected Activity activity;
    protected Context context;
    protected Context activityContext;
    protected Context tabContext;
    protected volatile boolean destroyed;
    protected volatile boolean detached;
    protected volatile boolean viewDestroyed;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        context = activity;
        activityContext = activity;
        tabContext = activity;
        detached = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        ViewInjector.injectViews(this, view);
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        detached = true;
        super.onDetach();
    }
}
