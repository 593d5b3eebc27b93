/*
 * Opens whatever screen a push notification points to, with the notification payload arriving as
 * the intent's data string. The payload is parsed as JSON, and its "n_extras" object is turned
 * into a NotificationEntity. JPushReceiver first decides whether the message is usable and then
 * starts the matching activity. An empty payload or any parsing failure sends the user to the main
 * screen instead. The activity finishes in every path.
 */
package com.ralriren.investment.old.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.NotificationEntity;
import com.ralriren.investment.old.android.receiver.JPushReceiver;

public class HuaweiPushActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String message = getIntent().getDataString();
        // With no payload there is nothing to route, so the main screen is opened directly.
        if (TextUtils.isEmpty(message)) {
            Intent mainIntent = AppHelper.makeMainIntent(this);
            startActivity(mainIntent);
            finish();
            return;
        }

        try {
            // The nested object is re-serialised and parsed again into the entity type. A payload
            // that is not a JSON object, or that lacks a usable "n_extras", throws and ends in the
            // catch below.
            String n_extras = JSON.parseObject(message).getJSONObject("n_extras").toJSONString();
            NotificationEntity notificationEntity = JSON.parseObject(n_extras, NotificationEntity.class);
            // When resolvePushMessage returns false, nothing is started and the activity simply
            // finishes.
            if (JPushReceiver.resolvePushMessage(notificationEntity)) {
                JPushReceiver.startActivity(this, notificationEntity);
            }
        } catch (Exception e) {
            Intent mainIntent = AppHelper.makeMainIntent(this);
            startActivity(mainIntent);
        }

        finish();
    }
}
