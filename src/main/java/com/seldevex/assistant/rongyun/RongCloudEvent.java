/*
 * Bridges the instant-messaging SDK to the app through one instance created by init. That instance
 * registers itself at once as the user info provider, send listener and behavior listener, and
 * setOtherListener later adds the receive and connection listeners and the private chat input
 * extensions. Received messages, and successfully sent text and image messages, are uploaded to a
 * chat log service, except those from some built-in accounts. A received message also raises a
 * broadcast for MainActivity and, when the tracked activity is not on top, a system notification.
 * Clicks on built-in account messages open app screens chosen from JSON in the message extra, and
 * user info comes from the local database, fixed built-in values or a network lookup.
 */
package com.seldevex.assistant.rongyun;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.RechargePayActivity;
import com.galvobex.teacher.assistant.manualcollection.ConfirmSettlementActivity;
import com.galvobex.teacher.assistant.manualcollection.RequirementDetail2Activity;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.activity.OperationMsgActivity;
import com.seldevex.assistant.activity.SchoolTimetableListActivity;
import com.seldevex.assistant.activity.WorkCardActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ChatUserBean;
import com.seldevex.assistant.domain.LocalUserInfo;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.webview.BrowseCloudCourseActivityWebView;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class RongCloudEvent implements RongIMClient.OnReceiveMessageListener, RongIM.OnSendMessageListener, RongIM.UserInfoProvider, RongIM.GroupInfoProvider, RongIM.ConversationBehaviorListener, RongIMClient.ConnectionStatusListener, RongIM.LocationProvider, RongIM.ConversationListBehaviorListener, Handler.Callback, RongIM.GroupUserInfoProvider {

    /**
     * Checked by onReceived: a notification is posted when this is null or is not the top activity
     * of the running task. Nothing in this class assigns it.
     */
    public static Activity activity;
    private static final String TAG = RongCloudEvent.class.getSimpleName();

    /**
     * Bound to the main looper and shared by every call, so saveChatMsg runs its delayed uploads
     * on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Null until init runs, so getInstance returns null before then. RongUtils.rongLogin calls
     * setOtherListener on it after connecting, so init must come first.
     */
    private static RongCloudEvent mRongCloudInstance;

    /**
     * 初始化 RongCloud 单例。
     *
     * @param context 上下文。
     */
    public static  void init(Context context) {
        // Only the first context passed is kept; later calls do nothing once the instance exists.
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null)   //双重判断，防止多线程并发导致重复创建。
                {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * Listeners are registered during construction, so they are active as soon as init returns.
     * RongIM.getInstance() is dereferenced without a check in initDefaultListener, so it must
     * already return an instance here or construction throws.
     */
    private RongCloudEvent(Context context) {
        mContext = context;
        initDefaultListener();
    }

    /**
     * 获取RongCloud 实例。
     */
    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    /**
     * 设置会话界面操作的监听器。
     */
    private void initDefaultListener() {
        RongIM.setUserInfoProvider(this, true);//设置用户信息提供者。
        RongIM.setGroupInfoProvider(this, true);//设置群组信息提供者,如果没有 GroupInfoProvider 的需求，可以不设置。
        RongIM.setConversationBehaviorListener(this);//设置会话界面操作的监听器，如果没有 ConversationBehaviorListener 的需求，可以不设置。
        RongIM.setLocationProvider(this);//设置地理位置提供者,如果没有 LocationProvider 的需求，可以不设置。
        RongIM.setConversationListBehaviorListener(this);//设置会话列表界面操作的监听器。
        RongIM.getInstance().setSendMessageListener(this);//消息发送前监听器处理接口（是否发送成功）。。
        RongIM.setGroupUserInfoProvider(this, true);//群成员信息提供监听器
    }

    /**
     * Runs after each successful connect. It sets a plain text input as the primary input and
     * limits private conversation extensions to the image picker and camera. Repeated logins
     * register the same listeners again.
     */
    public void setOtherListener() {
        RongIM.setOnReceiveMessageListener(this);//设置消息接收监听器。
        RongIM.setConnectionStatusListener(this);//设置连接状态监听器。

        TextInputProvider textInputProvider = new TextInputProvider(RongContext.getInstance());
        RongIM.setPrimaryInputProvider(textInputProvider);

        //私聊界面的扩展功能：图片和相机
        InputProvider.ExtendProvider[] provider = {

                new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机


        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
    }

    private Bitmap getAppIcon() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
        return bitmapDrawable.getBitmap();
    }

    /**
     * Order per message: upload the record (sendType 0), broadcast the total unread count and
     * target id, then maybe notify. The broadcast is skipped when RongIM.getInstance() is null,
     * `left` is not used, and true is always returned.
     */
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int left) {
        saveChatMsg(message, 0);
        Intent in = new Intent();
        in.setAction(MainActivity.ACTION_RONG_CLOUD_RECEIVE_MESSAGE);
        RongIM rongIM = RongIM.getInstance();
        if (rongIM != null) {
            in.putExtra(MainActivity.RC_MSG_COUNT, rongIM.getRongIMClient().getTotalUnreadCount());
            in.putExtra(MainActivity.RC_MSG_TARGET_ID, message.getTargetId());
            mContext.sendBroadcast(in);
        }
        // Reduces to activity == null || !isForeground(activity).
        if((activity == null) || (activity != null && !isForeground(activity))) {
            showVistAndAttentionNotify(message);
        }
        return true;
    }

    /**
     * True only when the activity's own class is the top activity of the most recent task.
     */
    public static boolean isForeground(Activity activity) {
        return isForeground(activity, activity.getClass().getName());
    }

    /**
     * 判断某个界面是否在前台
     *
     * @param context   Context
     * @param className 界面的类名
     * @return 是否在前台显示
     */

    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        // getRunningTasks(1) yields at most the front task, and only its top activity's class name
        // is compared. Since Android 5.0 this call reports only the caller's own tasks.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs text messages and returns the same message object unchanged, so the SDK goes on storing
     * and showing it as given.
     */
    @Override
    public Message onSend(Message message) {

        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            Log.e("devlog", "--onSend:" + textMessage.getContent() + ", extra=" + message.getExtra());
        }

        return message;//消息本地执行插入数据库和显示
    }

    /**
     * Posts a notification only for text or rich content messages; all other content types post
     * nothing. The tap broadcasts a fixed action. A random request code from 0 to 999 with
     * FLAG_UPDATE_CURRENT means two messages can share one PendingIntent when the codes collide.
     */
    public void showVistAndAttentionNotify(Message message) {
        Intent intent = new Intent("com.galvobex.teacher.assistant.NOTIFICATION_CLICK_ACTION");
        PendingIntent contentIntent = PendingIntent.getBroadcast(InnerAPI.context, new Random().nextInt(1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(InnerAPI.context);

        if (message.getContent() instanceof TextMessage || message.getContent() instanceof RichContentMessage) {
            if (message.getContent() instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message.getContent();
                mBuilder.setContentTitle("收到一条新消息").setContentText(textMessage.getContent()).setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false).setSmallIcon(R.mipmap.bbzx_ta_app_logo).setContentIntent(contentIntent);
            }

            if (message.getContent() instanceof RichContentMessage) {
                RichContentMessage textMessage = (RichContentMessage) message.getContent();

                mBuilder.setContentTitle("收到一条新消息").setContentText(textMessage.getContent()).setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false).setSmallIcon(R.mipmap.bbzx_ta_app_logo).setContentIntent(contentIntent);
            }

            Notification notify = mBuilder.build();


            // Assigning rather than OR-ing leaves sound as the only default effect on this
            // notification.
            notify.defaults = Notification.DEFAULT_SOUND;


            NotificationManager mNotificationManager = (NotificationManager) InnerAPI.context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Every notification uses the same id, so a new message replaces the previous one and
            // only the latest is shown.
            mNotificationManager.notify(NOTIFY_ID, notify);
        }
    }
    private static final int NOTIFY_ID = 2791;

    /**
     * Uploads text and image messages whose send status is not FAILED, with sendType 1, then logs
     * by content type. It always returns false.
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        Log.e("devlog", "onSent:" + message.getObjectName() + ", extra=" + message.getExtra());
        MessageContent messageContent = message.getContent();
        if((messageContent instanceof TextMessage || messageContent instanceof ImageMessage)
                && message.getSentStatus() != io.rong.imlib.model.Message.SentStatus.FAILED) {
            saveChatMsg(message,1);
        }

        if (message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED
                && sentMessageErrorCode != RongIM.SentMessageErrorCode.NOT_IN_CHATROOM
                && sentMessageErrorCode != RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION
                && sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
            //不在群组
        }

        MessageContent content = message.getContent();

        if (content instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) content;
            Log.e(TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (content instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) content;
            Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (content instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) content;
            Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (content instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) content;
            Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d(TAG, "onSent-其他消息，自己来判断处理");
        }
        return false;
    }

    /**
     * 获取用户信息
     *
     * @param userId
     * @return
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        UserInfo tagetUser = null;
        DatabaseUtils dbu = DatabaseUtils.getInstance(mContext);
        // The own id is the MD5 of the stored teacher number. Both branches read the database with
        // the same value, but a miss on the own id never starts a built-in fill or a network
        // lookup.
        String myTeacherId = CipherUtils.md5(SharedPf.getInstance(mContext).getString(Constansts.TEACHER_NO));
        // A null or empty id returns null before any lookup.
        if(TextUtils.isEmpty(userId)) {
            return tagetUser;
        }

        if (userId.equals(myTeacherId)) {
            tagetUser = dbu.getUserInfo(myTeacherId);
        } else {
            tagetUser = dbu.getUserInfo(userId);
            if (tagetUser == null) {
                if (Constansts.Operation_Info.equals(userId)) {
                    RongUtils.updateUserInfo(mContext, new LocalUserInfo(mOperationName, Constansts.Operation_Info, mOperationPortraitUri));
                } else if (Constansts.System_Info.equals(userId)) {
                    RongUtils.updateUserInfo(mContext, new LocalUserInfo(mSystemMsgName, Constansts.System_Info, mSystemMsgPortraitUri));
                } else if(Constansts.STUDENT_LEAVE.equals(userId)) {
                    RongUtils.updateUserInfo(mContext, new LocalUserInfo(mTeacherBookMsgName, Constansts.STUDENT_LEAVE, mTeacherBookMsgPortraitUri));
                } else {
                    requestUserInfo(userId);
                }
            }
        }
        return tagetUser;
    }

    /**
     * When offline, it only shows a toast and does not retry. Otherwise it queries by user id and
     * stores the result only when the top-level code is exactly "0000", data is present and
     * data.status is exactly "B0000". Every other response, and any failure, is dropped.
     */
    public void requestUserInfo(String targetUserId) {
        if(!NetWorkUtils.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", Constansts.getFrom());
            params.put("version", Constansts.getVerName());
            params.put("userId", targetUserId);
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_USER_INFO, params, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String reponse) {
                    if (reponse != null) {
                        ChatUserBean userBean = GsonUtils.jsonToBean(reponse, ChatUserBean.class);

                        if (userBean != null && "0000".equals(userBean.code) && userBean.data != null && "B0000".equals(userBean.data.status)) {
                            RongUtils.updateUserInfo(mContext, new LocalUserInfo(userBean.data.name, userBean.data.userId,userBean.data.headUrl));
                        }
                    }
                }
                @Override
                public void onFailure(Exception errMsg) {

                }
            });
        }
    }

    @Override
    public boolean onUserPortraitClick(final Context context, final Conversation.ConversationType conversationType, final UserInfo userInfo) {
        //点击会话界面中用户头像回调，返回 false 由融云 SDK 默认处理。
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        //长按会话界面中用户头像回调。回调结果为：true表示开发者处理了该事件，false或未设置表示由融云 SDK 默认处理。
        Log.e(TAG, "----onUserPortraitLongClick");
        return true;
    }

    /**
     * Chooses an action by the message's target id and returns true when the click is consumed.
     * For the operation account, an extra with msgType studentBind is consumed without opening
     * anything. Other extras need requestMessageType and requestId: getString or getLong throw
     * when either is missing, and the method then falls through to false.
     */
    @Override
    public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
        if(Constansts.Operation_Info.equals(message.getTargetId())) {
            if (message.getContent() instanceof TextMessage) {
                TextMessage messageContent = (TextMessage) message.getContent();
                String extra = messageContent.getExtra();
                if(!TextUtils.isEmpty(extra)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        String msgType = jsonObject.optString("msgType");
                        if ("studentBind".equals(msgType)) {
                            return true;
                        }
                        String requestMessageType = jsonObject.getString("requestMessageType");
                        long requestId = jsonObject.getLong("requestId");
                        Intent intent = new Intent(context, OperationMsgActivity.class);
                        intent.putExtra("requestMessageType", requestMessageType);
                        intent.putExtra("requestId", requestId);
                        context.startActivity(intent);
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if(Constansts.STUDENT_LEAVE.equals(message.getTargetId())) {
            if (message.getContent() instanceof TextMessage) {
                TextMessage messageContent = (TextMessage) message.getContent();
                String extra = messageContent.getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        long studentId = jsonObject.optLong("studentId");
                        long classId = jsonObject.optLong("classId");
                        long courseId = jsonObject.optLong("courseId");
                        String studentName = jsonObject.optString("studentName");
                        Intent intent = new Intent(context, SchoolTimetableListActivity.class);
                        intent.putExtra("studentId", studentId);
                        intent.putExtra("classId", classId);
                        intent.putExtra("courseId", courseId);
                        intent.putExtra("studentName", studentName);
                        context.startActivity(intent);
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        } else if(Constansts.System_Info.equals(message.getTargetId())) {
            if(message.getContent() instanceof TextMessage) {
                TextMessage messageContent = (TextMessage) message.getContent();
                String extra = messageContent.getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        if(!StringUtil.isEmpty(jsonObject.optString("msgType"))) {
                            String msgType = jsonObject.optString("msgType");
                            if("LEAFLET_COLLECTION".equals(msgType)) {
                                RechargePayActivity.showActivity(context, RechargePayActivity.ACTIVITY_TYPE_LEAFLET);
                            } else if("employee_promotion_task".equals(msgType)) {
                                int clickable = jsonObject.optInt("clickable");
                                long majorId = jsonObject.optLong("majorId");
                                String status = jsonObject.optString("status");
                                if(clickable == 1) {
                                    // optString returns an empty string when status is absent, so
                                    // this comparison cannot hit null.
                                    if(status.equals("SETTLING")) {
                                        ConfirmSettlementActivity.showActivity(context, majorId);
                                    } else {
                                        RequirementDetail2Activity.showActivity(context, majorId);
                                    }
                                }
                            } else if("loan_schema_apply".equals(msgType)) {
                                int clickable = jsonObject.optInt("clickable");
                                if(clickable == 1) {
                                    context.startActivity(new Intent(context, WorkCardActivity.class));
                                }
                            }
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else if(message.getContent() instanceof  RichContentMessage) {
                RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
                if(!StringUtil.isEmpty(richContentMessage.getUrl())) {
                    Intent intent = new Intent();
                    intent.setClass(context, BrowseCloudCourseActivityWebView.class);
                    intent.putExtra("detailUrl",richContentMessage.getUrl());
                    context.startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        //点击消息中的链接回调，返回 false 由融云 SDK 默认处理。
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
        //长按消息界面中消息回调。回调结果为：true:开发者处理了该事件，false或未设置表示由融云 SDK 默认处理。
        Log.e(TAG, "----onMessageLongClick");
        return false;
    }

    @Override
    public void onChanged(ConnectionStatus status) {
        Log.d(TAG, "onChanged:" + status);
        if (status.getMessage().equals(ConnectionStatus.DISCONNECTED.getMessage())) {

        }
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        //会话列表界面点击打开会话界面回调。回调结果为：true:开发者处理了该事件，false或未设置表示由融云 SDK 默认处理。
        return false;//返回 false 走默认
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        //会话列表界面长按会话回调。回调结果为：true:开发者处理了该事件，false或未设置表示由融云 SDK 默认处理。
        return false;//返回 false 走默认
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        //会话界面中头像点击回调。回调结果为：true:开发者处理了该事件，false或未设置表示由融云 SDK 默认处理。
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        //会话界面中头像长按回调。回调结果为：true:开发者处理了该事件，false或未设置表示由融云 SDK 默认处理。
        return false;
    }

    @Override
    public boolean handleMessage(android.os.Message message) {
        return false;
    }

    @Override
    public Group getGroupInfo(String s) {
        return null;
    }

    @Override
    public GroupUserInfo getGroupUserInfo(String s, String s1) {
        return null;
    }

    @Override
    public void onStartLocation(final Context context, final RongIM.LocationProvider.LocationCallback locationCallback) {


    }

    /**
     * Fixed display names and portraits that getUserInfo stores for the built-in accounts when the
     * database has no row for them.
     */
    private String mTeacherBookMsgName = "请假通知";
    private String mTeacherBookMsgPortraitUri = "http://app.example/system/assets/msg_sysbk.png";
    private String mSystemMsgName = "系统消息";
    private String mSystemMsgPortraitUri = "http://app.example/system/assets/msg_sysInfo.png";
    private String mOperationName = "操作消息";
    private String mOperationPortraitUri = "http://app.example/system/assets/msg_sysNoti.png";
    /**
     * 保存聊天记录
     * @param sendType 0接收消息，1发送消息
     */
    private void saveChatMsg(final io.rong.imlib.model.Message message, final int sendType) {
        if(!RongUtils.rongUserId.isEmpty() && !message.getTargetId().equals(Constansts.System_Info) && !message.getTargetId().equals(Constansts.Operation_Info) && !message.getTargetId().equals(Constansts.TEACHER_BOOK_Info)) {
            handler.postDelayed(new java.lang.Runnable() {
                @Override
                public void run() {
                    MessageContent messageContent = message.getContent();
                    JSONObject basePost = new JSONObject();
                    try {
                        basePost.put("from", "android");
                        basePost.put("version", Constansts.getVerName());
                        JSONObject jsonParams = new JSONObject();

                        // For a sent message (1) toUserId is the conversation target; for a
                        // received one (0) it is the connected user's own id.
                        jsonParams.put("sendType", sendType);
                        if(sendType == 1) {
                            jsonParams.put("toUserId", message.getTargetId());//目标ID
                        } else {
                            jsonParams.put("toUserId", RongUtils.rongUserId);//目标ID
                        }


                        jsonParams.put("fromUserId", message.getSenderUserId());//发送者ID
                        jsonParams.put("sendTime", message.getSentTime());//发送时间

                        // Only text and image content add messageType and a body field. Other
                        // types are still uploaded, but without either field.
                        if (messageContent instanceof TextMessage) {//文本消息
                            TextMessage textMessage = (TextMessage) messageContent;
                            jsonParams.put("messageType", "TxtMsg");
                            jsonParams.put("content", textMessage.getContent());
                        } else if(messageContent instanceof ImageMessage) {
                            ImageMessage imageMessage = (ImageMessage) messageContent;
                            jsonParams.put("messageType","ImgMsg");
                            jsonParams.put("imageUri", imageMessage.getRemoteUri());
                        }

                        basePost.put("params", jsonParams);
                        // The signature is the MD5 of the params JSON text followed by a fixed
                        // key, so from and version are not covered by it. The server response is
                        // ignored.
                        String jsonString = jsonParams.toString();
                        String sign = CipherUtils.md5(jsonString + Constansts.SIGN_MDD5_KEY);
                        basePost.put("sign", sign);
                        HttpUtil.getInstance().post(ConstantUrl.SAVECHATMESSAGE_URL, basePost.toString(), new HttpUtil.UICallback() {
                            @Override
                            public void onResponse(String response) {
                            }

                            @Override
                            public void onFailure(Exception errMsg) {

                            }
                        });
                    } catch (JSONException e) {
                        SimpleHUD.dismiss();
                        e.printStackTrace();
                    }
                }
            } , 200);
        }
    }
}
