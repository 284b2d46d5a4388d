// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): an IM message (none
// is ever received here; the getters serve the app's listeners).
package io.rong.imlib.model;

public class Message {
    private String targetId;
    private String senderUserId;
    private String objectName;
    private String extra;
    private long sentTime;
    private SentStatus sentStatus;
    private MessageContent content;

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getExtra() {
        return extra;
    }

    public long getSentTime() {
        return sentTime;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public MessageContent getContent() {
        return content;
    }

    public enum SentStatus {
        SENDING, FAILED, SENT
    }
}
