/*
 * Drives the feedback and approval screens end to end through Robolectric. The tests cover the
 * form reached from an order line, the feedback list with its status radios and accept dialog, the
 * details screen that changes status, and the approval-order grid. Helpers store a rep as the
 * login, open screens with extras, and idle the main looper until a progress bar hides or a toast
 * appears. Grid rows are read as "|"-joined texts, so assertions match on substrings. Each state
 * change is checked by fetching the list again.
 */
package com.zaltador.petvetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zaltador.petvetsales.Approval.NewApproval;
import com.zaltador.petvetsales.Feedback.Feedback;
import com.zaltador.petvetsales.Feedback.Feedback_details;
import com.zaltador.petvetsales.Feedback.feedbackAdapter;
import com.zaltador.petvetsales.Feedback.feedbackClass;
import com.zaltador.petvetsales.Purchase.sendfeedback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Send feedback on an order line, the feedback list and its details, approval orders. */
public class FeedbackTest extends AppTest {

    /** sendfeedback as OrderDetails starts it for the first line of a rep 11 order. */
    private static sendfeedback form(String order, String status) {
        signIn("11", "Arun Kumar", "Chennai");
        OrderDetails details = open(OrderDetails.class, "user", "101", "name", "Ravi Shankar", "shop", "Happy Paws",
                "id", order, "status", status, "code", "1");
        // Order 301 has two lines and the others have one; tapping the first line must start
        // sendfeedback instead of acting in place.
        clickRow(rows(details, R.id.gridviewItemsOd, order.equals("301") ? 2 : 1), 0);
        Intent intent = nextStarted(details);
        assertEquals(sendfeedback.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the form receives exactly the extras that
        // OrderDetails put in it.
        return Robolectric.buildActivity(sendfeedback.class, intent).setup().get();
    }

    private static Feedback feedback(String rep, String name, String city) {
        signIn(rep, name, city);
        Feedback screen = open(Feedback.class);
        // Waits for the first fetch with no radio tapped, so callers start from a loaded list.
        list(screen, 0);
        return screen;
    }

    /** Taps a status radio (0: none), waits for the fetch and returns the row texts. */
    private static List<String> list(Feedback screen, int radio) {
        // A radio of 0 keeps the current filter and only waits; a radio id starts a new fetch for
        // that status.
        if (radio != 0) {
            screen.findViewById(radio).performClick();
        }
        View busy = screen.findViewById(R.id.progressBarfd);
        // The progress bar turning GONE is the sign that this filter's fetch finished and the grid
        // was refilled.
        waitFor("feedback list", () -> busy.getVisibility() == View.GONE);
        return rowTexts(screen.findViewById(R.id.gridview));
    }

    /** Taps a row of the list, then Yes in the accept dialog it opens. */
    private static void accept(Feedback screen, int row) {
        clickRow(screen.findViewById(R.id.gridview), row);
        // On these rows a tap must open a dialog, not start another screen.
        assertNull(nextStarted(screen));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to accept?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Yes sends the accept request; callers then wait for its toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sendsFeedbackOnADeliveredLineThenItWaitsInTheList() {
        sendfeedback send = form("301", "Delivered");
        assertEquals("Adult Dog Food 3kg", ((TextView) send.findViewById(R.id.txtItemNames)).getText().toString());
        // rd2 picks the type that the list later shows as "Wrong product is given".
        send.findViewById(R.id.rd2).performClick();
        ((EditText) send.findViewById(R.id.edMessage)).setText("  Bag torn on arrival ");
        send.findViewById(R.id.button).performClick();

        // The array lets the lambda keep the intent it polled, because getNextStartedActivity
        // hands out each started intent only once.
        Intent[] next = new Intent[1];
        waitFor("MainActivity", () -> (next[0] = nextStarted(send)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // A successful send returns to the main screen with the task cleared, so Back cannot reach
        // the form again.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        List<String> waiting = list(feedback("11", "Arun Kumar", "Chennai"), 0);
        // The stored message is trimmed, from "  Bag torn on arrival " to "Bag torn on arrival",
        // and the row carries rep 11.
        find(waiting, "Happy Paws|Adult Dog Food 3kg|Type : Wrong product is given|Message : Bag torn on arrival|Salesrep : 11|");
    }

    @Test
    public void lineWithoutAPictureShowsThePlaceholderInTheFeedbackFormAndDetails() {
        sendfeedback send = form("312", "Delivered");
        assertEquals("Rabbit Pellets 1kg", ((TextView) send.findViewById(R.id.txtItemNames)).getText().toString());
        // A line without a picture shows the ic_noimage drawable instead of an empty view.
        assertEquals(R.drawable.ic_noimage, shadowOf(((ImageView) send.findViewById(R.id.imgList)).getDrawable()).getCreatedFromResId());
        ((EditText) send.findViewById(R.id.edMessage)).setText("Pellets damp");
        send.findViewById(R.id.button).performClick();
        waitFor("MainActivity", () -> nextStarted(send) != null);

        // An empty image extra must also fall back to the placeholder.
        Feedback_details details = open(Feedback_details.class, "id", "607", "image", "");
        assertEquals(R.drawable.ic_noimage, shadowOf(((ImageView) details.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sendfeedbackRefusesAWhitespaceOnlyMessage() {
        sendfeedback send = form("302", "Packing");
        ((EditText) send.findViewById(R.id.edMessage)).setText("   ");
        send.findViewById(R.id.button).performClick();
        // A message of only spaces counts as empty: the toast appears at once and no request is
        // made.
        assertEquals("Enter the message", ShadowToast.getTextOfLatestToast());
        // Idling first lets any queued work run, so the null below means no screen was started at
        // all.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(send));
    }

    @Test
    public void sendfeedbackTellsOfAFailedSend() {
        sendfeedback send = form("302", "Packing");
        ((EditText) send.findViewById(R.id.edMessage)).setText("Seal broken");
        // Cleared so that the toast awaited below cannot be an earlier one.
        ShadowToast.reset();
        whileBackendDown(() -> {
            send.findViewById(R.id.button).performClick();
            // Asserted inside the block, so the failure is observed while requests are being
            // refused.
            assertEquals("Oops Network Connection Error. Try again", waitForToast("failure"));
        });
        assertNull(nextStarted(send));
    }

    @Test
    public void acceptsAnUnassignedFeedbackThenListsItUnderContacted() {
        Feedback screen = feedback("11", "Arun Kumar", "Chennai");
        // "Salesrep : 0" marks an unassigned feedback; once accepted, it must appear under
        // Contacted with the accepting rep's id and name.
        accept(screen, find(list(screen, 0), "Message : Two bags expire next week|Salesrep : 0|"));
        assertEquals("Feedback accepted", waitForToast("accept"));

        find(list(screen, R.id.radio2), "Message : Two bags expire next week|Salesrep : 11|Salesrep Name : Arun Kumar|");
        // The Completed and Cancel filters keep their own rows, showing that accepting moved only
        // the one feedback.
        find(list(screen, R.id.radio3), "Message : Received conditioner instead of shampoo|");
        find(list(screen, R.id.radio4), "Message : Raised by mistake|");
    }

    @Test
    public void refusesAcceptingAFeedbackAnotherRepTookMeanwhile() {
        Feedback late = feedback("13", "Chitra Das", "Chennai");
        // The late rep loads the list while this feedback is still unassigned and keeps the row
        // index from that outdated view.
        int row = find(list(late, 0), "Message : Wrong vitamin brand|Salesrep : 0|");
        Feedback first = feedback("12", "Bela Nair", "Madurai");
        accept(first, find(list(first, 0), "Message : Wrong vitamin brand|Salesrep : 0|"));
        assertEquals("Feedback accepted", waitForToast("accept"));

        ShadowToast.reset();
        // Accepting the outdated row must be refused and must leave this rep with no Contacted
        // rows.
        accept(late, row);
        assertEquals("Already accepted by another rep", waitForToast("refusal"));
        assertEquals(0, list(late, R.id.radio2).size());
    }

    @Test
    public void detailsSetTheStatusThatTheNextFetchShows() {
        Feedback screen = feedback("11", "Arun Kumar", "Chennai");
        // A Contacted row opens the details screen instead of the accept dialog; the intent
        // carries the feedback id, shop and assigned rep.
        clickRow(screen.findViewById(R.id.gridview), find(list(screen, R.id.radio2), "Message : Jerky packs near expiry|"));
        Intent intent = nextStarted(screen);
        assertEquals(Feedback_details.class.getName(), intent.getComponent().getClassName());
        assertEquals("603", intent.getStringExtra("id"));
        assertEquals("Happy Paws", intent.getStringExtra("shop"));
        assertEquals("11", intent.getStringExtra("salesrep"));

        Feedback_details details = Robolectric.buildActivity(Feedback_details.class, intent).setup().get();
        assertEquals("Chicken Jerky 200g", ((TextView) details.findViewById(R.id.txtItemName)).getText().toString());
        assertEquals("Message : Jerky packs near expiry", ((TextView) details.findViewById(R.id.txtMessageFd)).getText().toString());
        // The shop link passes the shop's id as "user", the extra that ShopDetails reads.
        details.findViewById(R.id.txtShopDetails).performClick();
        Intent shop = nextStarted(details);
        assertEquals(ShopDetails.class.getName(), shop.getComponent().getClassName());
        assertEquals("101", shop.getStringExtra("user"));

        // Each pair is a details button and the radio that lists the status it sets; the last step
        // sets Contacted again, ending where the test began.
        int[][] steps = {{R.id.btnCancel, R.id.radio4}, {R.id.btnCompleted, R.id.radio3}, {R.id.btnContacted, R.id.radio2}};
        String[] names = {"Cancel", "Completed", "Contacted"};
        for (int i = 0; i < steps.length; i++) {
            // Reset each round so waitForToast sees this step's toast and not the previous one.
            ShadowToast.reset();
            details.findViewById(steps[i][0]).performClick();
            assertEquals("Feedback set to " + names[i], waitForToast(names[i]));
            find(list(screen, steps[i][1]), "Message : Jerky packs near expiry|Salesrep : 11|");
        }
    }

    @Test
    public void listsTheApprovalOrdersOfTheRepsCity() {
        signIn("11", "Arun Kumar", "Chennai");
        NewApproval screen = open(NewApproval.class);
        View busy = screen.findViewById(R.id.progressBarTr);
        waitFor("approval orders", () -> busy.getVisibility() == View.GONE);
        List<String> rows = rowTexts(screen.findViewById(R.id.listITr));
        String row = rows.get(find(rows, "Order ID|303|"));
        // The row text follows the adapter's view order: shop name, address, then the order id
        // label and value.
        assertTrue(row, row.startsWith("Fin and Feather|4 Beach Road, Chennai|Order ID|303|"));
        assertTrue(row, row.contains("Invoice no|INV303|"));
        // Only orders from the rep's own city may be listed.
        assertTrue(rows.toString(), rows.stream().noneMatch(r -> r.contains("Madurai")));
    }

    @Test
    public void approvalRowsReachTheGridOnlyWhenTheDownloadEnds() throws InterruptedException {
        signIn("11", "Arun Kumar", "Chennai");
        NewApproval screen = open(NewApproval.class);
        GridView grid = screen.findViewById(R.id.listITr);
        long end = System.currentTimeMillis() + 15000;
        // Sleeps without idling until the main looper has queued work. That work has not run yet,
        // so the grid must still be empty, which shows that rows arrive only when the posted
        // result runs.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out waiting for the download", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        assertEquals(0, grid.getAdapter().getCount());
        View busy = screen.findViewById(R.id.progressBarTr);
        waitFor("approval orders", () -> busy.getVisibility() == View.GONE);
        find(rowTexts(grid), "Order ID|303|");
    }

    @Test
    public void approvalOrdersLoadForACityWithASpaceInItsName() {
        signIn("12", "Bela Nair", "New Delhi");
        NewApproval screen = open(NewApproval.class);
        View busy = screen.findViewById(R.id.progressBarTr);
        waitFor("approval orders", () -> busy.getVisibility() == View.GONE);
        // A city name containing a space must still produce a working request: there is no error
        // toast and the grid ends empty.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, rowTexts(screen.findViewById(R.id.listITr)).size());
    }

    @Test
    public void aFilterTappedDuringAnotherDownloadShowsOnlyItsOwnRows() {
        Feedback screen = feedback("11", "Arun Kumar", "Chennai");
        screen.findViewById(R.id.radio3).performClick();
        // radio4 is tapped before radio3's fetch ends; the grid must finish with exactly the one
        // Cancel row and no Completed rows mixed in.
        screen.findViewById(R.id.radio4).performClick();
        GridView grid = screen.findViewById(R.id.gridview);
        waitFor("Cancel rows", () -> rowTexts(grid).toString().contains("Raised by mistake"));
        List<String> rows = rowTexts(grid);
        assertEquals(rows.toString(), 1, rows.size());
    }

    @Test
    public void feedbackAdapterFollowsTheListItIsGiven() {
        Feedback screen = feedback("11", "Arun Kumar", "Chennai");
        ArrayList<feedbackClass> one = new ArrayList<>(), two = new ArrayList<>();
        for (String message : new String[] {"First", "Second"}) {
            feedbackClass item = new feedbackClass();
            item.setmessage(message);
            two.add(item);
        }
        one.add(two.get(0));
        feedbackAdapter adapter = new feedbackAdapter(screen, R.layout.custom_feedback_list, one);
        // The adapter starts on a one-item list and is switched to a two-item list; both the count
        // and the second row must come from the new list.
        adapter.setGridData(two);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, screen.findViewById(R.id.gridview));
        // The adapter puts "Message : " in front of each message.
        assertEquals("Message : Second", ((TextView) row.findViewById(R.id.txtMessageFd)).getText().toString());
    }

    @Test
    public void detailsTellWhenTheStatusCannotBeSent() {
        // Opens the details screen directly with an id and an image URL, without going through the
        // list screen.
        Feedback_details details = open(Feedback_details.class, "id", "603", "image", "https://shop-backend.example/JSON/images/203.jpg");
        whileBackendDown(() -> {
            details.findViewById(R.id.btnCompleted).performClick();
            assertEquals("Oops Network Connection Error. Try again", waitForToast("error"));
        });
        // After the failed send, no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
