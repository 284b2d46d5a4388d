// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): the IM client, its
// callbacks and codes. Nothing is ever received, so the unread count stays 0.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
    private int totalUnreadCount;

    public int getTotalUnreadCount() {
        return totalUnreadCount;
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        SERVICE_UNAVAILABLE
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED("connected"), DISCONNECTED("disconnected");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
