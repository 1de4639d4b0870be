/*
 * Tests the payment screens through Robolectric. SundryCreditors lists a signed-in rep's unpaid
 * invoices and opens Payment_Tracker and its TrackDetails. SearchShop leads on to a shop's
 * PaymentList, then PaymentDetail, then OrderDetails. The helpers turn a recorded intent into the
 * next screen (follow), flatten a grid into one string (all), find a row once it appears (rowWith)
 * and wait for queued background work (waitForTasks). Several tests start a second load before the
 * first one ends and check that only the later load's rows are shown, each exactly once.
 */
package com.zaltador.petvetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zaltador.petvetsales.Other.AttachmentTracker;
import com.zaltador.petvetsales.Payment.PaymentDetail;
import com.zaltador.petvetsales.Payment.PaymentList;
import com.zaltador.petvetsales.Payment.Payment_Tracker;
import com.zaltador.petvetsales.Payment.SearchShop;
import com.zaltador.petvetsales.Payment.SundryCreditors;
import com.zaltador.petvetsales.Payment.TrackDetails;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** Sundry creditors, payment tracker and track details, shop search, payments. */
public class PaymentTest extends AppTest {

    /** Builds the screen the last started intent names, with that intent. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // The screen is built from the recorded intent, so it receives exactly the extras the
        // previous screen put there.
        return start(screen, nextStarted(from));
    }

    private static String all(GridView grid) {
        // Rows are joined with newlines so that one contains check can search the whole grid and
        // two grids can be compared as plain strings.
        return String.join("\n", rowTexts(grid));
    }

    /** Waits until a row of the grid shows the text, and returns that row's position. */
    private static int rowWith(GridView grid, String text) {
        // Waiting on the joined text means positions are read only after the rows exist. find then
        // turns the text into an index, so callers tap a row by its content instead of a fixed
        // position.
        waitFor(text, () -> all(grid).contains(text));
        return find(rowTexts(grid), text);
    }

