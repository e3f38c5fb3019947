/*
 * Shows a BrowserFragment for the "url" extra under the "title" extra; a missing extra leaves
 * null, which is passed on unchanged. Back and home close with the left slide.
 */
package com.nordera.android.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.nordera.android.R;
import com.nordera.android.fragments.BrowserFragment;

public class BrowserActivity extends BaseActivity {
    private String mUrl;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_view);

        // Each key is read only if present, so one extra can be given without the other.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            if(extras.containsKey("url")){
                mUrl = getIntent().getExtras().getString("url");
            }

            if(extras.containsKey("title")){
                mTitle = getIntent().getExtras().getString("title");
            }
        }

        setupView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivityCloseFromLeftAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass call finishes the activity; this call adds the left close transition.
        finishActivityCloseFromLeftAnimation();
    }

    private void setupView() {
        setToolbarTitle(mTitle);
        setupAndShowFragment();
    }

    private void setupAndShowFragment() {
        BrowserFragment fragment = BrowserFragment.newInstance(mUrl);
        showFragment(fragment);
    }
}
