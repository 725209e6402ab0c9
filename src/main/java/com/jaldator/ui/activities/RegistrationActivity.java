package com.jaldator.ui.activities;

import android.os.Bundle;
import android.util.Log;

import com.jaldator.network.RetrofitClient;
import com.jaldator.pushNotification.dto.RequestDto;
import com.jaldator.pushNotification.dto.ResponseDto;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has no UI: registers the device token with the push server, stores the user id it hands back
 * and finishes. On failure nothing is stored, so MainActivity starts it again at the next start.
 */
public class RegistrationActivity extends BaseActivity {
    private static final String TAG = "RegistrationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestDto dto = new RequestDto();
        dto.setToken(FirebaseInstanceId.getInstance().getToken());
        RetrofitClient.getPushService().register(dto).enqueue(new Callback<ResponseDto>() {
            @Override
            public void onResponse(Call<ResponseDto> call, Response<ResponseDto> response) {
                Log.d(TAG, "Response Register: " + response.body());
                if (response.body() != null && response.body().getUserId() != null)
                    sharedPreferenceHelper.setUserId(response.body().getUserId());
                finish();
            }

            @Override
            public void onFailure(Call<ResponseDto> call, Throwable t) {
                t.printStackTrace();
                finish();
            }
        });
    }
}
