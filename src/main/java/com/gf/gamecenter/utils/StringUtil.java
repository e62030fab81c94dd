package com.gf.gamecenter.utils;

import java.util.regex.Pattern;

/**
 * Text checks of the account screens.
 */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern LETTER_OR_NUMBER = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

    /**
     * null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * name@domain.tld, e.g. "a.b@mail.com".
     */
    public static boolean isEmail(String str) {
        return !isEmpty(str) && EMAIL.matcher(str).matches();
    }

    /**
     * Only ASCII letters and digits, at least one.
     */
    public static boolean isLetterOrNumber(String str) {
        return !isEmpty(str) && LETTER_OR_NUMBER.matcher(str).matches();
    }

    /**
     * Only digits 0-9, at least one.
     */
    public static boolean isNumeric(String str) {
        return !isEmpty(str) && NUMERIC.matcher(str).matches();
    }
}
