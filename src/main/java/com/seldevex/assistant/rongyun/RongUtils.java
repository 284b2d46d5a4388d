/*
 * Connects the messaging SDK with a token, keeps the connected user id, and keeps the SDK's user
 * info cache in step with the local database.
 */
package com.seldevex.assistant.rongyun;

import android.content.Context;
import android.util.Log;

import com.seldevex.assistant.domain.LocalUserInfo;
import com.seldevex.assistant.util.L;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class RongUtils {
    /**
     * Empty until a connect succeeds; RongCloudEvent.saveChatMsg skips uploads while it is empty.
     */
    public static String rongUserId = "";
    /**
     * Returns at once, and the result arrives in the callback. On success it stores the id,
     * installs the remaining listeners through RongCloudEvent.getInstance(), which therefore needs
     * init beforehand, and then caches userInfo when it is given. Token and connection errors are
     * only logged.
     */
    public static void rongLogin(String token ,final Context context ,  final LocalUserInfo userInfo){
        try {

            RongIM.connect(token , new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.e("====rongLogin=====", "token incorrect");
                }

                @Override
                public void onSuccess(String userid) {

                    rongUserId = userid;
                    L.d("====rongUserId=====", userid);
                    RongCloudEvent.getInstance().setOtherListener() ;

                    if(context != null && userInfo != null) {
                        RongUtils.updateUserInfo(context, userInfo);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("====rongLogin=====", "connect error: " + errorCode);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the record to the database first, then pushes the row read back from the database,
     * not the argument, into the SDK cache. The cache is left unchanged when RongIM.getInstance()
     * is null or no row is found.
     */
    public static void updateUserInfo(Context context, LocalUserInfo localUserInfo) {
        if(context != null && localUserInfo != null) {
            DatabaseUtils dbu = DatabaseUtils.getInstance(context);
            dbu.handleData(localUserInfo);
            //从数据库中查询用户信息
            RongIM rongIM = RongIM.getInstance();
            if(rongIM != null && dbu.getUserInfo(localUserInfo.userId) != null) {
                rongIM.refreshUserInfoCache(dbu.getUserInfo(localUserInfo.userId));
            }
        }
    }

    public static void disConnectForNotService() {
        if(RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
        }
    }
}
