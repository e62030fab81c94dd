/*
 * Pins MD5Util.encode to the standard MD5 digest of the text's UTF-8 bytes, as 32 lowercase hex
 * digits, checked against known vectors, multi-byte text and the config request's sign.
 */
package com.gf.gamecenter.utils;

import org.junit.Test;

import static org.junit.Assert.*;

public class MD5UtilTest {

    @Test
    public void signIsLowerHexMd5OfTheUtf8Text() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.encode(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.encode("abc"));
        // leading zero bytes keep their two digits
        assertEquals("0000000018e6137ac2caab16074784a6", MD5Util.encode("jk8ssl"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5Util.encode("中文"));
        // the config request's sign: game_id|app_id|secret key
        assertEquals("1f7503166a841482fd7278adad2b6d62", MD5Util.encode("10001|20001|gf-example-secret-key"));
    }
}
