/*
 * Robolectric tests for the order screen, each against a new ShopApi that answers the style and
 * colour lookups with STYLES and COLORS. They check that each spinner lists a placeholder followed
 * by the returned names, and that a non-success message or a 404 leaves a spinner with no items.
 * They also check that Search opens the shoe list with the selected IDs, and how recreation, the
 * menu and the crash handler behave. openLoaded builds the screen and idles the main looper until
 * both spinners hold items.
 */
package com.example.hakunamatata.shoesticket.Activity;

import static com.example.hakunamatata.shoesticket.ShopApi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import com.example.hakunamatata.shoesticket.ExceptionHandler.ExceptionHandler;
import com.example.hakunamatata.shoesticket.R;
import com.example.hakunamatata.shoesticket.ShopApi;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaceOrderActivityTest {

    /**
     * Two styles in server order; a spinner index is one past the array index because of the
     * placeholder, so index 2 means Boot, ID 9.
     */
    static final String STYLES = """
            {"Message":"Success","Data":[{"ID":"7","StyleCode":"RN","StyleName":"Runner"},
            {"ID":"9","StyleCode":"BT","StyleName":"Boot"}]}""";
    static final String COLORS = """
            {"Message":"Success","Data":[{"ID":"3","ColorCode":"RD","ColorName":"Red"}]}""";

    private ShopApi api;

    @Before
    public void startApi() throws Exception {
        api = new ShopApi();
        api.answers.put("GetAllStyleCode", STYLES);
        api.answers.put("GetAllColorCodes", COLORS);
    }

    @After
    public void stopApi() {
        // Stops the server at once; each test starts its own on a new port and stores that address
        // in the preferences.
        api.close();
    }

    private ActivityController<PlaceOrderActivity> openLoaded() throws Exception {
        ActivityController<PlaceOrderActivity> controller = Robolectric.buildActivity(PlaceOrderActivity.class,
                new Intent().putExtra("custname", "Ann")).setup();
        // Loading is asynchronous, so the main looper is idled until both spinners have items,
        // failing after 10 seconds.
        waitUntil(() -> spinner(controller, R.id.spinnerStyleCode).getItems() != null
                && spinner(controller, R.id.spinnerColorCode).getItems() != null);
        return controller;
    }

    private static MaterialSpinner spinner(ActivityController<PlaceOrderActivity> controller, int id) {
        return controller.get().findViewById(id);
    }

    @Test
    public void loadsStylesAndColoursAfterPlaceholders() throws Exception {
        ActivityController<PlaceOrderActivity> controller = openLoaded();

        assertEquals(Arrays.asList("Select Style", "Runner", "Boot"), spinner(controller, R.id.spinnerStyleCode).getItems());
        assertEquals(Arrays.asList("Select Color", "Red"), spinner(controller, R.id.spinnerColorCode).getItems());
    }

    @Test
    public void otherMessageOrFailedRequestLeavesSpinnerAsItWas() throws Exception {
        // A Message other than Success for styles, and no colour entry so ShopApi answers 404;
        // settle(2) waits for both requests plus 500 ms before checking that neither spinner got
        // items.
        api.answers.put("GetAllStyleCode", "{\"Message\":\"No data\",\"Data\":[]}");
        api.answers.remove("GetAllColorCodes");
        ActivityController<PlaceOrderActivity> controller = Robolectric.buildActivity(PlaceOrderActivity.class).setup();
        api.settle(2);

        assertNull(spinner(controller, R.id.spinnerStyleCode).getItems());
        assertNull(spinner(controller, R.id.spinnerColorCode).getItems());
    }

    @Test
    public void searchOpensShoesListWithStyleAndColourIDs() throws Exception {
        ActivityController<PlaceOrderActivity> controller = openLoaded();
        spinner(controller, R.id.spinnerStyleCode).setSelectedIndex(2);
        controller.get().findViewById(R.id.btnSearchProduct).performClick();

        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ShoesListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9", intent.getStringExtra(PlaceOrderActivity.KEY_STYLEID));
        // Colour stays on its placeholder and is sent as ID 0; only the style must be chosen, as
        // the toast test shows.
        assertEquals("0", intent.getStringExtra(PlaceOrderActivity.KEY_COLORID));
        assertEquals("", intent.getStringExtra("barcode"));
        assertEquals("Ann", intent.getStringExtra("custname"));

        spinner(controller, R.id.spinnerColorCode).setSelectedIndex(1);
        controller.get().findViewById(R.id.btnSearchProduct).performClick();
        assertEquals("3", shadowOf(controller.get()).getNextStartedActivity().getStringExtra(PlaceOrderActivity.KEY_COLORID));
    }

    @Test
    public void searchWithoutStyleShowsToastAndStays() throws Exception {
        ActivityController<PlaceOrderActivity> controller = openLoaded();
        spinner(controller, R.id.spinnerColorCode).setSelectedIndex(1);
        controller.get().findViewById(R.id.btnSearchProduct).performClick();

        // Choosing only a colour is not enough: a toast asks for both and no activity is started.
        assertEquals("Please select style name and color name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void recreationRebuildsSpinnersWithoutNewRequest() throws Exception {
        ActivityController<PlaceOrderActivity> controller = openLoaded();
        controller.recreate();
        api.settle(2);

        // Only the two first-load requests were made, so the spinners were rebuilt without asking
        // the server again; index 1 still maps to Runner, ID 7.
        assertEquals(2, api.requests.size());
        assertEquals(Arrays.asList("Select Style", "Runner", "Boot"), spinner(controller, R.id.spinnerStyleCode).getItems());
        spinner(controller, R.id.spinnerStyleCode).setSelectedIndex(1);
        controller.get().findViewById(R.id.btnSearchProduct).performClick();
        assertEquals("7", shadowOf(controller.get()).getNextStartedActivity().getStringExtra(PlaceOrderActivity.KEY_STYLEID));
    }

    @Test
    public void recreationBeforeAnswersRequestsAgain() throws Exception {
        ActivityController<PlaceOrderActivity> controller = Robolectric.buildActivity(PlaceOrderActivity.class);
        // Holding ShopApi's lock keeps both requests unanswered across the recreate, so the wait
        // succeeds only if the recreated screen loads the lists itself.
        synchronized (api) {
            controller.setup().recreate();
        }
        waitUntil(() -> spinner(controller, R.id.spinnerStyleCode).getItems() != null
                && spinner(controller, R.id.spinnerColorCode).getItems() != null);
    }

    @Test
    public void upAndCancelCloseTheScreen() {
        // A new screen for each item, since the first click finishes the activity.
        for (int item : new int[] {android.R.id.home, R.id.item_cancel}) {
            PlaceOrderActivity activity = Robolectric.buildActivity(PlaceOrderActivity.class).setup().get();
            shadowOf(activity).clickMenuItem(item);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void uncaughtExceptionIsLoggedUnderScreenNameAndEndsProcess() {
        Robolectric.buildActivity(PlaceOrderActivity.class).setup();
        // setup ran onCreate, which should have installed the handler; calling it directly logs at
        // ERROR under the class's simple name, and ShadowProcess then reports the pid as killed.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ExceptionHandler);

        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("PlaceOrderActivity").stream()
                .filter(item -> item.type == Log.ERROR).findFirst().get();
        assertEquals(crash, logged.throwable);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
