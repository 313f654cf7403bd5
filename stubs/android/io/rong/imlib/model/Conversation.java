package io.rong.imlib.model;

/**
 * Stand-in for the chat SDK's conversation types (see io.rong.imkit.RongIM).
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE, SYSTEM, PUSH_SERVICE;

        public String getName() {
            return name().toLowerCase();
        }
    }
}
