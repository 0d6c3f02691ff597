/*
 * Drives the login-related screens under Robolectric against the shared test server. It covers
 * splash routing, the consent dialog, SMS and password login, the agreement pages in WebActivity,
 * password change, an unknown token, and a server that is down. submit fills EditTexts, taps a
 * button and returns the toast that tap produced. peek reads the next started activity without
 * consuming it, while open consumes it and builds that activity from the same intent. find walks a
 * view tree depth first to locate a view by predicate. Main-looper time is advanced explicitly
 * wherever the splash delay matters, and asynchronous results are awaited with waitUntil.
 */
package com.syvilix.flyelephantteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.syvilix.flyelephantteacher.main.ChangePwdActivity;
import com.syvilix.flyelephantteacher.main.LoginActivity;
import com.syvilix.flyelephantteacher.main.MainActivity;
import com.syvilix.flyelephantteacher.main.SplashActivity;
import com.syvilix.flyelephantteacher.main.WebActivity;
import com.syvilix.flyelephantteacher.main.entity.BaseRes;
import com.syvilix.flyelephantteacher.main.entity.LoginResEntity;
import com.syvilix.flyelephantteacher.scholl.ContactListActivity;
import com.syvilix.flyelephantteacher.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, consent, SMS and password login, agreement pages, change password, token and network errors. */
public class LoginJobsTest extends AppTestBase {
    /**
     * changePassword and its checks use this number, so PHONE keeps PASSWORD for the
     * password-login test.
     */
    private static final String PHONE2 = "13800138001";
    /**
     * WebActivity must load exactly these URLs for the two agreement pages.
     */
    private static final String AGREEMENT = "https://www.school-app.example/teacherAgreement.htm";
    private static final String PRIVACY = "https://www.school-app.example/teacherPrivacyAgreement.htm";

    /** The splash waits 3 s, then opens login when logged out and the main tabs when logged in. */
    @Test
    public void startOpensLoginOrMain() {
        SplashActivity out = launch(SplashActivity.class);
        // At 2.9 s nothing has started yet; 0.2 s later login has opened, which brackets the 3 s
        // delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(peek(out));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), peek(out));
        assertTrue(out.isFinishing());
        // After a real login, the splash reaches the main tabs only after an asynchronous step,
        // hence waitUntil rather than a single check.
        loginAsTeacher();
        SplashActivity in = splash();
        waitUntil("the main tabs", () -> MainActivity.class.getName().equals(peek(in)));
    }

