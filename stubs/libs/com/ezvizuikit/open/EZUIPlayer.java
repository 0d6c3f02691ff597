// Stand-in for the EZVIZ UIKit SDK's EZUIPlayer: the player view's states and callbacks; it decodes no stream and shows black.
package com.ezvizuikit.open;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * setUrl accepts an "ezopen://" address (then onPrepared) and rejects anything else (onPlayFail).
 * startPlay fails without an access token set in {@link EZUIKit}, else the status becomes
 * STATUS_PLAY and onPlaySuccess follows. Callbacks come on the main thread.
 */
public class EZUIPlayer extends FrameLayout {
    public static final int STATUS_INIT = 0;
    public static final int STATUS_PLAY = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_PAUSE = 3;

    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EZUIPlayerCallBack callBack;
    private View loadingView;
    private String url;
    private int status = STATUS_INIT;
    private int ratio;

    public EZUIPlayer(Context context) {
        this(context, null);
    }

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    /** Width-to-height ratio of the picture. */
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /** Shown over the player from setUrl until play succeeds or fails. */
    public void setLoadingView(View loadingView) {
        if (this.loadingView != null) {
            removeView(this.loadingView);
        }
        this.loadingView = loadingView;
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSurfaceSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        setLayoutParams(lp);
    }

    public void setUrl(String url) {
        this.url = url;
        status = STATUS_INIT;
        // Only the prefix is checked, and onPrepared follows on the next turn of the main loop;
        // the SDK first looks the address up with its service before reporting onPrepared.
        if (url != null && url.startsWith("ezopen://")) {
            showLoading(true);
            postCallback(new Callback() {
                @Override
                void call(EZUIPlayerCallBack cb) {
                    cb.onPrepared();
                }
            });
        } else {
            fail(new EZUIError(EZUIError.UE_ERROR_PARAM_ERROR, -1));
        }
    }

    public void startPlay() {
        if (url == null || !url.startsWith("ezopen://")) {
            fail(new EZUIError(EZUIError.UE_ERROR_PARAM_ERROR, -1));
            return;
        }
        String token = EZUIKit.getAccessToken();
        // Any non-empty token is accepted here; the SDK checks the token with its service and
        // reports UE_ERROR_ACCESSTOKEN_ERROR_OR_EXPIRE for a wrong or expired one.
        if (token == null || token.isEmpty()) {
            fail(new EZUIError(EZUIError.UE_ERROR_ACCESSTOKEN_ERROR_OR_EXPIRE, -1));
            return;
        }
        status = STATUS_PLAY;
        postCallback(new Callback() {
            @Override
            void call(EZUIPlayerCallBack cb) {
                showLoading(false);
                cb.onPlaySuccess();
            }
        });
    }

    public void pausePlay() {
        if (status == STATUS_PLAY) {
            status = STATUS_PAUSE;
        }
    }

    public void stopPlay() {
        status = STATUS_STOP;
    }

    /** Stops and forgets the callback: nothing is reported afterwards. */
    public void releasePlayer() {
        status = STATUS_STOP;
        callBack = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public int getStatus() {
        return status;
    }

    private void fail(final EZUIError error) {
        status = STATUS_STOP;
        postCallback(new Callback() {
            @Override
            void call(EZUIPlayerCallBack cb) {
                showLoading(false);
                cb.onPlayFail(error);
            }
        });
    }

    private void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private abstract class Callback implements Runnable {
        abstract void call(EZUIPlayerCallBack cb);

        @Override
        public void run() {
            if (callBack != null) {
                call(callBack);
            }
        }
    }

    private void postCallback(Callback callback) {
        mainHandler.post(callback);
    }
}
