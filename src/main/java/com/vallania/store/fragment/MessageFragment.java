/*
 * Shows a static chat layout with no logic or listeners of its own.
 */
package com.vallania.store.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallania.store.R;

public class MessageFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated from the fragment's context with no parent, so the container
        // argument is ignored.
        return View.inflate(getContext(), R.layout.fragment_chat, null);
    }
}
