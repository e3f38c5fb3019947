// Stand-in for nvanbenschoten Motion 1.x (not served): a plain ImageView; no sensor is listened to, so the image
// is never shifted and there is no translation to reset.
package com.nvanbenschoten.motion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView {
    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerSensorManager() {
    }

    public void unregisterSensorManager(boolean resetTranslation) {
    }
}
