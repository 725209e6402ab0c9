/*
 * Base for activities. It creates the shared SharedPreferenceHelper and reports each resume and
 * pause to MyApp. When the launching intent carries origin "notification", it sends an "opened"
 * acknowledgement to the push service. The msg_id it reports comes from the push payload that
 * MyReceiver copies into the notification's target intent.
 */
package com.jaldator.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.jaldator.core.MyApp;
import com.jaldator.network.RetrofitClient;
import com.jaldator.pushNotification.SharedPreferenceHelper;
import com.jaldator.pushNotification.dto.RequestDto;
import com.jaldator.pushNotification.dto.ResponseDto;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    protected SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // A notification's target tells the push server it was opened, once: not on re-creation.
        if (savedInstanceState == null && "notification".equals(getIntent().getStringExtra("origin"))
                && sharedPreferenceHelper.isRegistered()) {
            RequestDto dto = new RequestDto();
            dto.setUserId(sharedPreferenceHelper.getUserId());
            // getStringExtra returns null when the intent has no msg_id, and that null is sent
            // unchanged.
            dto.setMsg_id(getIntent().getStringExtra("msg_id"));
            dto.setStatus("opened");
            RetrofitClient.getPushService().sendOpenedNotificationAck(dto).enqueue(new Callback<ResponseDto>() {
                @Override
                public void onResponse(Call<ResponseDto> call, Response<ResponseDto> response) {
                    // The reply is only logged. A failure is ignored, and the acknowledgement is
                    // not retried.
                    Log.d("BaseActivity", "Response Opened: " + response.body());
                }

                @Override
                public void onFailure(Call<ResponseDto> call, Throwable t) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause, so each resume reported to MyApp is matched by a
        // pause.
        MyApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApp.activityPaused();
    }

}
