/*
 * Robolectric tests that drive the SDK's dialogs and list adapters directly. Each dialog is shown
 * on the launched host activity, its fields are filled by view id and its buttons are tapped.
 * Results are then checked through toasts, the saved preferences, the stub server's answers and
 * the activity started next. Every dialog test goes through the two private helpers: show waits
 * until a dialog has built its view, and gone treats a dialog as closed when it has none or it is
 * hidden. The sub-account test first logs in a freshly registered user, so the sub-accounts it
 * creates belong to that user alone.
 */
package com.cy.yyjia;

import android.Manifest;
import android.app.DialogFragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.adapter.AreaAdapter;
import com.cy.yyjia.sdk.adapter.SpinnerListAdapter;
import com.cy.yyjia.sdk.adapter.SubsidiaryAdapter;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;
import com.cy.yyjia.sdk.dialog.AddSubsidiaryDialog;
import com.cy.yyjia.sdk.dialog.BaseDialog;
import com.cy.yyjia.sdk.dialog.CommonRegisterDialog;
import com.cy.yyjia.sdk.dialog.LoginDialogBak;
import com.cy.yyjia.sdk.dialog.LoginDialogFragment;
import com.cy.yyjia.sdk.dialog.LoginTipDialog;
import com.cy.yyjia.sdk.dialog.ModifySubsidiaryDialog;
import com.cy.yyjia.sdk.dialog.NoticeDialog;
import com.cy.yyjia.sdk.dialog.OneRegisterDialog;
import com.cy.yyjia.sdk.dialog.PermissionDialog;
import com.cy.yyjia.sdk.dialog.TelRegisterDialog;
import com.cy.yyjia.sdk.interfaces.AccountMgr;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import stubs.server.AppHost;
import stubs.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sub-accounts, and the library's login screens and adapters. */
public class LoginLibraryTest extends AppTest {

    /** Shows the dialog on the activity and returns its view. */
    private static View show(BaseDialog dialog, android.app.Activity on) {
        // The view need not exist right after showDialog, so the helper waits with idle until
        // getView returns one; a dialog that never builds its view fails this assertion instead of
        // handing null to the caller.
        dialog.showDialog(on);
        assertTrue(idle(() -> dialog.getView() != null));
        return dialog.getView();
    }

    private static boolean gone(DialogFragment dialog) {
        // A DialogFragment that was never shown, or was dismissed, has no dialog, so a null dialog
        // counts as closed just like a hidden one.
        return dialog.getDialog() == null || !dialog.getDialog().isShowing();
    }

    @Test
    public void job21_subAccountsAreAddedListedRenamedAndEntered() {
        LoginActivity login = launchToLogin();
        loginWithPassword(login, registerUser("secret12"), "secret12");
        // Slot 0 receives the list handed to createAccount and slot 1 the marker set by
        // closeDialog; an array is used because the anonymous class may only capture effectively
        // final locals.
        Object[] got = new Object[2];
        AccountMgr mgr = new AccountMgr() {
            @Override
            public void createAccount(List<SubsidiaryInfo> list) {
                got[0] = list;
            }

            @Override
            public void closeDialog() {
                got[1] = "closed";
            }
        };
        // Opened without a sub-account, this dialog acts as the add form, which the title string
        // checked below confirms.
        ModifySubsidiaryDialog add = new ModifySubsidiaryDialog();
        add.setAccountMgr(mgr);
        View form = show(add, main);
        assertEquals(string("yyj_sdk_add_subsidiary"), text(form, "tv_title"));
        type(form, "et_nickname", "alt");
        click(form, "btn_ok");
        // The callback arrives only after the server answers, so the test waits for slot 0 to be
        // filled before reading it.
        assertTrue(idle(() -> got[0] != null));
        assertTrue(gone(add));
        @SuppressWarnings("unchecked") List<SubsidiaryInfo> subs = (List<SubsidiaryInfo>) got[0];
        // Two entries: the user's first sub-account, shown as 小号1 below, plus the one just added
        // under the name alt.
        assertEquals(2, subs.size());

        // The adapter wraps the same list object, so later changes to subs show up when a row is
        // rendered again.
        SubsidiaryAdapter adapter = new SubsidiaryAdapter(main, subs, mgr);
        assertEquals("小号1", text(adapter.getView(0, null, new FrameLayout(main)), "tv_name"));
        View row = adapter.getView(1, null, new FrameLayout(main));
        assertEquals("alt", text(row, "tv_name"));
        // The first tap on tv_modify reveals the edit field; the second tap, after typing, saves
        // the new name.
        click(row, "tv_modify");
        assertEquals(View.VISIBLE, find(row, "et_name").getVisibility());
        type(row, "et_name", "second");
        click(row, "tv_modify");
        assertTrue(idle(() -> "保存成功！".equals(toast())));
        assertEquals("second", text(row, "tv_name"));
        String id = subs.get(1).getId();
        // The server is asked directly for the sub-account's detail, so the rename is proven on
        // the server and not only in the row's text.
        String detail = answer(r -> HttpModel.subsidiaryAccount(main, "detail", id, SPModel.getUid(main), null, r));
        assertTrue(detail, detail.contains("\"name\":\"second\""));

        // Tapping tv_go on this row switches the SDK's uid to the sub-account's id and calls
        // closeDialog on the manager.
        click(row, "tv_go");
        assertEquals(id, SdkManager.getInstance().getUid());
        assertEquals("closed", got[1]);
        // entering the game starts the login-state polling, which asks this account for its real name
        assertTrue(idle(() -> "根据国家规定，游戏需实名认证".equals(toast())));
        ((java.util.Timer) ReflectionHelpers.getField(SdkCenter.getInstance(), "mTimer")).cancel();

        // the row recycled for a sub-account that is not "no" shows that account and enters none
        subs.get(0).setStatus("yes");
        subs.get(0).setName("sold");
        got[1] = null;
        // Passing the old row as convertView takes the adapter's recycling path, which must rebind
        // the name and the go action.
        adapter.getView(0, row, new FrameLayout(main));
        assertEquals("sold", text(row, "tv_name"));
        click(row, "tv_go");
        // Slot 1 was cleared above, so null here shows that closeDialog was not called for a
        // sub-account whose status is yes.
        assertEquals(null, got[1]);
    }

