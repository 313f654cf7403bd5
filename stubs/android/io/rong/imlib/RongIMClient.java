package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Stand-in for the chat SDK's client types: the connect callback and the message listener (see
 * io.rong.imkit.RongIM).
 */
public class RongIMClient {

    public enum ErrorCode {
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
