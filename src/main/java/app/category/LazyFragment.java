package app.category;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base fragment that loads content lazily, only when the user first views a tab.
 * onVisibilityChanged reports when the fragment becomes visible or hidden.
 */
public abstract class LazyFragment extends Fragment {

    /**
     * Reset in onCreate, onDestroyView and onDestroy, so onLazyLoad runs at most once between resets.
     */
    public boolean needsLazyLoad = true;
    public boolean hasLoadedData = false;
    public View rootView;
    public boolean useCachedView = true;  // Always cache the view

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetLazyState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetLazyState();
    }

    public final void resetLazyState() {
        needsLazyLoad = true;
        hasLoadedData = false;
        rootView = null;
        useCachedView = true;  // Always cache
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetLazyState();
    }

    /**
     * Visibility changes before a view is cached are ignored here, and onViewCreated catches up
     * when getUserVisibleHint() is true. A hidden event fires only after a matching visible one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null) {
            if (needsLazyLoad && isVisibleToUser) {
                onLazyLoad();
                needsLazyLoad = false;
            }
            if (isVisibleToUser) {
                onVisibilityChanged(true);
                hasLoadedData = true;
            } else {
                if (hasLoadedData) {
                    hasLoadedData = false;
                    onVisibilityChanged(false);
                }
            }
        }
    }

    /**
     * Called once when this tab first becomes visible to the user.
     * Subclasses should load their data here.
     */
    public void onLazyLoad() {}

    /**
     * Called when the fragment becomes visible or hidden after the initial load.
     */
    public void onVisibilityChanged(boolean isVisible) {}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Cache the view on first call
        if (rootView == null) {
            // Only the first view is kept until resetLazyState clears rootView.
            rootView = view;

            // If fragment is already visible when view is created, trigger lazy load immediately
            if (getUserVisibleHint()) {
                if (needsLazyLoad) {
                    onLazyLoad();
                    needsLazyLoad = false;
                }
                onVisibilityChanged(true);
                hasLoadedData = true;
            }
        }

        // Pass the cached view to super while useCachedView is set
        super.onViewCreated(useCachedView ? rootView : view, savedInstanceState);
    }
}