    @Test
    public void job21_addSubsidiaryDialogConfirmsWithTheLoadingDialog() {
        launch();
        AddSubsidiaryDialog add = new AddSubsidiaryDialog();
        View view = show(add, main);
        assertTrue(AppHost.texts(view).contains("确定要添加一个新的小号吗？"));
        click(view, "tv_ok");
        assertTrue(idle(() -> gone(add)));
        // After confirming, the newest dialog is the loading dialog, identified by its iv_loading
        // view.
        assertNotNull(find(root(latestDialog()), "iv_loading"));
    }

    @Test
    public void job22_noticeDialogLoadsTheNoticeUrlAndCloses() {
        launchToLogin();
        NoticeDialog notice = new NoticeDialog();
        View view = show(notice, main);
        // The notice address comes from the configuration that init loaded, and the web view must
        // be showing exactly that address.
        String url = SdkManager.getInstance().getConfigInfo().getNoticeUrl();
        assertTrue(url.endsWith("index.php?ac=notice"));
        assertEquals(url, ((com.tencent.smtt.sdk.WebView) find(view, "web_view")).getUrl());
        click(view, "iv_dismiss");
        assertTrue(idle(() -> gone(notice)));
    }

    @Test
    public void job22_permissionDialogAsksForStorageAgain() {
        launch();
        PermissionDialog dialog = new PermissionDialog();
        click(show(dialog, main), "btn_permission");
        assertTrue(idle(() -> gone(dialog)));
        // The tip panel on the main activity appears at once, while the permission request itself
        // follows later.
        assertEquals(View.VISIBLE, main.mLlTipContent.getVisibility());
        // The request is made after a delay, so one second of clock is advanced before the last
        // requested permission is read.
        idleFor(1);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void job22_loginTipDialogAsksToLogInFirst() {
        launch();
        assertTrue(AppHost.texts(show(new LoginTipDialog(), main)).contains(string("yyj_sdk_login_first")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn
    public void job22_commonRegisterDialogRegistersAnAccountAndOpensLogin() {
        launch();
        CommonRegisterDialog dialog = new CommonRegisterDialog();
        View view = show(dialog, main);
        // The condition is never true, so this only runs the looper for the given amount, long
        // enough for layout to finish before the line count is read.
        idle(() -> false, 100); // laid out
        assertEquals("the privacy link is cut", 1, ((TextView) find(view, "tv_privacy")).getLineCount());
        // The nanoTime suffix, at most nine digits, keeps the account name new on each run against
        // the same server.
        String name = "acct" + System.nanoTime() % 1000000000;
        type(view, "et_account", name);
        type(view, "et_password", "secret12");
        type(view, "et_repeat_password", "secret12");
        click(view, "iv_read_agreement");
        click(view, "btn_enter_game");
        assertTrue(idle(() -> string("yyj_sdk_register_success").equals(toast())));
        assertEquals(name, SPModel.getUserName(app()));
        assertEquals("secret12", SPModel.getPassword(app()));
        assertTrue(gone(dialog));
        // A successful registration must close the dialog and start LoginActivity within the wait
        // given.
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));
    }

    @Test
    public void job22_telRegisterDialogRegistersAPhoneWithItsCode() {
        launch();
        TelRegisterDialog dialog = new TelRegisterDialog();
        View view = show(dialog, main);
        String phone = LoginScreensTest.newPhone();
        type(view, "et_tel", phone);
        click(view, "btn_send_code");
        // The server records the code only when the send request reaches it, and the send button
        // then stays disabled for its countdown.
        assertTrue(idle(() -> SdkServer.lastCode(phone) != null));
        assertFalse(find(view, "btn_send_code").isEnabled());
        type(view, "et_identifying_code", SdkServer.lastCode(phone));
        type(view, "et_password", "secret12");
        click(view, "btn_register");
        assertTrue(idle(() -> string("yyj_sdk_register_success").equals(toast())));
        assertEquals(phone, SPModel.getUserName(app()));
        assertTrue(gone(dialog));
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));
    }

