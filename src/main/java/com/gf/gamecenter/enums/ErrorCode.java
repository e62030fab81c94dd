package com.gf.gamecenter.enums;

/**
 * Result codes of the SDK. SUCCESS and FAIL are the SDK's own; the others are the codes the GF
 * API server answers in its "code" field. Each code has the string gf_toast_error_code_N, N being
 * the value without its sign.
 */
public enum ErrorCode {

    SUCCESS(0),
    FAIL(-1),
    // 簽名或參數錯誤
    SIGN_ERROR(-1001),
    // 賬號已存在
    ACCOUNT_EXIST(-1002),
    // 賬號不存在
    ACCOUNT_NOT_EXIST(-1003),
    // 密碼錯誤
    PASSWORD_ERROR(-1004),
    // 郵箱已被綁定
    EMAIL_ALREADY_BOUND(-1005),
    // 驗證碼錯誤或已過期
    VERIFY_CODE_ERROR(-1006),
    // 訂單不存在
    ORDER_NOT_EXIST(-1007);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
