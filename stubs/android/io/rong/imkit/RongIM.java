package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the chat SDK, whose service can't be reached here: written from the app's calls.
 * It connects with any non-empty token, keeps the current user, the user-info provider and cache,
 * and per customer who wrote the conversation and its messages. deliverTextMessage plays the chat
 * service's side: it stores a customer's message and hands it to the registered listener.
 */
public class RongIM {
    private static final RongIM instance = new RongIM();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static UserInfoProvider userInfoProvider;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private UserInfo currentUserInfo;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** The cached user, else the provider's answer; called on the main thread. */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = userInfoCache.get(userId);
        if (userInfo == null && userInfoProvider != null) {
            userInfo = userInfoProvider.getUserInfo(userId);
        }
        return userInfo;
    }

    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName + "/conversationlist");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public synchronized List<String> getConversationTargetIds() {
        return new ArrayList<>(conversations.keySet());
    }

    public synchronized List<Message> getMessages(String targetId) {
        List<Message> messages = conversations.get(targetId);
        return messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
    }

    /** The chat service's side: a customer's text message arrives. */
    public void deliverTextMessage(String senderUserId, String text) {
        final Message message = new Message(senderUserId, text);
        synchronized (this) {
            List<Message> messages = conversations.get(senderUserId);
            if (messages == null) {
                messages = new ArrayList<>();
                conversations.put(senderUserId, messages);
            }
            messages.add(message);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (receiveMessageListener != null) {
                    receiveMessageListener.onReceived(message, 0);
                }
            }
        });
    }
}