    @Test
    public void job22_oneRegisterDialogRegistersTheSuggestedNameAndLogsInAgain() {
        LoginActivity login = launchToLogin();
        View view = show(new OneRegisterDialog(), login);
        // The suggested user name is filled in after the server answers, hence the wait.
        assertTrue(idle(() -> text(view, "et_user_name").startsWith("yx")));
        String password = text(view, "et_password"); // auto-pass: a password of the rule's, one per account
        assertTrue(Utils.validatePass(password));
        click(view, "iv_read_agreement");
        click(view, "btn_register");
        assertTrue(idle(() -> string("yyj_sdk_register_success").equals(toast())));
        assertEquals(text(view, "et_user_name"), SPModel.getUserName(app()));
        assertTrue(login.isFinishing());
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));
        // A new dialog receives a different auto-password, so two accounts never share the
        // generated one.
        assertNotEquals(password, text(show(new OneRegisterDialog(), main), "et_password"));
    }

    @Test
    public void job22_loginDialogBakShowsTheConfiguredWaysAndLogsIn() {
        LoginActivity login = launchToLogin();
        String user = registerUser("secret12");
        // The dialog is built on the login activity and shows itself, so the test only waits for
        // its view.
        LoginDialogBak dialog = new LoginDialogBak(login);
        assertTrue(idle(() -> dialog.getView() != null));
        View view = dialog.getView();
        assertEquals(View.VISIBLE, find(view, "ll_wx_login").getVisibility());
        assertEquals(View.VISIBLE, find(view, "ll_tourist_login").getVisibility());
        // At this point the saved-account list holds a single row.
        assertEquals(1, ((ListView) find(view, "lv_account_list")).getAdapter().getCount());
        type(view, "et_account", user);
        type(view, "et_password", "secret12");
        click(view, "btn_login");
        assertTrue(idle(() -> SPModel.getLoginStatus(app())));
        assertEquals(user, SPModel.getUserName(app()));
        assertEquals("secret12", SPModel.getLoginUserList(app()).get(user));
    }

    @Test
    public void job22_loginDialogFragmentOpensWithItsViews() {
        // A plain FragmentActivity is enough to host the fragment, so its views are checked
        // outside LoginActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginDialogFragment page = new LoginDialogFragment();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        assertNotNull(find(page.getView(), "et_account"));
        assertNotNull(find(page.getView(), "btn_login"));
    }

    @Test
    public void job22_areaAdapterShowsTheCodesOrChinaByDefault() {
        // A null list makes the adapter fall back to one entry showing +86.
        AreaAdapter fallback = new AreaAdapter(app(), null);
        assertEquals(1, fallback.getCount());
        assertEquals("+86", text(fallback.getView(0, null, new FrameLayout(app())), "tv_name"));
        MobileArea hk = new MobileArea();
        // The code is stored without a plus sign; the adapter adds it, so 852 is shown as +852.
        hk.setCode("852");
        AreaAdapter areas = new AreaAdapter(app(), Arrays.asList(hk));
        assertEquals("+852", text(areas.getView(0, null, new FrameLayout(app())), "tv_name"));
    }

    @Test
    public void job22_spinnerListAdapterDeletesAccountsButNotTheLastRow() {
        // The last entry stands for clearing the history and is not an account.
        SpinnerListAdapter adapter = new SpinnerListAdapter(app(), Arrays.asList("user1", "user2", "清除记录"));
        int[] deleted = {-1};
        // The listener only records which position was asked to be deleted, so the test sees the
        // adapter's call without any real deletion.
        adapter.setDeleteListener((view, position) -> deleted[0] = position);
        View row = adapter.getView(1, null, new FrameLayout(app()));
        assertEquals("user2", text(row, "tv_name"));
        click(row, "iv_delete");
        assertEquals(1, deleted[0]);
        // Row 2, the last one, hides its delete icon, so the clearing row cannot be deleted.
        assertEquals(View.GONE, find(adapter.getView(2, null, new FrameLayout(app())), "iv_delete").getVisibility());
    }
}
