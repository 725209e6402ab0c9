/*
 * Gson fills these three fields from the push server's JSON reply; only the user id can be read,
 * while toString shows all three, missing ones as null.
 */
package com.jaldator.pushNotification.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The push server's answer; only registration hands back a user id.
 */
public class ResponseDto {
    @SerializedName("status") private String status;
    @SerializedName("message") private String message;
    @SerializedName("user_id") private String userId;

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "ResponseDto{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
