package com.gf.gamecenter.callback;

import com.gf.gamecenter.enums.ErrorCode;

/**
 * Result of a data request: the code and the parsed data (null when the code is not SUCCESS).
 */
public interface DataCallback {

    void onResult(ErrorCode code, Object object);
}
