/*
 * Base for fragments with an optional progressContainer loading overlay. showLoading makes it
 * visible at once; hideLoading fades it out on the UI thread and sets it GONE when the animation
 * ends. Every step checks for null, so layouts without the container skip both.
 */
package com.nordera.android.fragments;

import android.app.Fragment;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import butterknife.BindView;

import me.zhanghai.android.materialprogressbar.R;

public abstract class BaseFragment extends Fragment {
    /**
     * Bound through the app's fully qualified R, because the unqualified R in this file is the
     * progress-bar library's, which also supplies the fade-out animation.
     */
    @Nullable
    @BindView(com.nordera.android.R.id.progressContainer)
    FrameLayout progressContainer;

    /**
     * Sets visibility directly, so callers must be on the UI thread.
     */
    public void showLoading() {
        if(progressContainer!=null)
            progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * getActivity() is dereferenced, so it must be called while attached. The null check is
     * repeated inside the Runnable and the listener because the view can be unbound in between.
     */
    public void hideLoading() {
        if(progressContainer!=null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_out);
                    outAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if(progressContainer!=null)
                                progressContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    if(progressContainer!=null)
                        progressContainer.startAnimation(outAnimation);
                }
            });
    }
}
