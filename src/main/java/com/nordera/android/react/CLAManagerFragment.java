package com.nordera.android.react;

/**
 * Interface used for fragments attached to a {@link CLAFragmentManager}.
 */
public interface CLAManagerFragment {

    void setReactManager(CLAFragmentManager manager);

}
