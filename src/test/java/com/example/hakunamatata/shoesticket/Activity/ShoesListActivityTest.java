/*
 * Robolectric tests for the shoe list screen, started with style ID 7, colour ID 0, a customer and
 * a barcode that may be empty, against a ShopApi that answers SearchShoe with SHOES. They check
 * the form posted, the rows shown, the toast and finish on a non-success message, and that a tap
 * opens the detail screen. They also check that recreation reuses or repeats the request depending
 * on whether the answer had arrived. open waits until the list has an adapter or the screen is
 * finishing, which covers both the success path and the closing path.
 */
package com.example.hakunamatata.shoesticket.Activity;

import static com.example.hakunamatata.shoesticket.ShopApi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.hakunamatata.shoesticket.R;
import com.example.hakunamatata.shoesticket.ShopApi;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoesListActivityTest {

    /**
     * Two shoes with the same name and colour that differ in ID, size and quantity; row 1 is the
     * second, ID 42, size 43.
     */
    static final String SHOES = """
            {"Message":"Success","Data":[{"ID":"41","StockCode":"S1","ColorCode":"3","StyleCode":"7","SizeID":"5",
            "ShoeName":"Runner Red","StyleName":"Runner","ColorName":"Red","Size":"42","Quantity":"4"},
            {"ID":"42","StockCode":"S2","ColorCode":"3","StyleCode":"7","SizeID":"6",
            "ShoeName":"Runner Red","StyleName":"Runner","ColorName":"Red","Size":"43","Quantity":"1"}]}""";

    private ShopApi api;

    @Before
    public void startApi() throws Exception {
        api = new ShopApi();
        api.answers.put("SearchShoe", SHOES);
    }

    @After
    public void stopApi() {
        api.close();
    }

    private static ActivityController<ShoesListActivity> build(String barcode) {
        return Robolectric.buildActivity(ShoesListActivity.class, new Intent().putExtra(PlaceOrderActivity.KEY_STYLEID, "7")
                .putExtra(PlaceOrderActivity.KEY_COLORID, "0").putExtra("barcode", barcode).putExtra("custname", "Ann"));
    }

    private ActivityController<ShoesListActivity> open(String barcode) throws Exception {
        ActivityController<ShoesListActivity> controller = build(barcode).setup();
        waitUntil(() -> list(controller).getAdapter() != null || controller.get().isFinishing());
        return controller;
    }

    /** The list, laid out so that its rows exist. */
    private static RecyclerView list(ActivityController<ShoesListActivity> controller) {
        RecyclerView list = controller.get().findViewById(R.id.recyclerSearchShoe);
        // A RecyclerView creates row views only during layout, so a fixed 480 by 800 measure and
        // layout run before children are counted; both test rows fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void postsStyleAndColourAndShowsARowPerShoe() throws Exception {
        RecyclerView list = list(open(""));

        // With an empty barcode the search posts colour and style; ShopApi records the fields
        // sorted, so ColorCode comes before StyleCode whatever order they were sent in.
        assertEquals(Arrays.asList("SearchShoe ColorCode=0&StyleCode=7"), api.requests);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals(Arrays.asList("Runner Red", "Style: Runner", "Colour: Red", "Size: 43", "Quantity: 1"),
                Arrays.asList(text(row, R.id.txtShoeName), text(row, R.id.txtStyleName), text(row, R.id.txtColorName),
                        text(row, R.id.txtSize), text(row, R.id.txtQuantity)));
    }

    @Test
    public void barcodeSearchPostsOnlyTheBarcode() throws Exception {
        open("8901234");

        // A non-empty barcode replaces the style and colour fields entirely.
        assertEquals(Arrays.asList("SearchShoe ProductBarcode=8901234"), api.requests);
    }

    @Test
    public void otherMessageClosesWithNoProductFound() throws Exception {
        api.answers.put("SearchShoe", "{\"Message\":\"No record\",\"Data\":[]}");
        ActivityController<ShoesListActivity> controller = open("");

        // open returned on isFinishing here, since no adapter was set.
        assertTrue(controller.get().isFinishing());
        assertEquals("No product found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingARowOpensDetailWithShoeIDAndCustomer() throws Exception {
        ActivityController<ShoesListActivity> controller = open("");
        list(controller).getChildAt(1).performClick();

        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("42", intent.getStringExtra(ShoesListActivity.KEY_SHOEID));
        // The started Intent goes unchanged to DetailActivity, so the customer extra must travel
        // through it for "Customer: Ann" to show.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("Shoe ID: 42", ((TextView) detail.findViewById(R.id.txtShoeID)).getText().toString());
        assertEquals("Customer: Ann", ((TextView) detail.findViewById(R.id.txtCustName)).getText().toString());
    }

    @Test
    public void recreationRebuildsListWithoutNewRequest() throws Exception {
        ActivityController<ShoesListActivity> controller = open("");
        controller.recreate();
        api.settle(1);

        // Still one request after recreation: the list was rebuilt without asking the server
        // again.
        assertEquals(1, api.requests.size());
        assertEquals(2, list(controller).getChildCount());
    }

    @Test
    public void recreationBeforeAnswerRequestsAgain() throws Exception {
        ActivityController<ShoesListActivity> controller = build("");
        // The held lock keeps SearchShoe unanswered until after recreate, so two rows appear only
        // if the new screen sends its own request.
        synchronized (api) {
            controller.setup().recreate();
        }
        waitUntil(() -> list(controller).getChildCount() == 2);
    }

    @Test
    public void upAndCancelCloseTheScreen() throws Exception {
        for (int item : new int[] {android.R.id.home, R.id.item_cancel}) {
            // open builds a new screen for each item, since the first click finishes it.
            ShoesListActivity activity = open("").get();
            shadowOf(activity).clickMenuItem(item);
            assertTrue(activity.isFinishing());
        }
    }

}
