/*
 * Declares the push-notification endpoints under the push base URL; each POSTs a RequestDto as a
 * JSON body and expects a ResponseDto.
 */
package com.jaldator.pushNotification;

import com.jaldator.pushNotification.dto.RequestDto;
import com.jaldator.pushNotification.dto.ResponseDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("notification/register")
    Call<ResponseDto> register(@Body RequestDto dto);

    @POST("notification/opened")
    Call<ResponseDto> sendOpenedNotificationAck(@Body RequestDto dto);

    @POST("notification/received")
    Call<ResponseDto> sendReceivedNotificationAck(@Body RequestDto dto);

    @POST("notification/renew-token")
    Call<ResponseDto> renewToken(@Body RequestDto dto);
}
