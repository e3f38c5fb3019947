/*
 * Displays one web page in a fragment. newInstance stores the address in the arguments Bundle,
 * onCreateView inflates the layout, binds the WebView and loads that address, and onDestroyView
 * releases the bindings.
 */
package com.nordera.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nordera.android.R;

/**
 * Shows the page at the "url" argument in a WebView.
 */
public class BrowserFragment extends BaseFragment {

    @BindView(R.id.web_view)
    WebView webView;

    private Unbinder unbinder;

    /**
     * The address goes into the arguments rather than a field because the platform restores
     * arguments when it recreates the fragment.
     */
    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        // webView stays null until this bind, so it must come before any use of the WebView below.
        unbinder = ButterKnife.bind(this, view);

        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Assumes creation through newInstance; a fragment built any other way has null arguments
        // and fails here.
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
