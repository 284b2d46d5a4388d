/*
 * Models the paid sign-ups reply as a read-only tree. The outer code wraps DataBean, whose
 * applications list holds one ApplicationsBean per sign-up; each of these may hold a list of
 * CommentsBean, and each comment may hold TracingNote entries. Every class has getters only, so
 * instances come from deserializing the reply, and any level from data down to tracingNotes may be
 * null when the reply omits it.
 */
package com.seldevex.assistant.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the paid sign-ups list: {code, data{status, txt, count, applications[]}}. Each
 * application may carry its comments, and each comment its follow-up notes.
 */
public class HasPayFeesBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;
        private String txt;
        /**
         * Read from the reply as given; nothing here ties count to applications.size().
         */
        private int count;
        /**
         * Declared as ArrayList rather than List, and getApplications returns this same list, so a
         * caller that changes it changes the bean.
         */
        private ArrayList<ApplicationsBean> applications;

        public String getStatus() {
            return status;
        }

        public String getTxt() {
            return txt;
        }

        public int getCount() {
            return count;
        }

        public ArrayList<ApplicationsBean> getApplications() {
            return applications;
        }

        public static class ApplicationsBean {
            private long applicationId;
            private String memberName;
            private String memberRegName;
            private String memberMobile;
            private String memberHead;
            /**
             * payChannel is a numeric code with its readable payChannelName beside it; payMode has
             * no text counterpart here.
             */
            private int payChannel;
            private String payChannelName;
            private int payMode;
            private String payTimeTxt;
            private int payQuantity;
            private String majorName;
            /**
             * Tuition is a binary double, so format it before showing: for example, 0.1 + 0.2
             * prints as 0.30000000000000004.
             */
            private double majorTuition;
            private int registType;
            private String collegeName;
            private String extentionInfo;
            /**
             * Reads 0 when the reply does not set it, as any unset long field does.
             */
            private long remindTeacherId;
            private String shareImage;
            private String shareTile;
            private String shareContent;
            private String shareSMSTxt;
            /**
             * Null when the reply carries no comments for this sign-up.
             */
            private List<CommentsBean> comments;

            public long getApplicationId() {
                return applicationId;
            }

            public String getMemberName() {
                return memberName;
            }

            public String getMemberRegName() {
                return memberRegName;
            }

            public String getMemberMobile() {
                return memberMobile;
            }

            public String getMemberHead() {
                return memberHead;
            }

            public int getPayChannel() {
                return payChannel;
            }

            public String getPayChannelName() {
                return payChannelName;
            }

            public int getPayMode() {
                return payMode;
            }

            public String getPayTimeTxt() {
                return payTimeTxt;
            }

            public int getPayQuantity() {
                return payQuantity;
            }

            public String getMajorName() {
                return majorName;
            }

            public double getMajorTuition() {
                return majorTuition;
            }

            public int getRegistType() {
                return registType;
            }

            public String getCollegeName() {
                return collegeName;
            }

            public String getExtentionInfo() {
                return extentionInfo;
            }

            public long getRemindTeacherId() {
                return remindTeacherId;
            }

            public String getShareImage() {
                return shareImage;
            }

            public String getShareTile() {
                return shareTile;
            }

            public String getShareContent() {
                return shareContent;
            }

            public String getShareSMSTxt() {
                return shareSMSTxt;
            }

            public List<CommentsBean> getComments() {
                return comments;
            }

            /**
             * One comment on a sign-up: its id, author member id, level, text, time, tags, images
             * and follow-up notes.
             */
            public static class CommentsBean {
                private long cmtId;
                private long memberId;
                private int cmtLevel;
                private String cmtMsg;
                private String cmtTime;
                private List<String> cmtTags;
                /**
                 * cmtImgs and cmtThumbImgs are separate lists and nothing here keeps their lengths
                 * equal, so check each size before indexing one by the other's position.
                 */
                private ArrayList<String> cmtImgs;
                private ArrayList<String> cmtThumbImgs;
                /**
                 * Follow-up notes on this comment; null when the reply has none.
                 */
                private List<TracingNote> tracingNotes;

                public long getCmtId() {
                    return cmtId;
                }

                public long getMemberId() {
                    return memberId;
                }

                public int getCmtLevel() {
                    return cmtLevel;
                }

                public String getCmtMsg() {
                    return cmtMsg;
                }

                public String getCmtTime() {
                    return cmtTime;
                }

                public List<String> getCmtTags() {
                    return cmtTags;
                }

                public ArrayList<String> getCmtImgs() {
                    return cmtImgs;
                }

                public ArrayList<String> getCmtThumbImgs() {
                    return cmtThumbImgs;
                }

                public List<TracingNote> getTracingNotes() {
                    return tracingNotes;
                }
            }
        }
    }
}
