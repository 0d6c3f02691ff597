package com.syvilix.flyelephantteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvilix.flyelephantteacher.api.HttpRxObserver;
import com.syvilix.flyelephantteacher.main.entity.BaseRes;
import com.syvilix.flyelephantteacher.main.entity.LoginResEntity;
import com.syvilix.flyelephantteacher.main.entity.UserInfoEntity;
import com.syvilix.flyelephantteacher.utils.UserUtils;
import com.syvilix.framework.exception.ApiException;
import com.syvilix.framework.exception.MyException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: one server stand-in per test class on a free port, with the
 * teacher.server setting pointing MyApplication (created by Robolectric from the manifest) at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("teacher.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("teacher.server");
    }

    /** Runs the main looper until the condition holds (network answers arrive from Rx's io thread). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the app's repository and waits for the answer; fails on an error. */
    @SuppressWarnings("unchecked")
    protected static <T> T call(Observable observable) {
        Object result = outcome(observable);
        if (result instanceof Exception || result instanceof String) {
            throw new AssertionError("call failed: " + result);
        }
        return (T) result;
    }

    /** The hook a call ends in: the answer, the ApiException, the MyException, or "token". */
    @SuppressWarnings("unchecked")
    protected static Object outcome(Observable<?> observable) {
        List<Object> result = new ArrayList<>();
        ((Observable<Object>) observable).subscribe(new HttpRxObserver<Object>() {
            @Override
            protected void onHandleSuccess(Object o) {
                result.add(o);
            }

            @Override
            protected void onServerError(ApiException e) {
                result.add(e);
            }

            @Override
            protected void onHttpError(MyException e) {
                result.add(e);
            }

            @Override
            protected void onTokenClose() {
                result.add("token");
            }
        });
        waitUntil("an answer", () -> !result.isEmpty());
        return result.get(0);
    }

    /** Logs the teacher in with the password through the app's repository, as LoginActivity stores it. */
    protected static void loginAsTeacher() {
        BaseRes<LoginResEntity> login = call(MyApplication.getAutoConfigDataSource().login(PHONE, "", PASSWORD));
        UserUtils.setIsOpen(true);
        UserUtils.setIsLogin(true);
        UserUtils.setPhone(PHONE);
        UserUtils.setUserToken(login.getData().getToken());
        UserUtils.setTokenType(login.getData().getTokenType());
        BaseRes<UserInfoEntity> info = call(MyApplication.getAutoConfigDataSource().getUserInfo());
        MyApplication.setUserInfoEntity(info.getData());
    }

    /** Runs the steps with the server down, then starts it again on its port and logs in anew. */
    protected static void withServerDown(Runnable steps) {
        int port = server.port();
        server.stop();
        try {
            steps.run();
        } finally {
            server = StubServer.start(port);
        }
        loginAsTeacher();
    }

    /**
     * Rule of the paged lists, with their page size set to 1: a failed load-more or refresh closes
     * its spinner, and the next load-more asks for the failed page again.
     */
    protected static void pagingSurvivesFailures(SmartRefreshLayout refresh, RecyclerView rv) {
        waitUntil("the first load", () -> !refresh.isRefreshing());
        refresh.autoRefresh();
        waitUntil("page 1", () -> rv.getAdapter().getItemCount() == 1 && !refresh.isRefreshing());
        withServerDown(() -> {
            assertTrue(refresh.autoLoadMore());
            waitUntil("the failed load-more closed", () -> !refresh.isLoading());
        });
        assertTrue(refresh.autoLoadMore());
        waitUntil("page 2", () -> rv.getAdapter().getItemCount() == 2 && !refresh.isLoading());
        withServerDown(() -> {
            refresh.autoRefresh();
            waitUntil("the failed refresh closed", () -> !refresh.isRefreshing());
        });
    }

    protected static <A extends Activity> A launch(Class<A> cls) {
        return launch(cls, null);
    }

    protected static <A extends Activity> A launch(Class<A> cls, Bundle extras) {
        Intent intent = new Intent(MyApplication.getContext(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    /** The class name of the next activity the given one started, or null. */
    protected static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static String latestToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** All visible texts below a view, depth first. */
    protected static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
