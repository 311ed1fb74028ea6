/*
 * Checks the launcher dashboard against the shipped backend data. It covers the three counts and
 * today's date, pull-to-refresh while the server is down, and which screen each tile and the start
 * button open.
 */
package com.sellenex.meilingunajia;

import android.app.Activity;
import android.content.Intent;

import com.sellenex.meilingunajia.activity.MainActivity;
import com.sellenex.meilingunajia.activity.PatrolActivity;
import com.sellenex.meilingunajia.activity.PatrolRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends BackendRunning {

    private Activity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void waitForCounts(final Activity activity) {
        // The product of the three lengths is above zero only when every count shows some text.
        waitFor(() -> text(activity, R.id.tv_task_count).length() * text(activity, R.id.tv_task_over).length()
                * text(activity, R.id.daoqi_num).length() > 0);
    }

    @Test
    public void showsTodayAndTheStandInsCounts() {
        final Activity activity = start();
        waitForCounts(activity);
        // 3, 1 and 2 are the counts the shipped data file is expected to yield.
        assertEquals("3", text(activity, R.id.tv_task_count));
        assertEquals("1", text(activity, R.id.tv_task_over));
        assertEquals("2", text(activity, R.id.daoqi_num));
        // The expected text is formatted from the current date with the same pattern in the China
        // locale, so it matches the day the test runs.
        assertEquals(new SimpleDateFormat("yyyy年M月d日    EEEE", Locale.CHINA).format(new Date()), text(activity, R.id.tv_time_today));
    }

    @Test
    public void pullToRefreshReloadsAndShowsDashesWithTheStandInDown() throws Exception {
        final Activity activity = start();
        waitForCounts(activity);
        // Setting backend to null keeps stopBackend from stopping it again.
        backend.stop();
        backend = null;
        pullToRefresh(activity.findViewById(R.id.prowled_fragment));
        // With no server the reload requests fail, and each of the three counts must show two
        // dashes.
        waitFor(() -> text(activity, R.id.tv_task_count).equals("--") && text(activity, R.id.tv_task_over).equals("--")
                && text(activity, R.id.daoqi_num).equals("--"));
    }

    @Test
    public void tilesOpenTheListsAndStartOpensThePatrol() {
        Activity activity = start();
        int[] tiles = {R.id.patrol_fragment_lil4_metask, R.id.patrol_fragment_lil4_daoqi, R.id.patrol_fragment_lil4_yichang};
        String[] titles = {"我的任务", "到期巡查", "异常设备"};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            // getNextStartedActivity hands back intents in start order, so each tile is checked
            // against its own intent and title extra.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PatrolRecordActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("title"));
        }
        activity.findViewById(R.id.tv_start_prowled).performClick();
        assertEquals(PatrolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
