package com.gf.gamecenter.callback;

import com.gf.gamecenter.enums.ErrorCode;

/**
 * Result of the device id request.
 */
public interface DeviceCallback {

    void onSuccess(String deviceId);

    void onFailure(ErrorCode error);
}
