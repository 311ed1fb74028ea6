/*
 * Drives the parking screen: the prefix popup that the arrow opens, the toast for an empty plate,
 * and a fee lookup for a car added to the backend data. The arrow helper reads which drawable
 * resource the arrow shows. That resource is icon_ty_down while the popup is open and icon_ty_up
 * after a pick closes it.
 */
package com.sellenex.meilingunajia;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellenex.meilingunajia.activity.ParkingChargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ParkingChargeTest extends BackendRunning {

    private static int arrow(Activity activity) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so the arrow's
        // state is compared by resource id.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_open_pop)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theArrowOpensThePrefixesAndAPickShowsOne() {
        Activity activity = Robolectric.buildActivity(ParkingChargeActivity.class).setup().get();
        activity.findViewById(R.id.iv_open_pop).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rv = latestPopup().getContentView().findViewById(R.id.rv_short_thand);
        // 31 prefixes in 6 columns fill five full rows of 6 and a last row holding 1.
        assertEquals(31, rv.getAdapter().getItemCount());
        assertEquals(6, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.icon_ty_down, arrow(activity));
        // The prefix at position 18 must appear in tv_subordinate_area, and picking it must also
        // close the popup.
        tapRow(R.id.rv_short_thand, 18);
        assertEquals("粤", ((TextView) activity.findViewById(R.id.tv_subordinate_area)).getText().toString());
        assertEquals(R.drawable.icon_ty_up, arrow(activity));
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void anEmptyPlateIsAskedFor() {
        Activity activity = Robolectric.buildActivity(ParkingChargeActivity.class).setup().get();
        activity.findViewById(R.id.tv_comfirm).performClick();
        // The toast is read right after the click, with no looper wait.
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParkedCarsFeeShowsWithItsCodeOverADimmedScreen() throws Exception {
        // Adds, after the shipped lines, a parked car whose entry time is 90 minutes before now;
        // the expected fee text below is what the screen must show for that stay.
        restartBackend(true, "car|C24680|" + LocalDateTime.now().minusMinutes(90));
        final Activity activity = Robolectric.buildActivity(ParkingChargeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_number)).setText("C24680");
        activity.findViewById(R.id.tv_comfirm).performClick();
        waitFor(() -> latestPopup() != null);
        final PopupWindow popup = latestPopup();
        assertEquals("您应缴纳停车费用10元", ((TextView) popup.getContentView().findViewById(R.id.tv_stop_car_fee)).getText().toString());
        // While the fee popup shows, the window is dimmed to alpha 0.4; dismissing the popup
        // brings it back to 1.0.
        assertEquals(0.4f, activity.getWindow().getAttributes().alpha, 0);
        // The QR code image arrives after the popup appears, so it gets its own wait.
        waitFor(() -> ((ImageView) popup.getContentView().findViewById(R.id.iv_QR_code)).getDrawable() != null);
        popup.dismiss();
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0);
    }
}
