package com.gf.gamecenter.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.utils.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.gf.gamecenter.ui.GFLoginFlow.click;
import static com.gf.gamecenter.ui.GFLoginFlow.next;
import static com.gf.gamecenter.ui.GFLoginFlow.string;
import static com.gf.gamecenter.ui.GFLoginFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GFAccountMenuActivityTest {

    /** Two stored accounts: the menu lists them, one is picked and entered; change account logs out. */
    @Test
    public void listPickEnterAndChangeAccount() {
        GFAccountMenuSupport s = new GFAccountMenuSupport();
        String email = GFAccountMenuSupport.email();
        s.register(email, "secret1");
        String emailUid = s.uids.get(0);
        GFGameSDK.getInstance().logout();

        // stored account, logged out: the menu; change account goes to the home screen; guest quick start there
        GFAccountMenuActivity menu = s.login(GFAccountMenuActivity.class);
        assertEquals(email, text(menu, "gf_accountmenu_txt_account"));
        click(menu, "gf_accountmenu_btn_change");
        assertTrue(menu.isFinishing());
        GFHomeActivity home = next(menu, GFHomeActivity.class);
        click(home, "gf_home_btn_quick_start");
        GFTestSupport.waitFor(() -> s.events.size() == 3);
        assertEquals("[login SUCCESS, logout SUCCESS, login SUCCESS]", s.events.toString());
        GFGameSDK.getInstance().logout();

        // the last account first, both in the list; pick the email account and enter the game with it
        menu = s.login(GFAccountMenuActivity.class);
        assertEquals(string(menu, "gf_accountmenu_tips_no_bind"), text(menu, "gf_accountmenu_txt_tips"));
        click(menu, "gf_accountmenu_txt_account");
        ViewGroup rl = (ViewGroup) GFLoginFlow.view(menu, "gf_accountmenu_relative_layout");
        ListView list = (ListView) rl.getChildAt(rl.getChildCount() - 1);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(email, text(menu, "gf_accountmenu_txt_account"));
        assertEquals(string(menu, "gf_accountmenu_tips_has_bind"), text(menu, "gf_accountmenu_txt_tips"));
        click(menu, "gf_accountmenu_btn_enter");
        GFTestSupport.waitFor(() -> s.events.size() == 5);
        assertEquals("login SUCCESS", s.events.get(4));
        assertEquals(emailUid, s.uids.get(2));
        assertTrue(menu.isFinishing());
        List<GFUser> users = AccountUtil.getInstance().getUserList();
        assertEquals(emailUid, users.get(0).getUid());
        assertEquals(0, users.get(1).getAccountType());

        // logged in: change account logs out and closes the menu
        menu = s.login(GFAccountMenuActivity.class);
        click(menu, "gf_accountmenu_btn_change");
        assertEquals("logout SUCCESS", s.events.get(5));
        assertTrue(menu.isFinishing());
    }
}
