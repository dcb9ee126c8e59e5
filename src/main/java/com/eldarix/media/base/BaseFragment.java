/*
 * Ties view binding to the view's lifetime and EventBus registration to the fragment's lifetime. A
 * fragment whose view is rebuilt therefore keeps a single registration while getting a fresh
 * binding each time.
 */
package com.eldarix.media.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** Tabs and pages: layoutId() is inflated and bound, the view model made, then initView, initData, initViewModel. */
public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment {

    protected VM viewModel;
    private Unbinder unbinder;

    protected abstract int layoutId();

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initViewModel();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(layoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is created before initView so that every hook can use viewModel. It is
        // null when no BaseViewModel type argument is found in the class chain.
        viewModel = ViewModels.create(this, this, requireActivity().getApplication());
        initView(view, savedInstanceState);
        initData();
        initViewModel();
        // EventBus.register throws for a class without @Subscribe methods. onViewCreated also runs
        // again each time the view is recreated while the fragment lives on, so both checks are
        // needed.
        if (ViewModels.hasSubscribers(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is cleared so a later onDestroyView does not unbind twice, which the binding
        // rejects with an exception.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because only fragments that have subscribers were registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
