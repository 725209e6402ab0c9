/*
 * Handles an incoming push message: when a notification user id is stored, it may download the
 * message's bg_img picture with Glide, then posts a system notification and reports the message as
 * received to the push service. onReceive stores the context and the extras bundle in fields, and
 * showNotification and sendReceivedAck read them, so both must run after onReceive has set them.
 * The key present in the payload decides where a tap on the notification leads. The whole payload
 * is copied into the target intent, so the opened activity can acknowledge the message in turn.
 */
package com.jaldator.pushNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.jaldator.db.DbHelper;
import com.jaldator.model.NewsCategory;
import com.jaldator.network.RetrofitClient;
import com.jaldator.pushNotification.dto.RequestDto;
import com.jaldator.pushNotification.dto.ResponseDto;
import com.jaldator.ui.activities.MainActivity;
import com.jaldator.ui.activities.NewsDetailSlideActivity;
import com.jaldator.ui.activities.NewsPageActivity;
import com.jaldator.util.MemcashedUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mcc.thedailystar.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyReceiver extends WakefulBroadcastReceiver {
    public static final String TITLE = "title";
    public static final String MESSAGE = "msg";
    public static final String MESSAGE_ID = "msg_id";
    public static final String CATEGORY_ID = "category_id";
    public static final String NEWS_CATEGORY_ID = "news_category_id";
    public static final String NEWS_ID = "news_id";
    public static final String CUSTOM_URL = "custom_url";
    private final String TAG = "MyReceiver";
    /**
     * Holds the downloaded bg_img picture. It stays null when there is no picture or the download
     * failed.
     */
    Bitmap icon = null;
    private Context context;
    private Intent intent;
    Bundle bundle;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // For an ordered broadcast, this stops delivery of the same message to lower-priority
            // receivers.
            abortBroadcast();
            this.context = context;
            this.intent = intent;
            bundle = intent.getExtras();
            Log.d(TAG, bundle.toString());
            Log.d(TAG, "received");
            SharedPreferenceHelper prefs = new SharedPreferenceHelper(context);
            Log.d(TAG, "isReg: " + prefs.isRegistered());
            // Messages that arrive before a user id has been saved are dropped: they get no
            // notification and no acknowledgement.
            if (prefs.isRegistered()) {
                if (bundle.containsKey("bg_img") && ((String) bundle.get("bg_img")).length() > 0) {
                    // The download is asynchronous, so showNotification and the ack run from the
                    // Glide callbacks after onReceive has returned. A failed load still posts the
                    // notification, just without the picture.
                    GlideApp.with(context).asBitmap().load((String) bundle.get("bg_img")).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            icon = resource;
                            showNotification();
                            sendReceivedAck();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            showNotification();
                            sendReceivedAck();
                        }
                    });
                } else {
                    showNotification();
                    sendReceivedAck();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a "received" status for this message's msg_id with the stored user id. The reply is
     * only logged and a failure is ignored, so there is no retry.
     */
    private void sendReceivedAck() {
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(context);
        if (prefs.isRegistered()) {
            RequestDto dto = new RequestDto();
            dto.setUserId(prefs.getUserId());
            dto.setMsg_id(bundle.getString(MESSAGE_ID));
            dto.setStatus("received");
            RetrofitClient.getPushService().sendReceivedNotificationAck(dto).enqueue(new Callback<ResponseDto>() {
                @Override
                public void onResponse(Call<ResponseDto> call, Response<ResponseDto> response) {
                    Log.d(TAG, "Response Received: " + response.body());
                }

                @Override
                public void onFailure(Call<ResponseDto> call, Throwable t) {
                }
            });
        }
    }

    public void showNotification() {
        try {
            // The current time, cut down to an int, serves as both the PendingIntent request code
            // and the notification id. Each message therefore gets its own notification and
            // PendingIntent instead of updating an earlier one through FLAG_UPDATE_CURRENT.
            int requestCode = (int) System.currentTimeMillis();
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = null;
            // Targets are checked in order: news_id opens the article slider, then category_id
            // opens the category page, then custom_url opens a view intent, and otherwise the main
            // screen opens. Only the first matching key counts.
            if (bundle.containsKey(NEWS_ID)) {
                intent = new Intent(context, NewsDetailSlideActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("origin", "notification");
            } else if (bundle.containsKey(CATEGORY_ID)) {
                intent = new Intent(context, NewsPageActivity.class);
                // Categories come from the in-memory cache, with the database as the fallback when
                // the cache returns null.
                List<NewsCategory> categories = MemcashedUtil.getNewsCategoryList();
                if (categories == null) {
                    categories = DbHelper.getInstance(context).getAllNewsCategory();
                }
                // The pushed category_id string is compared with each category's id as text, so id
                // 17 matches "17". When nothing matches, the intent gets no origin, url or
                // category extras.
                for (int i = 0; i < categories.size(); i++) {
                    NewsCategory newsCategory = categories.get(i);
                    if (String.valueOf(newsCategory.getId()).equals(bundle.getString(CATEGORY_ID))) {
                        intent.putExtra("origin", "notification");
                        intent.putExtra("url", newsCategory.getUrl());
                        intent.putExtra("categoryName", newsCategory.getName());
                        intent.putExtra("categoryId", newsCategory.getId());
                        break;
                    }
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (bundle.containsKey(CUSTOM_URL)) {
                // Hands the pushed URL to whatever app handles ACTION_VIEW. No origin extra is
                // added on this path.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString(CUSTOM_URL)));
            } else {
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("origin", "notification");
            }
            // Copies the whole payload, msg_id included, onto the target intent. BaseActivity
            // reads msg_id from it to send the "opened" acknowledgement.
            intent.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle((String) bundle.get(TITLE))
                    .setContentText((String) bundle.get(MESSAGE))
                    .setSmallIcon(R.mipmap.app_icon)
                    .setStyle(new Notification.BigTextStyle().bigText((String) bundle.get(MESSAGE)));

            // The second setStyle call replaces the big-text style with a picture style. The large
            // icon is hidden while the notification is expanded.
            if (bundle.containsKey("bg_img") && ((String) bundle.get("bg_img")).length() > 0) {
                builder.setLargeIcon(icon)
                        .setStyle(new Notification.BigPictureStyle()
                                .bigPicture(icon)
                                .bigLargeIcon((Bitmap) null)
                                .setSummaryText((String) bundle.get(MESSAGE)));
            }

            // Tapping opens the chosen target and removes the notification. The Dismiss action is
            // built with the same requestCode that later serves as the notification id.
            builder.setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .addAction(R.mipmap.app_icon, "Dismiss", BlackNotificationActivity.getDismissIntent(requestCode, context))
                    .setSound(alarmSound);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.build();
            notificationManager.notify(requestCode, notification);
        } catch (Exception e) {
            // A failure while building or posting is logged, and no notification appears. The
            // caller still sends the received ack afterwards.
            Log.e(TAG, e.getMessage());
        }
    }
}
