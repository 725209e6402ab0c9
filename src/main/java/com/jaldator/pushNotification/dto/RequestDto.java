package com.jaldator.pushNotification.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Body of every push-server request. Gson leaves out the fields that were not set.
 */
public class RequestDto {
    @SerializedName("token") private String token;
    @SerializedName("user_id") private String userId;
    @SerializedName("msg_id") private String msg_id;
    @SerializedName("status") private String status;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
