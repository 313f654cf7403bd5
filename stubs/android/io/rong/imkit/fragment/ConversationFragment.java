package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

/**
 * Stand-in for the chat SDK's conversation screen: the messages of the conversation in its uri.
 */
public class ConversationFragment extends Fragment {
    /** Kept in the arguments, so a fragment that its activity restores still knows it. */
    public void setUri(Uri uri) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("uri", uri);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getArguments().getParcelable("uri");
        List<String> texts = new ArrayList<>();
        for (Message message : RongIM.getInstance().getMessages(uri.getQueryParameter("targetId"))) {
            texts.add(message.getText());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
        return listView;
    }
}
