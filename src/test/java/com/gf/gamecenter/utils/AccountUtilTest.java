/*
 * Exercises AccountUtil's stored account list. switchAccount puts an account at the front and
 * makes it current, replacing any entry with the same uid, while updateAccount edits an entry in
 * place or appends an unknown uid at the end. After a singleton reset and a new init the same list
 * is read back, showing that order and fields persist across SDK starts. The user helper builds a
 * GFUser whose bind-email flag follows whether the email is empty, and uids joins uids with commas
 * for short order checks.
 */
package com.gf.gamecenter.utils;

import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest {

    @Test
    public void accountsAreKeptCurrentFirstAcrossStarts() {
        GFTestSupport.resetSingletons();
        AccountUtil accounts = AccountUtil.getInstance();
        accounts.init();
        // Right after a reset and init, no account exists and there is no current user.
        assertFalse(accounts.existAccount());
        assertNull(accounts.getCurrentUser());

        accounts.switchAccount(user("1", "a@mail.com", 1));
        accounts.switchAccount(user("2", "", 0));
        assertEquals("2,1", uids(accounts.getUserList()));
        // logging in again replaces the stored account and makes it current
        accounts.switchAccount(user("1", "a2@mail.com", 1));
        assertEquals("1,2", uids(accounts.getUserList()));
        assertEquals("a2@mail.com", accounts.getCurrentUser().getEmail());
        // an update keeps the order; an unknown account goes last
        accounts.updateAccount(user("2", "b@mail.com", 1));
        accounts.updateAccount(user("3", "", 2));
        assertEquals("1,2,3", uids(accounts.getUserList()));
        assertEquals("b@mail.com", accounts.getUserBean("2").getEmail());
        // An unknown uid gives null rather than throwing.
        assertNull(accounts.getUserBean("9"));

        // a new start of the SDK reads them back
        GFTestSupport.resetSingletons();
        AccountUtil again = AccountUtil.getInstance();
        again.init();
        assertTrue(again.existAccount());
        assertEquals("1,2,3", uids(again.getUserList()));
        assertEquals(2, again.getUserBean("3").getAccountType());
        assertEquals(1, again.getUserBean("2").getBindEmail());
    }

    private static GFUser user(String uid, String email, int accountType) {
        return new GFUser(uid, email, "", "", 1, email.isEmpty() ? 0 : 1, accountType);
    }

    private static String uids(List<GFUser> users) {
        StringBuilder sb = new StringBuilder();
        for (GFUser u : users) {
            // A comma goes before every uid except the first, so three users give "1,2,3".
            sb.append(sb.length() == 0 ? "" : ",").append(u.getUid());
        }
        return sb.toString();
    }
}
