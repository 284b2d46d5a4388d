/*
 * Collects through setters what a reply being written refers to: the list row, the comment type,
 * the comment id, its author's member id, the name replied to and the reply text. circlePosition
 * and commentType are public fields as well as settable, and REPLY is the only Type value.
 */
package com.seldevex.assistant.domain;

/**
 * What the reply box answers: the row, the comment and its author.
 */
public class CommentConfig {
    public enum Type {
        REPLY
    }

    /**
     * Defaults to 0 until set, which is also the index of the first row.
     */
    public int circlePosition;
    public Type commentType;
    private long cmtId;
    private long cmtMemberId;
    private String toUserName;
    private String replyMsg;

    public void setCirclePosition(int circlePosition) {
        this.circlePosition = circlePosition;
    }

    public void setCommentType(Type commentType) {
        this.commentType = commentType;
    }

    public long getCmtId() {
        return cmtId;
    }

    public void setCmtId(long cmtId) {
        this.cmtId = cmtId;
    }

    public void setCmtMemberId(long cmtMemberId) {
        this.cmtMemberId = cmtMemberId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getReplyMsg() {
        return replyMsg;
    }

    public void setReplyMsg(String replyMsg) {
        this.replyMsg = replyMsg;
    }
}
