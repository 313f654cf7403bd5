/*
 * Maps a tab index to a new goods fragment: 0 to GoodsManager, 1 to OutLineGoods, 2 to
 * OnLineGoods. Any other index leaves the result null, and each call creates a new instance.
 */
package com.vallania.store.fragment.goodsinfo.fragment;

import com.vallania.store.fragment.goodsinfo.BaseFragment;

public class FragmentFactory {

    public static BaseFragment CreatFragmentGoods(int currentItem) {
        BaseFragment fragment = null;
        switch (currentItem) {
            case 0:
                fragment = new GoodsManager();
                break;
            case 1:
                fragment = new OutLineGoods();
                break;
            case 2:
                fragment = new OnLineGoods();
                break;
        }
        return fragment;
    }
}
