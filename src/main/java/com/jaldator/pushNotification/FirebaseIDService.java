/*
 * Handles Firebase token refreshes by sending the new token, together with the stored user id, to
 * the push server's renew-token endpoint. This happens only when the device is already marked as
 * registered. The request is asynchronous, and its outcome is only logged: a failure prints the
 * stack trace and is not retried.
 */
package com.jaldator.pushNotification;

import android.util.Log;

import com.jaldator.network.RetrofitClient;
import com.jaldator.pushNotification.dto.RequestDto;
import com.jaldator.pushNotification.dto.ResponseDto;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebaseIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseIDService";
    private ApiService apiService;

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(getBaseContext());
        // Devices that never registered are skipped, since there is no user id to attach the token
        // to.
        if(prefs.isRegistered())
            renewToken(refreshedToken, prefs.getUserId());
    }

    public void renewToken(String refreshedToken, String userId) {

        apiService = RetrofitClient.getPushService();
        RequestDto dto = new RequestDto();
        dto.setToken(refreshedToken);
        dto.setUserId(userId);
        Log.d(TAG, "renewToken");
        apiService.renewToken(dto)
                .enqueue(new Callback<ResponseDto>() {
                    @Override
                    public void onResponse(Call<ResponseDto> call, Response<ResponseDto> response) {
                        Log.d(TAG, "Response code: " + response.code());
                        // The body is logged only when present, because error responses leave it
                        // null.
                        if (response.body() != null)
                            Log.d(TAG, "Response body: " + String.valueOf(response.body()));
                    }

                    @Override
                    public void onFailure(Call<ResponseDto> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }
}
