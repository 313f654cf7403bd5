/*
 * Lists the customers who have written, each named from their user info or else their id; a tap
 * opens that customer's private conversation through a rong URI.
 */
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the chat SDK's conversation list: a row per customer who wrote, named from the
 * user-info cache or provider; a tap opens rong://package/conversation/private.
 */
public class ConversationListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> targetIds = RongIM.getInstance().getConversationTargetIds();
        final List<String> names = new ArrayList<>();
        for (String targetId : targetIds) {
            UserInfo userInfo = RongIM.getInstance().getUserInfo(targetId);
            names.add(userInfo == null ? targetId : userInfo.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse("rong://" + getContext().getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation").appendPath("private")
                        .appendQueryParameter("targetId", targetIds.get(position))
                        .appendQueryParameter("title", names.get(position)).build();
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        return listView;
    }
}
