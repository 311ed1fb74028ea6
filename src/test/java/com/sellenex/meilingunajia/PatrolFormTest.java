/*
 * Drives the patrol form, opened with or without an it_id extra. A test picks a task and a unit
 * from popup lists, sets the normal or abnormal pair, fills the remark and submits. The tests
 * check the order in which submit names what is missing, that choosing another task clears the
 * picked unit, and that a successful submit changes the dashboard counts. Where a test needs a
 * refusal or a failed request, it restarts or stops the backend started by BackendRunning.
 */
package com.sellenex.meilingunajia;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sellenex.meilingunajia.activity.MainActivity;
import com.sellenex.meilingunajia.activity.PatrolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PatrolFormTest extends BackendRunning {

    private Activity start(String itId) {
        // With a null it_id the task popup lists every task (3 in the shipped data); with an id it
        // offers only that task.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolActivity.class).putExtra("it_id", itId);
        return Robolectric.buildActivity(PatrolActivity.class, intent).setup().get();
    }

    /** Taps the row, waits for its popup list and returns the list's size after picking position. */
    private static int pick(Activity activity, int row, int position) {
        // The task popup and the unit popup both hold their list in R.id.rv_unit, so one helper
        // serves both rows.
        activity.findViewById(row).performClick();
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        int size = ((RecyclerView) latestPopup().getContentView().findViewById(R.id.rv_unit)).getAdapter().getItemCount();
        tapRow(R.id.rv_unit, position);
        return size;
    }

    private static void submit(Activity activity, String toast) {
        activity.findViewById(R.id.xuncha).performClick();
        // The toast is read right after the click, with no looper wait, so each of these messages
        // comes from a check made before any request.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFullSubmitIsRecordedAndFinishesTheTask() {
        Activity activity = start(null);
        assertEquals(3, pick(activity, R.id.patrol_main_lil3_renwu, 1));
        assertEquals("XJ-002", text(activity, R.id.renweu));
        pick(activity, R.id.patrol_main_lil3_danyuan, 0);
        assertEquals("2号楼1单元", text(activity, R.id.tv_unit));
        CheckBox normal = activity.findViewById(R.id.ck_zhengchang);
        CheckBox abnormal = activity.findViewById(R.id.ck_yichang);
        // Tapping abnormal and then normal leaves only normal checked: the two boxes exclude each
        // other.
        activity.findViewById(R.id.ll_yichang).performClick();
        activity.findViewById(R.id.ll_zhengchang).performClick();
        assertTrue(normal.isChecked());
        assertFalse(abnormal.isChecked());
        ((EditText) activity.findViewById(R.id.edt_tv)).setText("  一切正常 ");
        activity.findViewById(R.id.xuncha).performClick();
        // A successful submit finishes the activity; waiting on isFinishing covers the request's
        // round trip.
        waitFor(activity::isFinishing);
        assertEquals("巡查记录已提交", ShadowToast.getTextOfLatestToast());

        final Activity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The submit moves one task between the two counts: tv_task_over goes from 1 to 2 and
        // daoqi_num from 2 to 1.
        waitFor(() -> text(dashboard, R.id.tv_task_over).equals("2") && text(dashboard, R.id.daoqi_num).equals("1"));
    }

    @Test
    public void submitTellsTheFirstThingMissingAndANewTaskClearsTheUnit() {
        Activity activity = start(null);
        submit(activity, "请选择任务");
        // Tapping the unit row before any task is picked gives its own toast instead of a popup.
        activity.findViewById(R.id.patrol_main_lil3_danyuan).performClick();
        assertEquals("请先选择任务", ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.patrol_main_lil3_renwu, 0);
        submit(activity, "请选择单元");
        pick(activity, R.id.patrol_main_lil3_danyuan, 1);
        assertEquals("1号楼2单元", text(activity, R.id.tv_unit));
        // Picking the same task again keeps the unit; picking a different one, further down,
        // clears it.
        pick(activity, R.id.patrol_main_lil3_renwu, 0);
        assertEquals("1号楼2单元", text(activity, R.id.tv_unit));
        submit(activity, "请选择设备异常信息");
        activity.findViewById(R.id.ll_yichang).performClick();
        submit(activity, "请填写备注信息");
        pick(activity, R.id.patrol_main_lil3_renwu, 2);
        assertEquals("", text(activity, R.id.tv_unit));
        submit(activity, "请选择单元");
    }

    @Test
    public void aWaitingTaskOffersOnlyItselfAndARefusalOrAFailedRequestShowsWhy() throws Exception {
        // With it_id 1 the task popup offers that single task.
        Activity activity = start("1");
        assertEquals(1, pick(activity, R.id.patrol_main_lil3_renwu, 0));
        assertEquals("XJ-001", text(activity, R.id.renweu));
        pick(activity, R.id.patrol_main_lil3_danyuan, 0);
        activity.findViewById(R.id.ll_yichang).performClick();
        ((EditText) activity.findViewById(R.id.edt_tv)).setText("漏水");

        // The new data holds only this one task line, so the server refuses the unit picked
        // earlier, and the form shows the refusal as a toast.
        restartBackend(false, "task|1|101|XJ-001|消防设施巡查|2026-12-31");
        activity.findViewById(R.id.xuncha).performClick();
        waitFor(() -> "未知的单元".equals(ShadowToast.getTextOfLatestToast()));
        backend.stop();
        backend = null;
        activity.findViewById(R.id.xuncha).performClick();
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // Neither a refusal nor a failed request finishes the form.
        assertFalse(activity.isFinishing());
    }
}
