/*
 * Exercises the order screens through Robolectric: the monthly order history, the OrderDetails
 * screen that both history and PaymentDetail open, AttachmentTracker for orders with a picture,
 * and the OutOfStock form reached from a flagged order line. The helpers month, march, fromHistory
 * and fromPayment replay the taps a user makes, so each test starts on the screen it checks.
 * signIn must run before HistoryOrder opens, because the history is fetched for the signed-in rep.
 * Each next screen is started from the intent the previous one recorded, so the tests check the
 * linking extras as well as what each screen renders.
 */
package com.zaltador.petvetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.zaltador.petvetsales.HistoryOrder.HistoryOrder;
import com.zaltador.petvetsales.Other.AttachmentTracker;
import com.zaltador.petvetsales.OutOfStock.OutOfStock;
import com.zaltador.petvetsales.Payment.PaymentDetail;
import com.zaltador.petvetsales.Payment.Payment_Tracker;
import com.zaltador.petvetsales.Purchase.sendfeedback;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.List;

/** Order history, order details, attachment orders, out-of-stock answers. */
public class OrdersTest extends AppTest {

    /** Rep 11's history of March 2026 (Delivered by Find, Cancelled by radio4), waited for. */
    private static GridView march(HistoryOrder history, boolean cancelled) {
        // Months are counted from 1 for January, so 3 selects March.
        return month(history, 3, cancelled);
    }

    /** Rep 11's history of a month of 2026 (1 = January), waited for. */
    private static GridView month(HistoryOrder history, int month, boolean cancelled) {
        // The filters are changed only once the progress bar is gone, that is, after the screen's
        // first fetch has ended.
        waitFor("first fetch", () -> history.findViewById(R.id.progressBarTr).getVisibility() == View.GONE);
        ((Spinner) history.findViewById(R.id.spMonth)).setSelection(month);
        Spinner years = history.findViewById(R.id.spYear);
        // The year is selected by position: 2026 - 2005 + 1 is 22, which picks the spinner's 23rd
        // entry.
        years.setSelection(2026 - 2005 + 1);
        // Runs the pending main-looper work so both spinner selections take effect before a status
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // A click on radio4 reloads the list with cancelled orders by itself. The other path keeps
        // the default status and reloads through Find, and the assertions on delivered rows show
        // that this default is Delivered.
        if (cancelled) {
            history.findViewById(R.id.radio4).performClick();
        } else {
            history.findViewById(R.id.btnFinds).performClick();
        }
        return rows(history, R.id.listITr, 1);
    }

    /** OrderDetails as a tap on a March history row opens it. */
    private static OrderDetails fromHistory(boolean cancelled) {
        signIn("11", "Arun Kumar", "Chennai");
        HistoryOrder history = open(HistoryOrder.class);
        clickRow(march(history, cancelled), 0);
        // OrderDetails is started with the exact intent the history row produced, so it gets the
        // same extras a real tap would pass.
        return start(OrderDetails.class, nextStarted(history));
    }

    /** OrderDetails as a tap on PaymentDetail's only order of a shop's invoice opens it. */
    private static OrderDetails fromPayment(String shop, String invoice) {
        // The shop argument is the shop's user id, for example 102, and it is passed under the key
        // user together with the invoice number.
        PaymentDetail payment = open(PaymentDetail.class, "user", shop, "invoice", invoice);
        clickRow(rows(payment, R.id.listITr, 1), 0);
        return start(OrderDetails.class, nextStarted(payment));
    }

    @Test
    public void historyOpensAttachmentTrackerForAnOrderWithAPicture() {
        signIn("11", "Arun Kumar", "Chennai");
        HistoryOrder history = open(HistoryOrder.class);
        // The cancelled orders of month 6 are used. Their first row is an order with a picture, so
        // the tap starts AttachmentTracker rather than OrderDetails.
        clickRow(month(history, 6, true), 0);
        Intent attachment = nextStarted(history);
        assertEquals(AttachmentTracker.class.getName(), attachment.getComponent().getClassName());
        assertEquals("310", attachment.getStringExtra("id"));
        assertEquals("INV310", attachment.getStringExtra("invoceno"));
        assertEquals("https://shop-backend.example/JSON/uploads/310.jpg", attachment.getStringExtra("attachment"));
    }

    private static GridView lines(OrderDetails details, int count) {
        return rows(details, R.id.gridviewItemsOd, count);
    }

    @Test
    public void historyListsDeliveredAndCancelledOrdersOfAMonthAndOpensOne() {
        signIn("11", "Arun Kumar", "Chennai");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btnHistory).performClick();
        HistoryOrder history = start(HistoryOrder.class, nextStarted(main));

        GridView delivered = march(history, false);
        assertEquals("Happy Paws|Order ID|301|Order date|2026-03-05|Invoice no|INV301|Total|₹2740|Status|Delivered|",
                rowText(delivered, 0));

