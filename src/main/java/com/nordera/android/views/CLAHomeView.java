/*
 * Shows a home screen of three images, a parallax background, a mound layer and a character,
 * loaded with Picasso from URLs that callers set. The image views are bound with ButterKnife on
 * attach and unbound on detach, and the parallax sensor is registered and unregistered at the same
 * points. Attaching and each URL setter all call setupView, which posts a reload of all three
 * images to the view's message queue.
 */
package com.nordera.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nordera.android.R;
import com.nvanbenschoten.motion.ParallaxImageView;
import com.squareup.picasso.Picasso;

public class CLAHomeView extends RelativeLayout {

    private Context mContext;

    /**
     * These fields are null until onAttachedToWindow binds them and again after unbind; setupView
     * checks for null because setters can run while the view is detached.
     */
    @BindView(R.id.Home_BackgroundImage)ParallaxImageView mBackgroundImage;
    @BindView(R.id.Home_BackgroundMoundImage)ImageView mBackgroundMoundImage;
    @BindView(R.id.Home_CharacterImage) ImageView mCharacterImage;

    String characterImageURL;
    String backgroundURL;
    String moundBackgroundURL;

    private Unbinder unbinder;

    public CLAHomeView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.view_student_home, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding happens here rather than in the constructor, so the image fields can be used
        // only between attach and detach.
        unbinder = ButterKnife.bind(this, this);

        mBackgroundImage.registerSensorManager();
        this.setupView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mBackgroundImage.unregisterSensorManager(false);
        unbinder.unbind();
    }

    private void setupView() {
        // Posting delays the loads until the queued runnable runs; each call requests all three
        // images again, not just the one whose URL changed.
        this.post(new Runnable() {
            @Override
            public void run() {
                // An exception from one load skips every load after it in this pass, so the order
                // below decides which images still load.
                try {
                    if (mBackgroundImage != null) {
                        Picasso.with(mContext)
                                .load(backgroundURL)
                                .fit()
                                .into(mBackgroundImage);
                    }

                    if (mBackgroundMoundImage != null) {
                        Picasso.with(mContext)
                                .load(moundBackgroundURL)
                                .fit()
                                .into(mBackgroundMoundImage);
                    }

                    if (mCharacterImage != null) {
                        Picasso.with(mContext)
                                .load(characterImageURL)
                                .fit()
                                .into(mCharacterImage);
                    }
                }
                // Catch an error caused by a missing url for any of images
                catch(IllegalArgumentException e) {}
            }
        });
    }

    /**
     * Each setter stores its URL and then reloads all three images through setupView.
     */
    public void setCharacterImageURL(String url) {
        this.characterImageURL = url;
        setupView();
    }

    public void setBackgroundURL(String url) {
        this.backgroundURL = url;
        setupView();
    }

    public void setMoundBackgroundURL(String url) {
        this.moundBackgroundURL = url;
        setupView();
    }
}
