/*
 * Empty support Fragment that the goods factory uses as its return type.
 */
package com.vallania.store.fragment.goodsinfo;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
