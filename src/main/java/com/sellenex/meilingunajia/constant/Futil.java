/*
 * Network helpers: a connectivity check, a short toast, and form POSTs through xUtils. Both
 * request methods go through post, which turns each map entry into a body parameter. xutils parses
 * the reply as a JSON object and hands it to a Handler as message what, while xutilsXC returns the
 * Cancelable and leaves the reply to the caller's own callback.
 */
package com.sellenex.meilingunajia.constant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.sellenex.meilingunajia.MyApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Futil {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and that counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * POSTs map to url; the reply, parsed as a JSONObject, goes to handler as message what.
     */
    public static void xutils(String url, Map<String, String> map, final Handler handler, final int what) {
        // Only a successful reply produces a message; the error, cancel and finish callbacks do
        // nothing, so the handler hears nothing when a request fails.
        post(url, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply that is not a JSON object throws here; its stack trace is printed
                    // and no message is sent.
                    handler.obtainMessage(what, new JSONObject(result)).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * POSTs params (none when null) to the patrol API's request key.
     */
    public static Callback.Cancelable xutilsXC(String key, Map<String, String> params, Callback.CommonCallback<String> callback) {
        // PatrolUrl already ends in a slash, so key is the path appended directly under it.
        return post(Command.PatrolUrl + key, params, callback);
    }

    private static Callback.Cancelable post(String url, Map<String, String> map, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        // A null map sends the POST with no body parameters at all.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().post(params, callback);
    }
}