    /** The consent dialog's "退出" closes login without consent; "同意并继续" closes it and is remembered. */
    @Test
    public void consentDialog() {
        // The dialog appears because consent has not yet been recorded in UserUtils.isOpen.
        LoginActivity first = launch(LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("用户协议及隐私保护"));
        // Leaving by this button finishes the screen and records nothing, so the next launch shows
        // the dialog again.
        tapText(dialog, "退出");
        assertTrue(first.isFinishing());
        assertFalse(UserUtils.isOpen());
        LoginActivity second = launch(LoginActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tapText(dialog, "同意并继续");
        assertFalse(dialog.isShowing());
        assertFalse(second.isFinishing());
        assertTrue(UserUtils.isOpen());
        // No new dialog is created after consent, so the latest dialog is still the one dismissed
        // above.
        launch(LoginActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** SMS login: the code is sent (banner, 60 s countdown), logging in with it opens the main tabs and stores the token. */
    @Test
    public void smsLogin() {
        // login() records consent first, so no dialog covers the form.
        LoginActivity a = login();
        TextView verfy = a.findViewById(R.id.btn_verfy);
        submit(a, R.id.btn_verfy, R.id.et_phone, PHONE);
        // The countdown label and the disabled button show that the send succeeded.
        waitUntil("the countdown", () -> verfy.getText().toString().startsWith("重新获取("));
        assertFalse(verfy.isEnabled());
        // The success notice is a popup window, not a toast, so banner reads it.
        assertEquals("发送成功", banner());
        // Only the code field is filled here; the phone number from the previous submit stays in
        // its field.
        submit(a, R.id.btn_login, R.id.et_code, server.codeFor(PHONE));
        waitUntil("the main tabs", () -> MainActivity.class.getName().equals(peek(a)));
        assertEquals("登录成功", banner());
        assertTrue(a.isFinishing());
        assertTrue(UserUtils.isLogin());
        assertEquals(PHONE, UserUtils.getPhone());
        assertEquals("王丽", MyApplication.getUserInfoEntity().getName());
        // The user-info request must now succeed with the stored token.
        call(MyApplication.getAutoConfigDataSource().getUserInfo());
    }

    /** Password login: tv_pwd shows the password field; a wrong password shows the server's message, the right one opens the main tabs. */
    @Test
    public void passwordLogin() {
        LoginActivity a = login();
        // tv_pwd switches to password mode, which hides the code row.
        tap(a, R.id.tv_pwd);
        assertEquals(View.VISIBLE, a.findViewById(R.id.li_pwd).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.li_verfycode).getVisibility());
        submit(a, R.id.btn_login, R.id.et_phone, PHONE, R.id.et_pwd, "wrong-pass");
        waitUntil("the refusal", () -> "密码错误".equals(latestToast()));
        // After the refusal, nothing has started and the loading dialog has been dismissed.
        assertNull(peek(a));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the password changes; the phone number stays from the refused attempt.
        submit(a, R.id.btn_login, R.id.et_pwd, PASSWORD);
        waitUntil("the main tabs", () -> MainActivity.class.getName().equals(peek(a)));
        assertTrue(UserUtils.getUserToken() != null);
    }

    /** Login's checks before any request (phone, code, password, mode toggle) and the server's refusal of an unknown number. */
    @Test
    public void loginChecks() {
        // Each submit changes only the fields it names, so every check sees what earlier steps
        // left in the form.
        LoginActivity a = login();
        int go = R.id.btn_login;
        assertEquals("手机号不能为空", submit(a, R.id.btn_verfy));
        assertEquals("手机号不能为空", submit(a, go));
        assertEquals("手机号格式异常，请检查后重试", submit(a, go, R.id.et_phone, "12800138000"));
        // The send-code button applies the same format check to the bad number still in the field.
        assertEquals("手机号格式异常，请检查后重试", submit(a, R.id.btn_verfy));
        // The leading space before the number is accepted and a lone space counts as an empty
        // code, so both fields are trimmed before checking.
        assertEquals("验证码不能为空", submit(a, go, R.id.et_phone, " " + PHONE, R.id.et_code, " "));
        assertEquals("请输入6位验证码", submit(a, go, R.id.et_code, "12345"));
        // In password mode a blank password is refused.
        tap(a, R.id.tv_pwd);
        assertEquals("密码不能为空", submit(a, go, R.id.et_pwd, " "));
        // Back in SMS mode, the "12345" left in the code field is checked again even though a
        // password is filled.
        tap(a, R.id.tv_pwd);
        assertEquals("请输入6位验证码", submit(a, go, R.id.et_pwd, PASSWORD));
        // None of the local refusals started an activity.
        assertNull(peek(a));
        // A well-formed number passes the local checks; the server refuses it, and the send button
        // is enabled again with no countdown.
        submit(a, R.id.btn_verfy, R.id.et_phone, "13900000000");
        waitUntil("the refusal", () -> "该手机号未注册".equals(latestToast()));
        assertTrue(a.findViewById(R.id.btn_verfy).isEnabled());
    }

    /** The agreement and privacy pages open from login's links and the consent text's links, with their title and URL loaded. */
    @Test
    public void agreementPages() {
        LoginActivity a = launch(LoginActivity.class);
        // The consent text is the TextView whose text is Spanned, because it carries the clickable
        // links.
        TextView content = (TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned);
        Spanned text = (Spanned) content.getText();
        List<String> links = new ArrayList<>();
        // Each link is clicked in order, and page consumes the WebActivity intent it started
        // before the next link is clicked.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            span.onClick(content);
            // Stripping the book-title marks turns the link text into the page title.
            String title = links.get(links.size() - 1).replaceAll("[《》]", "");
            page(a, title, title.equals("用户协议") ? AGREEMENT : PRIVACY);
        }
        assertEquals(Arrays.asList("《用户协议》", "《隐私政策》"), links);
        tap(a, R.id.tv_protocol);
        page(a, "用户协议", AGREEMENT);
        tap(a, R.id.tv_privacy);
        page(a, "隐私政策", PRIVACY);
    }

    /** Change the password with an SMS code from login; the server then accepts the new password. */
    @Test
    public void changePassword() {
        LoginActivity l = login();
        // tv_changepwd opens ChangePwdActivity; open consumes that intent and builds the screen
        // from it.
        tap(l, R.id.tv_changepwd);
        ChangePwdActivity a = open(l, ChangePwdActivity.class);
        assertEquals("修改密码", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        TextView verfy = a.findViewById(R.id.btn_verfy);
        submit(a, R.id.btn_verfy, R.id.et_phone, PHONE2);
        waitUntil("the countdown", () -> verfy.getText().toString().startsWith("重新获取("));
        assertFalse(verfy.isEnabled());
        String pwd = "newpass88";
        // The code comes from the server for PHONE2, and the new password is typed twice.
        submit(a, R.id.btn_changepwd, R.id.et_code, server.codeFor(PHONE2), R.id.et_pwd, pwd, R.id.et_confirmpwd, pwd);
        waitUntil("the screen to close", a::isFinishing);
        assertEquals("修改成功，请重新登录", banner());
        // The new password must now log in, using an empty code.
        BaseRes<LoginResEntity> res = call(MyApplication.getAutoConfigDataSource().login(PHONE2, "", pwd));
        assertTrue(res.getData().getToken().length() > 0);
    }

    /** ChangePwdActivity's checks in order (phone, code, password, confirmation, match, trimmed length 8-16); a wrong code is refused by the server. */
    @Test
    public void changePasswordChecks() {
        // Each submit keeps the earlier fields, so the asserts follow the screen's check order one
        // field at a time.
        ChangePwdActivity a = launch(ChangePwdActivity.class);
        int go = R.id.btn_changepwd;
        assertEquals("手机号不能为空", submit(a, R.id.btn_verfy));
        assertEquals("手机号格式异常，请检查后重试", submit(a, R.id.btn_verfy, R.id.et_phone, "1380013800"));
        assertEquals("手机号不能为空", submit(a, go, R.id.et_phone, ""));
        assertEquals("手机号格式异常，请检查后重试", submit(a, go, R.id.et_phone, "1380013800"));
        assertEquals("验证码不能为空", submit(a, go, R.id.et_phone, PHONE2));
        // Seven digits fail the six-digit rule.
        assertEquals("请输入6位验证码", submit(a, go, R.id.et_code, "1234567"));
        // "000000" passes the local code check; the server later rejects it.
        assertEquals("密码不能为空", submit(a, go, R.id.et_code, "000000"));
        assertEquals("请输入确认密码", submit(a, go, R.id.et_pwd, "abcdefgh"));
        assertEquals("两次输入密码不一致，请重试", submit(a, go, R.id.et_confirmpwd, "abcdefgi"));
        // Seven characters in both fields match but are too short.
        assertEquals("密码长度为8-16位，请重试", submit(a, go, R.id.et_pwd, "abc1234", R.id.et_confirmpwd, "abc1234"));
        String long17 = "abcdefgh123456789";
        assertEquals("密码长度为8-16位，请重试", submit(a, go, R.id.et_pwd, long17, R.id.et_confirmpwd, long17));
        // "  abcdefgh  " trims to the 8-character "abcdefgh", which matches the confirmation, so
        // trimming happens before the match and length checks and only the server's code check is
        // left.
        submit(a, go, R.id.et_pwd, "  abcdefgh  ", R.id.et_confirmpwd, "abcdefgh");
        waitUntil("the refusal", () -> "验证码错误".equals(latestToast()));
        assertFalse(a.isFinishing());
    }

    /** A token the server doesn't know (2001) sends the splash to login and makes a list screen drop the token. */
    @Test
    public void expiredTokenGoesToReLogin() {
        // Fakes a logged-in state whose token the server does not know.
        UserUtils.setIsLogin(true);
        UserUtils.setUserToken("expired");
        UserUtils.setTokenType("Bearer");
        SplashActivity s = splash();
        waitUntil("login", () -> LoginActivity.class.getName().equals(peek(s)));
        // The list screen's first request meets code 2001, clears the stored token and shows no
        // toast.
        launch(ContactListActivity.class);
        waitUntil("the token dropped", () -> UserUtils.getUserToken() == null);
        assertNull(latestToast());
    }

    /** With the server down the splash falls back to login; sending a code, and reading the user info after a login, show the network error text. */
    @Test
    public void networkFailure() {
        // Inside this block the server is unreachable.
        withServerDown(() -> {
            UserUtils.setIsLogin(true);
            UserUtils.setUserToken("any");
            // Even with isLogin true, the splash falls back to login.
            SplashActivity s = splash();
            waitUntil("login", () -> LoginActivity.class.getName().equals(peek(s)));
            LoginActivity a = login();
            submit(a, R.id.btn_verfy, R.id.et_phone, PHONE);
            waitUntil("the network error", () -> "网络异常，请稍后重试".equals(latestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // After the error the send button stays enabled, because no countdown started.
            assertTrue(a.findViewById(R.id.btn_verfy).isEnabled());
            // Clearing toasts makes the next wait depend on a new toast, not the one above.
            ShadowToast.reset();
            // The loading dialog is shown first so the test can confirm the failure path dismisses
            // it.
            a.showLoading();
            a.getUserInfo();
            waitUntil("the user info error", () -> "网络异常，请稍后重试".equals(latestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }

    /**
     * Records consent so the launched login screen shows no dialog.
     */
    private static LoginActivity login() {
        UserUtils.setIsOpen(true);
        return launch(LoginActivity.class);
    }

    private static SplashActivity splash() {
        SplashActivity s = launch(SplashActivity.class);
        // Idles the full 3 s, so the splash's delayed step has run when this returns.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return s;
    }

    /**
     * Leaves the intent queued and returns the started class name, or null when nothing has
     * started.
     */
    private static String peek(Activity a) {
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Consumes the next started intent, asserts its target, and builds the activity from that
     * intent so its extras arrive.
     */
    private static <A extends Activity> A open(Activity from, Class<A> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Besides title and URL, the WebView must never allow mixed content.
     */
    private static void page(Activity from, String title, String url) {
        WebActivity w = open(from, WebActivity.class);
        assertEquals(title, ((TextView) w.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) w.findViewById(R.id.wv)).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) w.findViewById(R.id.wv)).getSettings().getMixedContentMode());
    }

    /**
     * Idling runs the work the click posted to the main looper.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Fills (id, text) pairs, taps the button and answers the toast it showed, if any. */
    private static String submit(Activity a, int button, Object... fields) {
        // fields alternates an Integer view id and its String text.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // Resets toasts so the return value is this tap's toast, or null if it showed none.
        ShadowToast.reset();
        tap(a, button);
        return latestToast();
    }

    /**
     * Clicks the first TextView in the dialog whose text equals text exactly.
     */
    private static void tapText(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
        idle();
    }

    /**
     * The latest popup window's content view is a TextView holding the notice.
     */
    private static String banner() {
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getText().toString();
    }

    /**
     * Pre-order depth-first search that returns the first match or null.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
