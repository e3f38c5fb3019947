/*
 * Empty abstract base that subclasses of the platform Fragment can extend; it adds no members.
 */
package com.nordera.android.fragments;

import android.app.Fragment;

public abstract class BaseFadingFragment extends Fragment {
}
