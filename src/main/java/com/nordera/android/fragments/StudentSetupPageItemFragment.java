/*
 * Shows a single StudentSetupPageItem: an image loaded with Picasso, a title, a body text and up
 * to three stat pills (hp, ap, xp). Each pill and the body text are shown only when their value is
 * non-empty. newInstance puts the page into the arguments, and onActivityCreated reads it from the
 * saved state when there is one, otherwise from the arguments. onSaveInstanceState writes the page
 * back, so it survives the fragment being recreated.
 */
package com.nordera.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nordera.android.R;
import com.nordera.android.models.StudentSetupPageItem;
import com.nordera.android.views.widgets.CLATextView;
import com.nordera.android.views.widgets.CropTopImageView;
import com.squareup.picasso.Picasso;

public final class StudentSetupPageItemFragment extends BaseFragment {

    @BindView(R.id.page_image)
    CropTopImageView pageImage;

    @BindView(R.id.page_title)
    TextView pageTitle;

    @BindView(R.id.hp_pill_container)
    FrameLayout hpPillContainer;

    @BindView(R.id.hp_pill_value)
    CLATextView hpPillValue;

    @BindView(R.id.ap_pill_container)
    FrameLayout apPillContainer;

    @BindView(R.id.ap_pill_value)
    CLATextView apPillValue;

    @BindView(R.id.xp_pill_container)
    FrameLayout xpPillContainer;

    @BindView(R.id.xp_pill_value)
    CLATextView xpPillValue;

    @BindView(R.id.page_text)
    TextView pageText;

    private Unbinder unbinder;
    private StudentSetupPageItem page;

    /**
     * Creating the fragment any other way leaves getArguments() null, and onActivityCreated then
     * throws NullPointerException.
     */
    public static StudentSetupPageItemFragment newInstance(StudentSetupPageItem page) {
        StudentSetupPageItemFragment fragment = new StudentSetupPageItemFragment();

        Bundle args = new Bundle();
        args.putParcelable("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_page_item, null);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Check if we have previous page state on rotate or navigate or newly inflated page.
        if (savedInstanceState != null) {
            // The saved copy takes precedence over the original arguments.
            page = savedInstanceState.getParcelable("page");
        } else {
            page = getArguments().getParcelable("page");
        }

        setupView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Bug 19917 - Setting a dummy value on the bundle forces the bundle 'not null'.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);

        // The page is added after super, so it is stored alongside the state saved by the base
        // class.
        outState.putParcelable("page", page);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    private void setupView() {

        // With a null page the views keep whatever the layout inflated.
        if (page != null) {

            // An empty or null URL skips the load, and the image view keeps whatever it already
            // shows.
            if (!TextUtils.isEmpty(page.getImageUrl())) {
                Picasso.with(getActivity())
                        .load(page.getImageUrl())
                        .into(pageImage);
            }

            // An empty title leaves the text from the layout in place rather than clearing it.
            if (!TextUtils.isEmpty(page.getTitle())) {
                pageTitle.setText(page.getTitle());
            }

            setupStatPills();

            if (!TextUtils.isEmpty(page.getText())) {
                pageText.setText(page.getText());
                pageText.setVisibility(View.VISIBLE);
            } else {
                pageText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires page to be non-null, which setupView checks before calling this. Example: hp "10",
     * ap "" and xp null shows only the hp pill and hides the ap and xp containers.
     */
    private void setupStatPills() {

        // Only show stat pills that have values
        if (!TextUtils.isEmpty(page.getHpPillValue())) {
            hpPillValue.setText(page.getHpPillValue());
            hpPillContainer.setVisibility(View.VISIBLE);
        } else {
            hpPillContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(page.getApPillValue())) {
            apPillValue.setText(page.getApPillValue());
            apPillContainer.setVisibility(View.VISIBLE);
        } else {
            apPillContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(page.getXpPillValue())) {
            xpPillValue.setText(page.getXpPillValue());
            xpPillContainer.setVisibility(View.VISIBLE);
        } else {
            xpPillContainer.setVisibility(View.GONE);
        }
    }
}
