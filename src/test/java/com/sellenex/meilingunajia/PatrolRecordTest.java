/*
 * Drives the task list screen, whose mode comes from its title extra. Under one title, tabs for
 * all, waiting and finished tasks each load from the backend and move an underline. Under another,
 * the tabs are hidden and tapping a row opens the patrol form with that task's it_id. The other
 * tests cover a missing network, a late reply for a tab no longer chosen, and a reply that is not
 * JSON.
 */
package com.sellenex.meilingunajia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.sellenex.meilingunajia.activity.PatrolActivity;
import com.sellenex.meilingunajia.activity.PatrolRecordActivity;
import com.sellenex.xunjian.bean.TaskBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PatrolRecordTest extends BackendRunning {

    private Activity start(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolRecordActivity.class).putExtra("title", title);
        return Robolectric.buildActivity(PatrolRecordActivity.class, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.patrol_record_main_lv);
    }

    private static void waitForRows(final Activity activity, final int rows) {
        waitFor(() -> list(activity).getCount() == rows);
    }

    @Test
    public void tabsListAllWaitingAndFinishedTasks() throws Exception {
        Activity activity = start("我的任务");
        waitForRows(activity, 3);
        assertEquals("消防设施巡查", ((TaskBean) list(activity).getItemAtPosition(0)).getTitle());
        // Each tab reloads the list and moves the underline: all_line turns invisible and the
        // chosen tab's line shows; the shipped data gives 3, 2 and 1 rows.
        activity.findViewById(R.id.no).performClick();
        waitForRows(activity, 2);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.all_line).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_line).getVisibility());
        activity.findViewById(R.id.yes).performClick();
        waitForRows(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yes_line).getVisibility());

        // Pull to refresh reloads the finished tab: task 102's only unit is now inspected.
        restartBackend(true, "inspection|102|21");
        pullToRefresh(activity.findViewById(R.id.refresh));
        waitForRows(activity, 2);
    }

    @Test
    public void dueTasksHideTheTabsAndOpenThePatrolWithTheTask() {
        Activity activity = start("到期巡查");
        // This title removes the tab bar altogether, GONE rather than INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.change).getVisibility());
        waitForRows(activity, 2);
        // performItemClick with no view, position 1 and id 1 taps the second due task, whose it_id
        // must reach the patrol form as 2.
        list(activity).performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatrolActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("it_id"));
    }

    @Test
    public void withoutANetworkOnlyAToastShowsAndALateReplyForAnotherTabIsDropped() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the screen only shows a toast and leaves the refresh spinner off.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity activity = start("我的任务");
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.refresh)).isRefreshing());

        // The finished tab's reply comes in after the waiting tab is chosen, offline.
        shadowOf(manager).setActiveNetworkInfo(network);
        activity.findViewById(R.id.yes).performClick();
        // Going offline before tapping the other tab means that tab sends nothing, so the only
        // reply still coming is the one for the finished tab.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.findViewById(R.id.no).performClick();
        // The loading dialog closing marks that reply's arrival; the list staying empty shows the
        // reply was not applied to the tab now chosen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list(activity).getCount());
    }

    @Test
    public void aReplyThatIsNotJsonIsShownRaw() throws Exception {
        backend.stop();
        backend = null;
        // A bare HTTP server takes the freed port and answers every path with the five bytes of
        // the body, the same length declared in the response headers.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("Oops!".getBytes());
            exchange.close();
        });
        server.start();
        try {
            // The screen must show that unparsed body as a toast.
            start("我的任务");
            waitFor(() -> "Oops!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopped in finally so the port is freed even when the wait times out.
            server.stop(0);
        }
    }
}
