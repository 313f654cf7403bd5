/*
 * An empty support-library Fragment subclass that the tab fragments here extend.
 */
package com.vallania.store.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
