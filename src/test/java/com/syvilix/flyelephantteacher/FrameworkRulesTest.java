/*
 * Checks framework rules through a launched SplashActivity and through ApiService clients built
 * directly from an HttpConfig. It covers how server codes and transport failures become
 * ApiException or MyException codes, and which toast text showError shows for each. It also covers
 * how a url_name header moves one request to an alternate host and how MyBaseActivity chains
 * runtime permission requests, and it checks the TimeUtils and RegexUtils helpers. Network cases
 * use either the shared test server or serveOnce, a one-shot loopback server that records the
 * request head. Permission answers reach the activity through answer, which delivers the result
 * the way the platform does.
 */
package com.syvilix.flyelephantteacher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.syvilix.flyelephantteacher.api.ApiService;
import com.syvilix.flyelephantteacher.api.RxSchedulers;
import com.syvilix.flyelephantteacher.base.MyBaseActivity;
import com.syvilix.flyelephantteacher.main.SplashActivity;
import com.syvilix.flyelephantteacher.main.entity.BaseRes;
import com.syvilix.flyelephantteacher.news.entity.NewsEntity;
import com.syvilix.framework.exception.ApiException;
import com.syvilix.framework.exception.MyException;
import com.syvilix.framework.http.HttpClient;
import com.syvilix.framework.http.config.HttpConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;
import java.util.HashMap;

