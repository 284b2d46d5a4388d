// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): entry point. Keeps
// what it is given (the token and callback of the last connect too), reports a connect as failed
// (no cloud), never receives a message; logout drops the token.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final RongIMClient CLIENT = new RongIMClient();
    static UserInfoProvider userInfoProvider;
    static GroupInfoProvider groupInfoProvider;
    static GroupUserInfoProvider groupUserInfoProvider;
    static ConversationBehaviorListener conversationBehaviorListener;
    static ConversationListBehaviorListener conversationListBehaviorListener;
    static LocationProvider locationProvider;
    static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    static RongIMClient.ConnectionStatusListener connectionStatusListener;
    static InputProvider.MainInputProvider primaryInputProvider;
    static InputProvider.ExtendProvider[] extendProviders;
    private OnSendMessageListener sendMessageListener;
    static String token;
    static RongIMClient.ConnectCallback connectCallback;

    public static void init(Context context) {
        RongContext.init(context.getApplicationContext());
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** No IM cloud is reachable, so the connect can only fail; reported on the main thread. */
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        RongIM.token = token;
        connectCallback = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The SDK calls onSuccess with the user id once its cloud accepts the token; here
                // onError is the only outcome, and onTokenIncorrect is never called.
                callback.onError(RongIMClient.ErrorCode.SERVICE_UNAVAILABLE);
            }
        });
    }

    /**
     * The cache flag is ignored, here and in the two group setters below; the SDK uses it to
     * decide whether to cache what the provider returns.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean cache) {
        groupUserInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
        primaryInputProvider = provider;
    }

    /**
     * The type is ignored: one array serves every conversation type, where the SDK keeps the
     * extensions per type.
     */
    public static void resetInputExtensionProvider(Conversation.ConversationType type,
                                                  InputProvider.ExtendProvider[] providers) {
        extendProviders = providers;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * Empty, where the SDK replaces that user's cached info.
     */
    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    /**
     * Only the token is dropped; the SDK's logout also disconnects from its cloud.
     */
    public void logout() {
        token = null;
    }

    public RongIMClient getRongIMClient() {
        return CLIENT;
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
        }
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }
}
