/*
 * Two static entry points for chat. One initializes ChatClient with the Application, and the other
 * starts OnlineServerActivity from the given Context.
 */
package com.talvizo.fdjs.aeight.support;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvizo.fdjs.aeight.tinet.ui.OnlineServerActivity;
import com.tinet.chat.ChatClient;

public class OnlineSupport {

    public static void initTosSdk(Application application) {
        ChatClient.init(application);
    }

    public static void connectOnlineChat(Context context) {
        context.startActivity(new Intent(context, OnlineServerActivity.class));
    }
}
