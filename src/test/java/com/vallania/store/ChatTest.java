/*
 * Drives the chat path from the main screen: an incoming text message makes the unread dot
 * visible, and tapping the messages row hides it and opens the conversation list. Opening the
 * first customer there shows their conversation, which keeps its message through recreation and
 * finishes on back.
 */
package com.vallania.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.vallania.store.activity.ConversationActivity;
import com.vallania.store.activity.MainActivity;
import com.vallania.store.activity.SubConversationListActivtiy;

import org.junit.Test;

import io.rong.imkit.RongIM;

public class ChatTest extends AppTest {

    @Test
    public void messageShowsTheDotAndOpensTheCustomersConversation() {
        MainActivity main = login("shop001", "123456");
        settle();
        View dot = main.findViewById(R.id.iv_message_remind);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        RongIM.getInstance().deliverTextMessage("c2", "你好，我的订单什么时候到？");
        settle();
        assertEquals(View.VISIBLE, dot.getVisibility());

        main.findViewById(R.id.ll_message).performClick();
        // The dot is checked straight after the click, before any next() or settle(), so the click
        // handler itself has to hide it synchronously.
        assertEquals(View.INVISIBLE, dot.getVisibility());
        SubConversationListActivtiy conversations = next(SubConversationListActivtiy.class);
        ListView list = (ListView) conversations.getSupportFragmentManager()
                .findFragmentById(R.id.conversationlist).getView();
        assertEquals("李娜", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        ConversationActivity conversation = next(ConversationActivity.class);
        settle();
        assertText("李娜", conversation, R.id.tv_nav_title);
        ListView messages = (ListView) conversation.getSupportFragmentManager()
                .findFragmentById(R.id.conversation_fragment).getView();
        assertEquals("你好，我的订单什么时候到？", messages.getAdapter().getItem(0));
        conversation = recreate(conversation);
        // After recreation exactly one fragment is registered, so restoring the activity must not
        // add a second conversation fragment beside the restored one.
        assertEquals(1, conversation.getSupportFragmentManager().getFragments().size());
        conversation.findViewById(R.id.iv_back).performClick();
        assertTrue(conversation.isFinishing());
    }
}