    /** Waits until the AsyncTasks started so far have run and their results are shown. */
    private static void waitForTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // AsyncTask.execute runs tasks on this serial executor one at a time in submission order.
        // A marker queued now therefore runs only after every task already submitted, and once it
        // sets the flag those tasks are done.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor("background tasks", done::get);
    }

    @Test
    public void sundryCreditorsListsTheRepsUnpaidOrdersRefreshesAndOpensTrackerAndSearch() {
        signIn("11", "Arun Kumar", "Chennai");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btnCreditors).performClick();
        SundryCreditors creditors = follow(main, SundryCreditors.class);

        GridView grid = creditors.findViewById(R.id.listITr);
        View loading = creditors.findViewById(R.id.progressBarTr);
        // The progress bar going away marks the end of the first load.
        waitFor("creditors", () -> loading.getVisibility() == View.GONE);
        String first = all(grid);
        assertTrue(first, first.contains("Happy Paws") && first.contains("Invoice No : INV302"));
        assertTrue(first, first.contains("Fin and Feather") && first.contains("Invoice No : INV308"));

        // A refresh must empty the grid at once and then reload the same rows rather than append
        // them. Comparing with first catches any duplicates.
        creditors.onOptionsItemSelected(new RoboMenuItem(R.id.myrefresh));
        assertEquals(0, grid.getAdapter().getCount());
        waitFor("refresh", () -> loading.getVisibility() == View.GONE);
        assertEquals(first, all(grid));

        // The INV302 row is found by its text and tapped. The tracker must receive the invoice and
        // the shop's user id.
        clickRow(grid, rowWith(grid, "Invoice No : INV302"));
        Intent tracker = nextStarted(creditors);
        assertEquals(Payment_Tracker.class.getName(), tracker.getComponent().getClassName());
        assertEquals("INV302", tracker.getStringExtra("invoice"));
        assertEquals("101", tracker.getStringExtra("user"));

        // The payment button leads to shop search rather than to a payment form.
        creditors.findViewById(R.id.buttonPayment).performClick();
        assertEquals(SearchShop.class.getName(), nextStarted(creditors).getComponent().getClassName());
    }

    @Test
    public void paymentTrackerOpensTrackDetailsWithItsLinesAndInvoiceLink() {
        Payment_Tracker tracker = open(Payment_Tracker.class, "invoice", "INV302", "user", "101");
        GridView grid = rows(tracker, R.id.listITr, 1);
        assertTrue(rowText(grid, 0), rowText(grid, 0).startsWith("Happy Paws|Order ID|302|Order date|2026-04-10|Invoice no|INV302|"));

        clickRow(grid, 0);
        TrackDetails details = follow(tracker, TrackDetails.class);
        assertEquals("302", text(details, R.id.txtTrackId));
        assertEquals("INV302", text(details, R.id.txtInvoiceNo));
        assertEquals("2026-04-11", text(details, R.id.txtInvoiceDate));
        assertEquals("Arun Kumar", text(details, R.id.txtSalesRepName));
        assertEquals("Packing", text(details, R.id.txtOrderStatus));
        GridView lines = rows(details, R.id.gridviewItemsOd, 1);
        assertTrue(rowText(lines, 0), rowText(lines, 0).contains("Chicken Jerky 200g"));

        // txInvoce opens the invoice PDF as an ACTION_VIEW. An order without an invoice only shows
        // a toast, as a later test checks.
        details.findViewById(R.id.txInvoce).performClick();
        Intent view = nextStarted(details);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop-backend.example/JSON/invoices/INV302.pdf", view.getDataString());
    }

    @Test
    public void searchShopFindsByNameAndByMobileAndOpensThePayments() {
        signIn("11", "Arun Kumar", "Chennai");
        SearchShop search = open(SearchShop.class);
        EditText field = search.findViewById(R.id.editText);
        // A lower-case part of the shop name still matches, so the search is not an exact,
        // case-sensitive match on the name.
        field.setText("paws");
        search.findViewById(R.id.button).performClick();
        GridView grid = rows(search, R.id.listITr, 1);
        assertTrue(rowText(grid, 0), rowText(grid, 0).contains("Happy Paws"));

        // A full mobile number matches as well, and the grid must then hold only this new result,
        // not the earlier one added to it.
        field.setText("9100000102");
        search.findViewById(R.id.button).performClick();
        rowWith(grid, "Fin and Feather");
        assertEquals(1, grid.getAdapter().getCount());

        clickRow(grid, 0);
        Intent payments = nextStarted(search);
        assertEquals(PaymentList.class.getName(), payments.getComponent().getClassName());
        assertEquals("102", payments.getStringExtra("user"));
        // Search passes an empty invoceNo, and PaymentList is opened the same way in the tests
        // below.
        assertEquals("", payments.getStringExtra("invoceNo"));
    }

    @Test
    public void paymentListShowsPendingPaidByInvoiceByDateAndTheTotals() {
        PaymentList list = open(PaymentList.class, "user", "102", "invoceNo", "");
        GridView grid = rows(list, R.id.listITr, 1);
        // The default list shows pending amounts. The totals are consistent: a total of 26000 less
        // 5000 paid leaves a balance of 21000.
        assertTrue(rowText(grid, 0), rowText(grid, 0).equals("Invoice No : INV308|Payment : \u20b921000|Paid : 0|Date : 2026-03-16|Payment Type : Credit|"));
        waitFor("totals", () -> text(list, R.id.txtTotalB).equals("\u20b926000"));
        assertEquals("\u20b95000", text(list, R.id.txtpaid));
        assertEquals("\u20b921000", text(list, R.id.txtBalances));

        // radio2 switches to paid entries. The cheque payment of 5000 there is the paid total
        // shown above.
        list.findViewById(R.id.radio2).performClick();
        rowWith(grid, "Payment Type : Cheque");
        assertTrue(all(grid), all(grid).startsWith("Invoice No : INV308|Payment : \u20b95000|Paid : 5000|Date : 2026-04-02|"));

        ((EditText) list.findViewById(R.id.editText)).setText("INV301");
        list.findViewById(R.id.btnFind).performClick();
        rowWith(grid, "Invoice No : INV301");
        assertEquals(1, grid.getAdapter().getCount());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.mybuttoncal));
        // Commits the pending fragment transaction so the tag lookup can find the picker the menu
        // item added.
        list.getFragmentManager().executePendingTransactions();
        assertTrue(list.getFragmentManager().findFragmentByTag("Datepickerdialog") instanceof DatePickerDialog);
        // onDateSet is called directly with a zero-based month, as the picker passes it, so 3
        // means April. The grid must narrow to the one payment made on that day.
        list.onDateSet(null, 2026, 3, 2);
        rowWith(grid, "Date : 2026-04-02");
        assertTrue(all(grid), all(grid).startsWith("Invoice No : INV308|Payment : \u20b95000|") && grid.getAdapter().getCount() == 1);
    }

    @Test
    public void paymentDetailListsThePaymentsOrdersAndOpensOrderDetails() {
        PaymentList list = open(PaymentList.class, "user", "101", "invoceNo", "");
        GridView payments = list.findViewById(R.id.listITr);
        // A payment row opens PaymentDetail with its invoice and the shop's user. PaymentDetail's
        // order row then opens OrderDetails with code "1".
        clickRow(payments, rowWith(payments, "Invoice No : INV302"));
        PaymentDetail detail = follow(list, PaymentDetail.class);
        assertEquals("INV302", detail.getIntent().getStringExtra("invoice"));
        assertEquals("101", detail.getIntent().getStringExtra("user"));

        GridView grid = rows(detail, R.id.listITr, 1);
        assertTrue(rowText(grid, 0), rowText(grid, 0).startsWith("Happy Paws|Order ID|302|Order date|2026-04-10|Invoice no|INV302|"));
        clickRow(grid, 0);
        Intent order = nextStarted(detail);
        assertEquals(OrderDetails.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("code"));
        assertEquals("302", order.getStringExtra("id"));
        assertEquals("INV302", order.getStringExtra("invoceno"));
        assertEquals("101", order.getStringExtra("user"));
    }

    @Test
    public void anEmptyShopSearchAndAnEmptyFindOnlyShowTheirToasts() {
        signIn("11", "Arun Kumar", "Chennai");
        SearchShop search = open(SearchShop.class);
        ((EditText) search.findViewById(R.id.editText)).setText("  ");
        search.findViewById(R.id.button).performClick();
        assertEquals("Please enter the shop name / mobile no ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.progressBarTr).getVisibility());

        PaymentList list = open(PaymentList.class, "user", "102", "invoceNo", "");
        GridView grid = rows(list, R.id.listITr, 1);
        ((EditText) list.findViewById(R.id.editText)).setText(" ");
        list.findViewById(R.id.btnFind).performClick();
        assertEquals("Please enter invoice no or order id", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.findViewById(R.id.progressBarTr).getVisibility());
        assertTrue(rowText(grid, 0), rowText(grid, 0).contains("Invoice No : INV308"));
        assertEquals(0, ((GridView) search.findViewById(R.id.listITr)).getAdapter().getCount());
    }

    @Test
    public void trackDetailsOfAnOrderWithoutInvoiceSaysSo() {
        Payment_Tracker tracker = open(Payment_Tracker.class, "invoice", "INV305", "user", "103");
        clickRow(rows(tracker, R.id.listITr, 1), 0);
        TrackDetails details = follow(tracker, TrackDetails.class);
        assertEquals("305", text(details, R.id.txtTrackId));

        // For this order the invoice link only shows a toast and starts no viewer.
        details.findViewById(R.id.txInvoce).performClick();
        assertEquals("There is no invoice added", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(details));
    }

    @Test
    public void anAttachmentOrderOpensAttachmentTrackerFromTrackerAndPaymentDetail() {
        // An order with a picture opens AttachmentTracker, not TrackDetails or OrderDetails, from
        // both Payment_Tracker and PaymentDetail, and both pass the same picture address.
        String picture = "https://shop-backend.example/JSON/uploads/306.jpg";
        Payment_Tracker tracker = open(Payment_Tracker.class, "invoice", "INV306", "user", "103");
        clickRow(rows(tracker, R.id.listITr, 1), 0);
        Intent fromTracker = nextStarted(tracker);
        assertEquals(AttachmentTracker.class.getName(), fromTracker.getComponent().getClassName());
        assertEquals(picture, fromTracker.getStringExtra("attachment"));

        PaymentDetail detail = open(PaymentDetail.class, "invoice", "INV306", "user", "103");
        clickRow(rows(detail, R.id.listITr, 1), 0);
        Intent fromDetail = nextStarted(detail);
        assertEquals(AttachmentTracker.class.getName(), fromDetail.getComponent().getClassName());
        assertEquals(picture, fromDetail.getStringExtra("attachment"));
        assertEquals("306", fromDetail.getStringExtra("id"));
    }

    @Test
    public void loadsStartedBackToBackShowOnlyTheLastOnesRowsOnce() {
        signIn("11", "Arun Kumar", "Chennai");
        SundryCreditors creditors = open(SundryCreditors.class);
        GridView debts = creditors.findViewById(R.id.listITr);
        // Each pair of back-to-back loads below (two refreshes, two status clicks, two searches)
        // is allowed to finish. The grid must then equal what a single load of the last request
        // shows.
        waitForTasks();
        String first = all(debts);
        creditors.onOptionsItemSelected(new RoboMenuItem(R.id.myrefresh));
        creditors.onOptionsItemSelected(new RoboMenuItem(R.id.myrefresh));
        waitForTasks();
        assertEquals(first, all(debts));

        PaymentList list = open(PaymentList.class, "user", "102", "invoceNo", "");
        GridView payments = rows(list, R.id.listITr, 1);
        String pending = all(payments);
        list.findViewById(R.id.radio2).performClick();
        // radio1 is clicked after radio2, so the pending rows must be what remains.
        list.findViewById(R.id.radio1).performClick();
        waitForTasks();
        assertEquals(pending, all(payments));

        SearchShop search = open(SearchShop.class);
        EditText field = search.findViewById(R.id.editText);
        field.setText("paws");
        search.findViewById(R.id.button).performClick();
        field.setText("9100000102");
        search.findViewById(R.id.button).performClick();
        waitForTasks();
        GridView shops = search.findViewById(R.id.listITr);
        // Two searches in a row must leave only the second search's single result.
        assertEquals(1, shops.getAdapter().getCount());
        assertTrue(rowText(shops, 0), rowText(shops, 0).contains("Fin and Feather"));
    }
}