        // The same history screen is reused: clicking radio4 alone replaces the delivered rows
        // with the cancelled order, without pressing Find.
        history.findViewById(R.id.radio4).performClick();
        GridView cancelled = rows(history, R.id.listITr, 1);
        assertEquals("Fin and Feather|Order ID|304|Order date|2026-03-20|Invoice no|INV304|Total|₹350|Status|Cancelled|",
                rowText(cancelled, 0));

        clickRow(cancelled, 0);
        Intent details = nextStarted(history);
        assertEquals(OrderDetails.class.getName(), details.getComponent().getClassName());
        // The extras carry the order id, the shop's user id and the invoceno. This route passes
        // code "1", the same code that OutOfStock later hands back in this class.
        assertEquals("304", details.getStringExtra("id"));
        assertEquals("102", details.getStringExtra("user"));
        assertEquals("Fin and Feather", details.getStringExtra("shop"));
        assertEquals("INV304", details.getStringExtra("invoceno"));
        assertEquals("350", details.getStringExtra("total"));
        assertEquals("Cancelled", details.getStringExtra("status"));
        assertEquals("1", details.getStringExtra("code"));
    }

    @Test
    public void historyShowsOnlyTheLastRequestsRowsAndFindKeepsTheCheckedStatus() {
        signIn("11", "Arun Kumar", "Chennai");
        HistoryOrder history = open(HistoryOrder.class);
        GridView grid = march(history, true);
        List<String> cancelled = rowTexts(grid);

        // Two status clicks in quick succession start two loads. Only the rows of the later load
        // (radio4) may remain, with no radio3 rows mixed in and none duplicated.
        history.findViewById(R.id.radio3).performClick();
        history.findViewById(R.id.radio4).performClick();
        waitFor("the last request's rows", () -> rowTexts(grid).toString().contains("Cancelled"));
        assertEquals(cancelled, rowTexts(grid));

        // Find must reuse the checked status, so once its load ends the grid still holds exactly
        // the cancelled rows.
        history.findViewById(R.id.btnFinds).performClick();
        waitFor("find", () -> history.findViewById(R.id.progressBarTr).getVisibility() == View.GONE);
        assertEquals(cancelled, rowTexts(grid));
    }

    @Test
    public void orderDetailsListsTheLinesAndOpensTheShopAndTheInvoice() {
        OrderDetails details = fromHistory(false);
        assertEquals("301", text(details, R.id.txtTrackId));
        assertEquals("INV301", text(details, R.id.txtInvoiceNo));
        assertEquals("₹2740", text(details, R.id.txtOrderTotal));
        assertEquals("Delivered", text(details, R.id.txtOrderStatus));
        // The line totals add up to the order total: 950 × 2 = 1900 and 280 × 3 = 840, which
        // together give 2740.
        GridView lines = lines(details, 2);
        assertEquals("Adult Dog Food 3kg|Price : ₹950|Qty : 2|Total : ₹1900|", rowText(lines, 0));
        assertEquals("Oatmeal Shampoo 500ml|Price : ₹280|Qty : 3|Total : ₹840|", rowText(lines, 1));

        details.findViewById(R.id.txtShopDetails).performClick();
        Intent shop = nextStarted(details);
        assertEquals("101", shop.getStringExtra("user"));
        // The shop screen fills its fields after it opens, which is why the test waits for the
        // name before reading the other fields.
        ShopDetails shopDetails = start(ShopDetails.class, shop);
        waitFor("shop", () -> text(shopDetails, R.id.txtShopName).equals("Happy Paws"));
        assertEquals("Ravi Shankar", text(shopDetails, R.id.txtName));
        assertEquals("9100000101", text(shopDetails, R.id.txtMobile));

        details.findViewById(R.id.txtInvoice).performClick();
        Intent invoice = nextStarted(details);
        // The invoice opens as an ACTION_VIEW of a PDF address built from the invoice number, so
        // an outside viewer handles it.
        assertEquals(Intent.ACTION_VIEW, invoice.getAction());
        assertEquals("https://shop-backend.example/JSON/invoices/INV301.pdf", invoice.getDataString());
    }

    @Test
    public void attachmentOrderShowsItsHeaderAndLoadsItsPicture() throws Exception {
        Payment_Tracker tracker = open(Payment_Tracker.class, "user", "103", "invoice", "INV306");
        clickRow(rows(tracker, R.id.listITr, 1), 0);
        AttachmentTracker attachment = start(AttachmentTracker.class, nextStarted(tracker));

        assertEquals("306", text(attachment, R.id.txtTrackId));
        assertEquals("2026-04-22", text(attachment, R.id.txtOrderDate));
        assertEquals("INV306", text(attachment, R.id.txtInvoiceNo));
        assertEquals("₹0", text(attachment, R.id.txtOrderTotal));
        assertEquals("12", text(attachment, R.id.txtSalesID));
        assertEquals("Bela Nair", text(attachment, R.id.txtSalesNames));
        assertEquals("Pending", text(attachment, R.id.txtOrderStatus));

        // Glide keeps a view's request on the view itself, so a new target wrapping the same
        // ImageView reads back the request the screen started.
        Object request = new DrawableImageViewTarget((ImageView) attachment.findViewById(R.id.imageView)).getRequest();
        // The request's model field is private, so it is read by reflection to check which picture
        // address was loaded.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("https://shop-backend.example/JSON/uploads/306.jpg", model.get(request));
    }

    @Test
    public void outOfStockLineTakesTheAvailableQuantityAndReturnsToTheOrder() {
        OrderDetails details = fromPayment("102", "INV303");
        // Row 1 of this pending order is the flagged line. Its tap passes the line's own fields
        // plus the parent order's fields under the names ids, invocenos and statuss.
        clickRow(lines(details, 2), 1);
        Intent line = nextStarted(details);
        assertEquals("405", line.getStringExtra("id"));
        assertEquals("yes", line.getStringExtra("outofstock"));
        assertEquals("Kitten Food 1kg", line.getStringExtra("title"));
        assertEquals("480", line.getStringExtra("price"));
        assertEquals("303", line.getStringExtra("ids"));
        assertEquals("INV303", line.getStringExtra("invocenos"));
        assertEquals("Pending", line.getStringExtra("statuss"));
        OutOfStock outOfStock = start(OutOfStock.class, line);
        assertEquals("Out of Stock", text(outOfStock, R.id.txtOutOfStock));

        ((EditText) outOfStock.findViewById(R.id.edAvaStock)).setText("6");
        outOfStock.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Available quantity saved", waitForToast("saved"));
        Intent back = nextStarted(outOfStock);
        // The masked check requires only that CLEAR_TASK is set, whatever other flags the returned
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("1", back.getStringExtra("code"));

        // A fresh OrderDetails built from the returned intent must show the saved quantity: 480 ×
        // 6 = 2880.
        OrderDetails again = start(OrderDetails.class, back);
        assertEquals("303", text(again, R.id.txtTrackId));
        assertEquals("Kitten Food 1kg|Price : ₹480|Qty : 6|Total : ₹2880|", rowText(lines(again, 2), 1));
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void outOfStockSaysSoWhenTheQuantityCannotBeSent() {
        OrderDetails details = fromPayment("102", "INV303");
        clickRow(lines(details, 2), 1);
        OutOfStock outOfStock = start(OutOfStock.class, nextStarted(details));
        ((EditText) outOfStock.findViewById(R.id.edAvaStock)).setText("6");
        // The quantity is submitted while the backend is unreachable. The toast must be the
        // network error and no screen may start, so the user stays on the form and can retry.
        whileBackendDown(() -> {
            outOfStock.findViewById(R.id.btnSubmit).performClick();
            assertEquals("Oops Network Connection Error. Try again", waitForToast("error"));
        });
        assertNull(nextStarted(outOfStock));
    }

    @Test
    public void outOfStockOpensForALineWithoutAPictureAndShowsThePlaceholder() {
        // Opened directly with the extras the payment route would supply, for an order whose
        // single line has no picture.
        OrderDetails details = open(OrderDetails.class, "user", "106", "name", "Suresh Babu", "shop", "Furry Friends",
                "id", "311", "status", "Pending", "code", "1");
        clickRow(lines(details, 1), 0);
        OutOfStock outOfStock = start(OutOfStock.class, nextStarted(details));
        assertEquals("Rabbit Pellets 1kg", text(outOfStock, R.id.txtItemNames));
        ImageView picture = outOfStock.findViewById(R.id.imgList);
        // Robolectric's drawable shadow records which resource created the drawable, which proves
        // the placeholder ic_noimage is shown.
        assertEquals(R.drawable.ic_noimage, shadowOf(picture.getDrawable()).getCreatedFromResId());
        ((EditText) outOfStock.findViewById(R.id.edAvaStock)).setText("3");
        outOfStock.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Available quantity saved", waitForToast("saved"));
    }

    @Test
    public void lineTapOpensFeedbackOnlyForPackingOrDeliveredAndOutOfStockOnlyForAFlaggedLine() {
        // Tapping a line of a cancelled order starts nothing.
        OrderDetails cancelled = fromHistory(true);
        clickRow(lines(cancelled, 1), 0);
        assertNull(nextStarted(cancelled));

        // The unflagged first line of a pending order also starts nothing, because only the
        // flagged line opens OutOfStock.
        OrderDetails pending = fromPayment("102", "INV303");
        clickRow(lines(pending, 2), 0);
        assertNull(nextStarted(pending));

        // A line of a packing order opens sendfeedback with the line id, the item id, the title,
        // the quantity under Qity, and the shop.
        OrderDetails packing = fromPayment("101", "INV302");
        clickRow(lines(packing, 1), 0);
        Intent feedback = nextStarted(packing);
        assertEquals(sendfeedback.class.getName(), feedback.getComponent().getClassName());
        assertEquals("403", feedback.getStringExtra("id"));
        assertEquals("203", feedback.getStringExtra("itemid"));
        assertEquals("Chicken Jerky 200g", feedback.getStringExtra("title"));
        assertEquals("10", feedback.getStringExtra("Qity"));
        assertEquals("101", feedback.getStringExtra("user"));
        assertEquals("Happy Paws", feedback.getStringExtra("shopname"));
    }
}
