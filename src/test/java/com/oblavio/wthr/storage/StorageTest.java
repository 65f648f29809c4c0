/*
 * Checks the storage layer through WthrDAO's static calls, and the wiring of uncaught exceptions
 * to the application. One test reads the rows present on first open, one writes cities, settings
 * and a notification and reads them back, and one swaps in CrashRecordingApplication so an
 * exception escaping a new thread can be observed rather than ending the process.
 */
package com.oblavio.wthr.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.oblavio.wthr.WthrApplication;
import com.oblavio.wthr.WthrTestRunner;
import com.oblavio.wthr.dao.WthrDAO;
import com.oblavio.wthr.util.CrashReportHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

@RunWith(WthrTestRunner.class)
public class StorageTest {

    /** Records the crash instead of ending the process. */
    public static class CrashRecordingApplication extends WthrApplication {
        /**
         * Set on the failing thread by the handler and read after that thread has been joined.
         */
        Throwable crash;

        @Override
        public void handleUncaughtException(Thread thread, Throwable e) {
            crash = e;
        }
    }

    @Test
    public void firstOpenSeedsTheCurrentLocationAndSettingsRows() {
        List<HashMap<String, String>> cities = WthrDAO.getCityLatLng();
        assertEquals(1, cities.size());
        assertEquals("NA", cities.get(0).get("cityName"));
        assertEquals("1", cities.get(0).get("current_location"));

        HashMap<String, String> util = WthrDAO.getUtil().get(0);
        // Joined into one string so a single assertion reports all nine values at once; the order
        // of the gets must match the expected text.
        assertEquals("Off Feh On Mi Mb 1 Show Off On", util.get("sound") + " " + util.get("unit") + " " + util.get("time") + " "
                + util.get("speed") + " " + util.get("pressure") + " " + util.get("inApp") + " " + util.get("homeScreen") + " "
                + util.get("notification") + " " + util.get("legend"));
    }

    @Test
    public void writesReadBack() {
        WthrDAO.addCity("Oslo", "59.9127", "10.7461", "Norway", "Europe/Oslo", "0", "", "7");
        // updateFirstCity overwrites row 0, the seeded current location, so the city added above
        // ends up at index 1.
        WthrDAO.updateFirstCity("Boston", "42.36", "-71.06", "United States", "America/New_York", "1", "02108", "boston");
        List<HashMap<String, String>> cities = WthrDAO.getCityLatLng();
        assertEquals("Boston", cities.get(0).get("cityName"));
        assertEquals("02108", cities.get(0).get("zip_code"));
        assertEquals("boston", cities.get(0).get("city_id"));
        assertEquals("Oslo", cities.get(1).get("cityName"));
        assertEquals("Europe/Oslo", cities.get(1).get("timezone"));

        // Removal takes name, country and the row's _id read back from storage.
        WthrDAO.removeCity("Oslo", "Norway", cities.get(1).get("_id"));
        assertEquals(1, WthrDAO.getCityLatLng().size());

        // Settings updates are keyed by the util row's _id.
        String id = WthrDAO.getUtil().get(0).get("_id");
        WthrDAO.updateUnit(id, "Cel");
        WthrDAO.updateLegend(id, "Off");
        assertEquals("Cel", WthrDAO.getUtil().get(0).get("unit"));
        assertEquals("Off", WthrDAO.getUtil().get(0).get("legend"));

        WthrDAO.addNotification("Oslo", "Norway", "08:00");
        assertEquals("08:00", WthrDAO.getNotification().get(0).get("time"));
    }

    @Test
    @Config(application = CrashRecordingApplication.class)
    public void uncaughtExceptionsReachTheApplication() throws Exception {
        CrashRecordingApplication app = (CrashRecordingApplication) RuntimeEnvironment.getApplication();
        // Saved and restored in the finally block so the handler attached here does not stay
        // installed for later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        CrashReportHandler.attach(app);
        RuntimeException failure = new RuntimeException("boom");
        try {
            Thread thread = new Thread(() -> {
                throw failure;
            });
            thread.start();
            // join returns only after the thread has ended, and the default handler runs on that
            // thread before it ends, so crash is set by the assertion.
            thread.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        // assertSame requires the very exception thrown, not a wrapper around it.
        assertSame(failure, app.crash);
    }
}
