// Stand-in for the Umeng share SDK, which hands shares to the WeChat/QQ clients; those clients are not here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** With no share client, every share is reported to the listener as an error on the main thread. */
public class UMShareAPI {
    public static final int RESULT = 0, ERROR = 1, CANCEL = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static int sOutcome = ERROR;

    public static UMShareAPI get(Activity activity) {
        return INSTANCE;
    }

    /** For tests only: the outcome (RESULT, ERROR or CANCEL) the next share reports. */
    public static void setTestOutcome(int outcome) {
        sOutcome = outcome;
    }

    public void share(Activity activity, final SHARE_MEDIA platform, String title, String url, String text,
            int iconRes, final UMShareListener listener) {
        final int outcome = sOutcome;
        sOutcome = ERROR;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == RESULT) {
                    listener.onResult(platform);
                } else if (outcome == CANCEL) {
                    listener.onCancel(platform);
                } else {
                    listener.onError(platform, new IllegalStateException(PlatformConfig.CONFIGS.containsKey(platform)
                            ? "no " + platform + " client on this device" : platform + " is not configured"));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
