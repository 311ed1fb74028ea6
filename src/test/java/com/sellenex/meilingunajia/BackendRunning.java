/*
 * Base for the screen tests: before each test a fresh PatrolBackend starts on port 8090 with the
 * shipped data file, and it is stopped after the test. Robolectric runs the app, while HTTP
 * replies arrive on other threads, so the helpers keep driving the main looper until a condition
 * holds. Further helpers reach the pull-to-refresh listener directly, read view texts and tap rows
 * in the popup shown most recently.
 */
package com.sellenex.meilingunajia;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import patrol.PatrolBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the backend stand-in on the app's address, 127.0.0.1:8090, with its shipped data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendRunning {
    /**
     * A relative path, so it is resolved against the working directory of the test run.
     */
    static final Path DATA = Paths.get("stubs/backend/patrol/data.txt");
    protected PatrolBackend backend;

    @Before
    public void startBackend() throws IOException {
        backend = PatrolBackend.start(8090, DATA.toString());
    }

    @After
    public void stopBackend() {
        // Tests that stop the server themselves set backend to null so that it is not stopped a
        // second time here.
        if (backend != null) {
            backend.stop();
        }
    }

    /** Starts the stand-in again on these data lines, after the shipped ones where asked. */
    protected void restartBackend(boolean keepShipped, String... lines) throws IOException {
        List<String> data = keepShipped ? Files.readAllLines(DATA, StandardCharsets.UTF_8) : new ArrayList<String>();
        data.addAll(Arrays.asList(lines));
        Path file = Files.createTempFile("data", ".txt");
        Files.write(file, data, StandardCharsets.UTF_8);
        // The running server is stopped first so that the new one can bind the same port.
        backend.stop();
        backend = PatrolBackend.start(8090, file.toString());
    }

    /** Runs the main looper until done holds: requests answer on other threads. */
    protected static void waitFor(BooleanSupplier done) {
        // At most 500 rounds with a 20 ms sleep each, so about ten seconds pass before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            // Idling first runs the handler messages that finished requests have posted, and only
            // then is done checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** What a pull on the SwipeRefreshLayout calls. */
    protected static void pullToRefresh(View refresh) throws ReflectiveOperationException {
        // mListener is a private field of SwipeRefreshLayout; calling its onRefresh directly
        // stands in for the pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps row position of the RecyclerView id in the popup that shows. */
    protected static void tapRow(int id, int position) {
        RecyclerView rv = latestPopup().getContentView().findViewById(id);
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null;
        // idling after the click runs whatever the click posted.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
