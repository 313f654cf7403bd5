/*
 * Maps a tab index to a new order fragment: 0 to AllIndent, 1 to OkIndent, 2 to RefundIndent; any
 * other index returns null.
 */
package com.vallania.store.fragment.Indent;

public class FragmentFactory {

    public static BaseFragment CreatFragment(int currentItem) {
        BaseFragment fragment = null;
        switch (currentItem) {
            case 0:
                fragment = new AllIndent();
                break;
            case 1:
                fragment = new OkIndent();
                break;
            case 2:
                fragment = new RefundIndent();
                break;
        }
        return fragment;
    }
}