import io.reactivex.Observable;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static com.syvilix.framework.util.RegexUtils.isMobileExact;
import static com.syvilix.framework.util.TimeUtils.millis2String;
import static com.syvilix.framework.util.TimeUtils.string2Millis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FrameworkRulesTest extends AppTestBase {

    /** Server codes 2001/2002/2004 re-login, other codes and transport failures map to hooks and showError's text. */
    @Test
    public void errorsReachTheirHooksAndShowErrorText() throws Exception {
        SplashActivity a = launch(SplashActivity.class);
        // Without a login, the user-info request must already end on the re-login path, which
        // outcome reports as "token".
        assertEquals("token", outcome(MyApplication.getAutoConfigDataSource().getUserInfo()));
        // For 2002 and 2004, a bare BaseRes carrying the code goes straight through io_main with
        // no server, so io_main itself must recognise these codes, not only switch threads.
        for (int code : new int[]{2002, 2004}) {
            BaseRes<Object> res = new BaseRes<>();
            res.setCode(code);
            assertEquals("token", outcome(Observable.just(res).compose(RxSchedulers.io_main())));
        }
        // The server's refusal of a wrong password arrives as ApiException 1001, and showError
        // shows the server's own message.
        ApiException refused = (ApiException) outcome(MyApplication.getAutoConfigDataSource().login(PHONE, "", "wrong"));
        assertEquals(1001, refused.getCode());
        a.showError(true, refused);
        assertEquals("密码错误", latestToast());
        // Binding to port 0 and closing at once leaves a port with no listener, so the connection
        // is refused and must map to MyException 55001.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        MyException noServer = (MyException) outcome(api("http://127.0.0.1:" + closed.getLocalPort() + "/", null).sendVerfyCode(PHONE));
        assertEquals(55001, noServer.getCode());
        a.showError(true, noServer);
        assertEquals("网络异常，请稍后重试", latestToast());
        // The shared server answers, but the path does not exist; this yields 45002, a different
        // code from the refused connection.
        assertEquals(45002, ((MyException) outcome(api(server.url() + "/nowhere/", null).sendVerfyCode(PHONE))).getCode());
        // The one-shot server answers 200 with an HTML body under a JSON content type, so the body
        // cannot be parsed; this gives 45003.
        String page = serveOnce("<html>maintenance</html>", new StringBuffer());
        assertEquals(45003, ((MyException) outcome(api(page + "/", null).sendVerfyCode(PHONE))).getCode());
        // A MyException with code 1000 produces a toast with empty text rather than its message.
        a.showError(true, new MyException(1000, "未知错误", null));
        assertEquals("", latestToast());
    }

    /** A url_name request goes to otherUrls[value] without the header; others stay on the base URL. */
    @Test
    public void urlNameHeaderSwitchesHost() throws Exception {
        // Through the app's own data source, news comes from the shared server on the base URL.
        NewsEntity news = call(MyApplication.getAutoConfigDataSource().getNews(3, 0));
        assertEquals(3, news.getResult().getList().size());
        StringBuffer head = new StringBuffer();
        // The one-shot server plays the "ipUrl" host and writes the request head into head.
        String other = serveOnce("{\"status\":0,\"result\":{\"list\":[{\"title\":\"t\"}]}}", head);
        ApiService api = api(server.url() + "/", other);
        NewsEntity moved = call(api.getNews(2, 4).compose(RxSchedulers.io_main()));
        assertEquals("t", moved.getResult().getList().get(0).getTitle());
        // The request line must keep the POST method, path and query, and the trailing space
        // anchors "&num=2&start=4" at the end of the request target.
        assertTrue(head.toString(), head.toString().startsWith("POST /news/get?channel=") && head.toString().contains("&num=2&start=4 "));
        // The routing header is stripped before the request leaves.
        assertFalse(head.toString(), head.toString().toLowerCase().contains("url_name"));
        // A request without the header stays on the base URL; the one-shot server has already
        // closed, so a 200 here can only come from the shared server.
        BaseRes<?> sent = call(api.sendVerfyCode(PHONE).compose(RxSchedulers.io_main()));
        assertEquals(200, sent.getCode());
    }

    /** Permission chain: all granted calls back once; a refusal stops it; granted ones answer at once, also after a refusal. */
    @Test
    public void permissionChain() {
        SplashActivity a = launch(SplashActivity.class);
        // A one-element array lets the lambda increment a counter that the test then reads.
        int[] done = {0};
        MyBaseActivity.OnPermissionGranted cb = () -> done[0]++;
        // The chain asks for one permission per request, in order; answer checks that each pending
        // request names the expected permission first.
        a.requestPermissions(cb, CAMERA, RECORD_AUDIO);
        answer(a, CAMERA, PackageManager.PERMISSION_GRANTED);
        answer(a, RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, done[0]);
        a.requestPermissions(cb, READ_EXTERNAL_STORAGE, CAMERA);
        // Denying the first permission ends the chain, so CAMERA is never requested and the
        // callback does not run.
        PermissionsRequest last = answer(a, READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertSame(last, shadowOf(a).getLastRequestedPermission());
        assertEquals(1, done[0]);
        // Granting on the application shadow makes the permission checks pass, so no request
        // should be made at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO);
        a.requestPermissions(cb, CAMERA, RECORD_AUDIO);
        // The last request is still the denied one, so no dialog was requested and the callback
        // ran at once.
        assertSame(last, shadowOf(a).getLastRequestedPermission());
        assertEquals(2, done[0]);
    }

    /** Time formats (default and given pattern, parse failure) and the mainland mobile number check. */
    @Test
    public void timeFormatsAndPhoneCheck() {
        // GregorianCalendar months start at 0, so 4 is May; the time is local, matching how the
        // helpers parse and format.
        long t = new GregorianCalendar(2024, 4, 23, 17, 5, 30).getTimeInMillis();
        assertEquals(t, string2Millis("2024-05-23 17:05:30"));
        assertEquals("2024-05-23 17:05:30", millis2String(t));
        assertEquals("17:05:30", millis2String(t, "HH:mm:ss"));
        assertEquals(new GregorianCalendar(2024, 4, 23).getTimeInMillis(), string2Millis("2024-05-23", "yyyy-MM-dd"));
        // A string that does not match the default "yyyy-MM-dd HH:mm:ss" pattern gives -1 rather
        // than throwing.
        assertEquals(-1, string2Millis("17:05:30"));
        // Valid numbers have 11 digits starting with 13 or 19; the rejects are a 12 prefix, 10
        // digits, 12 digits, a letter, and null.
        assertTrue(isMobileExact("13800138000") && isMobileExact("19912345678"));
        assertFalse(isMobileExact("12800138000") || isMobileExact("1380013800") || isMobileExact("138001380001")
                || isMobileExact("1380013800a") || isMobileExact(null));
    }

    /** Delivers the user's answer as the platform does (the pending request ends first). */
    private static PermissionsRequest answer(SplashActivity a, String permission, int result) {
        // The pending request is the latest one the activity shadow recorded.
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(permission, r.requestedPermissions[0]);
        // The result intent uses the platform's extra keys, with one result entry for the single
        // requested permission.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", r.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // dispatchRequestPermissionsResult is not public API, so it is called reflectively; it
        // ends the pending request and then calls onRequestPermissionsResult, as on a device.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, r.requestCode), ClassParameter.from(Intent.class, data));
        return r;
    }

    /**
     * Builds a client whose only alternate host is "ipUrl" (null when none), with a 5000 ms
     * timeout and url_name as the header that picks an alternate host.
     */
    private static ApiService api(String baseUrl, String ipUrl) {
        HashMap<String, String> other = new HashMap<>();
        other.put("ipUrl", ipUrl);
        return HttpClient.getInstance(new HttpConfig().setTimeout(5000L).setBaseUrl(baseUrl)
                .setOtherUrls(other).setUrlHeadreTag("url_name")).getRetrofit().create(ApiService.class);
    }

    /** Answers one HTTP request with 200 and the body; the request head goes to head. Returns the base URL. */
    private static String serveOnce(String body, StringBuffer head) throws Exception {
        // Port 0 lets the OS choose a free port; the listener is bound to loopback with a backlog
        // of 1.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // The resources close the listener and the connection after one exchange, so any
            // second request to this URL is refused.
            try (ServerSocket s = socket; Socket c = s.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                // Reads only up to the blank line that ends the headers; a POST body is never
                // read.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    head.append(line).append('\n');
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = c.getOutputStream();
                // Content-Length plus "Connection: close" let the client finish reading the body
                // without waiting for more data.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\nContent-Length: "
                        + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (Exception ignored) {
            }
        }).start();
        // The URL has no trailing slash, so callers append "/" before using it as a Retrofit base
        // URL.
        return "http://127.0.0.1:" + socket.getLocalPort();
    }
}
