/*
 * Tests the purchase flow through Robolectric. Category and the pet-kind screens lead to a product
 * list whose rows open a quantity popup that adds, updates or removes cart lines. The cart then
 * checks the shop's credit limit and places the order. Orders also reach the approval list, either
 * from a confirmed cart or from an uploaded picture, and maduraiApprovals reads that list back to
 * prove it. Some tests query the backend over HTTP themselves or hold AsyncTask work in a list, to
 * check what the screens do while a request is outstanding or after it fails.
 */
package com.zaltador.petvetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltador.petvetsales.Approval.NewApproval;
import com.zaltador.petvetsales.Other.OtherItem;
import com.zaltador.petvetsales.ProductNew.PetGrooming;
import com.zaltador.petvetsales.ProductNew.PetTypes;
import com.zaltador.petvetsales.Purchase.CartActivity;
import com.zaltador.petvetsales.Purchase.Category;
import com.zaltador.petvetsales.Purchase.ItemProduct;
import com.zaltador.petvetsales.Purchase.item;
import com.zaltador.petvetsales.Purchase.itemAdapter;
import com.zaltador.petvetsales.Purchase.shop;
import com.zaltador.petvetsales.Purchase.shopAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Category and kind, the product popup and cart, the cart's order, the order picture. */
public class PurchaseTest extends AppTest {

    /** A shop's extras as MainActivity hands them to Category, and the screens after it pass on. */
    private static String[] shop(String user, String shop, String name, String email, String address, String city) {
        // Builds the key/value pairs that open expects. The email gets a suffix, and the mobile is
        // a fixed prefix plus the user id without its first character, so user 104 gives
        // 9100000104.
        return new String[] {"shop", shop, "user", user, "name", name, "email", email + ".example", "address", address,
                "mobile", "91000001" + user.substring(1), "city", city};
    }

    private static final String[] HAPPY_PAWS = shop("101", "Happy Paws", "Ravi Shankar", "ravi@happypaws", "12 Anna Salai, Chennai", "Chennai");
    private static final String[] FIN_FEATHER = shop("102", "Fin and Feather", "Meena Iyer", "meena@finfeather", "4 Beach Road, Chennai", "Chennai");
    private static final String[] PET_CORNER = shop("103", "Pet Corner", "Karthik Raja", "karthik@petcorner", "7 Town Hall Road, Madurai", "Madurai");
    private static final String[] WHISKERS = shop("104", "Whiskers Mart", "Lakshmi Devi", "lakshmi@whiskers", "22 KK Nagar, Madurai", "Madurai");
    private static final String[] TINY_TAILS = shop("105", "Tiny Tails", "Nirmala Pillai", "nirmala@tinytails", "3 West Masi Street, Madurai", "Madurai");

    private static String[] with(String[] extras, String... more) {
        // Appends more key/value pairs to a shop's extras, such as the pro and code that
        // ItemProduct needs.
        return Stream.concat(Stream.of(extras), Stream.of(more)).toArray(String[]::new);
    }

    private static void shows(Activity activity, int id, String expected) {
        // Waits for the exact text rather than asserting at once, because totals and limits change
        // only after a reply is handled.
        waitFor("\"" + expected + "\"", () -> expected.equals(text(activity, id)));
    }

    /** Waits for the grid to hold one row (reloaded) that contains the text. */
    private static void rowShows(GridView grid, String expected) {
        // A count of exactly one is required as well as the text, so a grid briefly holding both
        // old and new rows does not satisfy the wait.
        waitFor(expected, () -> grid.getAdapter().getCount() == 1 && rowText(grid, 0).contains(expected));
    }

    private static PopupWindow popup() { // the one shown last
        // Robolectric records popups on the application's shadow. This returns the latest one, or
        // null if none was shown, which the out-of-stock test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static PopupWindow press(int id) {
        // Clears the toast record so a later waitForToast sees only this press's toast. The popup
        // is read again after the click because a button may dismiss it.
        ShadowToast.reset();
        popup().getContentView().findViewById(id).performClick();
        return popup();
    }

    private static String popupQty() {
        return ((TextView) popup().getContentView().findViewById(R.id.txtQty)).getText().toString();
    }

    private static Intent waitForStart(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the intent in place, so the wait only observes it. getNext then takes it,
        // which suits starts that happen only after a background reply.
        waitFor("a started screen", () -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** Waits, without running the screen's replies, until the stand-in has no cart line of the shop left. */
    private static void waitForCartTaken(String user) throws Exception {
        // Polls the totals endpoint over HTTP outside the screen until its JSON reports a count of
        // "0" for the user. This proves the order was taken while the screen's own reply stays
        // unprocessed.
        URL totals = new URL("https://shop-backend.example/JSON/Customer/total_amount.php?user=" + user);
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try (InputStream in = totals.openStream()) {
                if (new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"count\":\"0\"")) {
                    return;
                }
            }
            // Fails if 15 seconds pass, checked once per poll, and sleeps 10 ms between polls.
            assertTrue("timed out waiting for the order", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The rows of Madurai's approval orders, fetched afresh, as one text. */
    private static String maduraiApprovals() {
        // The approval list is fetched for the signed-in rep, so signing in as that city's rep
        // selects the list.
        signIn("12", "Bela Nair", "Madurai");
        NewApproval approvals = open(NewApproval.class);
        waitFor("approvals", () -> approvals.findViewById(R.id.progressBarTr).getVisibility() == View.GONE);
        return String.join("\n", rowTexts(approvals.findViewById(R.id.listITr)));
    }

    @Test
    public void picksACategoryAndAPetKindThenListsTheirProducts() throws Exception {
        Category category = open(Category.class, WHISKERS);
        GridView tiles = category.findViewById(R.id.gridview);
        // The second tile starts PetTypes with id "2". The third tile opens PetGrooming, whose
        // kind tiles carry their own extras.
        clickRow(tiles, 1);
        Intent treats = nextStarted(category);
        assertEquals(PetTypes.class.getName(), treats.getComponent().getClassName());
        assertEquals("2", treats.getStringExtra("id"));

        clickRow(tiles, 2);
        PetGrooming grooming = start(PetGrooming.class, nextStarted(category));
        assertEquals("Pet Grooming", grooming.getTitle().toString());
        clickRow(grooming.findViewById(R.id.gridview), 1);
        Intent cats = nextStarted(grooming);
        // The second kind tile passes pro "3" with code Cat, and passes on the shop's user and
        // name for ItemProduct.
        assertEquals("3", cats.getStringExtra("pro"));
        assertEquals("Cat", cats.getStringExtra("code"));
        assertEquals("104", cats.getStringExtra("user"));
        assertEquals("Lakshmi Devi", cats.getStringExtra("name"));

        ItemProduct products = start(ItemProduct.class, cats);
        String row = rowText(rows(products, R.id.gridview, 1), 0);
        assertTrue(row, row.contains("Slicker Brush|Supply Price ₹190|") && row.contains("30 in stock"));
    }

    @Test
    public void addsUpdatesAndRemovesAProductThroughItsPopup() throws Exception {
        ItemProduct products = open(ItemProduct.class, with(WHISKERS, "pro", "1", "code", "Cat"));
        GridView grid = rows(products, R.id.gridview, 1);
        // Totals count lines, not units: two units at 120 later show "1 Items | ₹240".
        shows(products, R.id.txtTotals, "0 Items | ₹0");
        clickRow(grid, 0);
        assertEquals("0", popupQty());
        // Two plus presses set the quantity to 2 before Add, so the total is 2 × 120 = 240.
        press(R.id.BtnPlus);
        press(R.id.BtnPlus);
        press(R.id.btnAdd);
        assertEquals("Added to cart", waitForToast("add"));
        shows(products, R.id.txtTotals, "1 Items | ₹240");

        // Once added, the row reloads showing Remove, and the popup reopens at the saved quantity
        // of 2.
        rowShows(grid, "Remove");
        clickRow(grid, 0);
        assertEquals("2", popupQty());
        press(R.id.BtnPlus);
        assertEquals("3", popupQty());
        // Update saves 3, so the total becomes 3 × 120 = 360 while the item count stays at 1.
        press(R.id.btnUpdate);
        assertEquals("Cart updated", waitForToast("update"));
        shows(products, R.id.txtTotals, "1 Items | ₹360");

        rowShows(grid, "Remove");
        clickRow(grid, 0);
        assertEquals("3", popupQty());
        // Tapping the popup's image closes the popup and opens the detail panel with the product's
        // name, supply price and offer.
        assertFalse(press(R.id.itemImage).isShowing());
        assertEquals(View.VISIBLE, products.findViewById(R.id.layoutPaymenthide).getVisibility());
        assertEquals("Feather Wand Toy", text(products, R.id.txtNameFd));
        assertEquals("Supply Price : 120", text(products, R.id.txtPriceFd));
        assertEquals("Buy 10 get 1 free", text(products, R.id.txtOfferspops));

        products.findViewById(R.id.txtViewCart).performClick();
        // View cart passes the shop's extras on to CartActivity.
        Intent cart = nextStarted(products);
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("Lakshmi Devi", cart.getStringExtra("name"));
        assertEquals("104", cart.getStringExtra("user"));

        clickRow(grid, 0);
        // Removing the line returns the totals to zero and the row to Add.
        press(R.id.btnRemove);
        assertEquals("Removed from cart", waitForToast("remove"));
        shows(products, R.id.txtTotals, "0 Items | ₹0");
        rowShows(grid, "Add");
    }

    @Test
    public void changesTheCartChecksCreditAndPlacesTheOrder() throws Exception {
        signIn("12", "Bela Nair", "Madurai");
        CartActivity cart = open(CartActivity.class, PET_CORNER);
        GridView lines = rows(cart, R.id.listItemss, 2);
        // 2 × 120 = 240 here, and the cart total is 720, so the second line accounts for 480.
        assertEquals("Feather Wand Toy|Price : ₹120|Qty : 2|Total : ₹240|", rowText(lines, 0));
        assertEquals("720", text(cart, R.id.txTotals));

        clickRow(lines, 0);
        // One plus on the first line gives 3 × 120 = 360 and raises the total to 840. Removing the
        // 480 line then leaves 360.
        press(R.id.BtnPlus);
        press(R.id.btnUpdate);
        assertEquals("Cart updated", waitForToast("update"));
        shows(cart, R.id.txTotals, "840");
        clickRow(rows(cart, R.id.listItemss, 2), 1);
        press(R.id.btnRemove);
        assertEquals("Removed from cart", waitForToast("remove"));
        shows(cart, R.id.txTotals, "360");
        assertEquals("Feather Wand Toy|Price : ₹120|Qty : 3|Total : ₹360|", rowText(rows(cart, R.id.listItemss, 1), 0));

        cart.findViewById(R.id.btnPaynow).performClick();
        // Pay now shows the confirm panel with the shop's credit limit and its paid and balance
        // figures, which differ from the cart total.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layoutconfirm).getVisibility());
        shows(cart, R.id.txtLimit, "Credit Limit : ₹40000.0");
        assertEquals("₹1620", text(cart, R.id.txtpaid));
        assertEquals("₹0", text(cart, R.id.txtbalance));

        ShadowToast.reset();
        // Confirm sends the order. The main screen starts with NEW_TASK and CLEAR_TASK, so the
        // cart and the screens before it are dropped.
        cart.findViewById(R.id.btnConfirm).performClick();
        Intent home = waitForStart(cart);
        assertEquals("Order placed", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(cleared, home.getFlags() & cleared);

        // The order must appear in the approval list with the cart total of 360. (?s) lets .*
        // cross rows, while [^\n]* keeps the shop and the total within one row.
        assertTrue(maduraiApprovals().matches("(?s).*Pet Corner\\|[^\n]*₹360\\|.*"));
        CartActivity empty = open(CartActivity.class, PET_CORNER);
        // Reopening the cart shows the empty state: a count of 0 and no lines.
        waitFor("the empty cart", () -> empty.findViewById(R.id.layoutPayment).getVisibility() == View.VISIBLE);
        assertEquals("0", text(empty, R.id.txtContItem));
        assertEquals(0, ((GridView) empty.findViewById(R.id.listItemss)).getAdapter().getCount());
    }

    @Test
    public void confirmHoldsTheScreenWhileTheOrderIsSentAndReleasesItWhenASendFails() throws Exception {
        // A different rep and shop 101, with a cart of 700 under a limit of 50000.
        signIn("13", "Chitra Das", "Chennai");
        CartActivity cart = open(CartActivity.class, HAPPY_PAWS);
        shows(cart, R.id.txTotals, "700");
        cart.findViewById(R.id.btnPaynow).performClick();
        shows(cart, R.id.txtLimit, "Credit Limit : ₹50000.0");
        // The first Confirm fails with the network toast, and the progress dialog must close so
        // the user can try again.
        whileBackendDown(() -> {
            cart.findViewById(R.id.btnConfirm).performClick();
            assertEquals("Oops Network Connection Error. Try again", waitForToast("order failure"));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        cart.findViewById(R.id.btnConfirm).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // no second Confirm while the order is on its way
        waitForCartTaken("101"); // placed; its reply runs with the backend down, so the push fails
        // Even though the later push fails, the order counts as placed: the main screen starts,
        // the success toast shows and the dialog closes.
        whileBackendDown(() -> assertEquals(MainActivity.class.getName(), waitForStart(cart).getComponent().getClassName()));
        assertEquals("Order placed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Holds the product list's load until a refresh starts a second one, then runs both. */
    @Test
    public void aRefreshWhileTheProductsLoadShowsEachProductOnce() {
        List<Runnable> loads = new ArrayList<>();
        // Routes AsyncTask work into a list instead of running it, so a refresh can start while
        // the first load is still pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ItemProduct products = open(ItemProduct.class, with(WHISKERS, "pro", "1", "code", "Cat"));
        waitFor("a load", () -> loads.size() == 1);
        products.onOptionsItemSelected(new RoboMenuItem(R.id.myrefresh));
        waitFor("a second load", () -> loads.size() == 2);
        // Runs both loads, then idles the main looper so their results are posted. The grid must
        // hold the product once, not twice.
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((GridView) products.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void adaptersShowTheListThatSetGridDataGives() {
        // Category serves only as a Context for the adapters and the grid.
        Category screen = open(Category.class, WHISKERS);
        GridView grid = new GridView(screen);
        shop[] shops = {new shop(), new shop()};
        shops[0].setshopname("Happy Paws");
        shops[1].setshopname("Pet Corner");
        // Each adapter starts with one item. setGridData must replace its list, so the grid
        // reports two rows and row 1 comes from the new list.
        shopAdapter shopRows = new shopAdapter(screen, R.layout.custom_shop_list, new ArrayList<>(List.of(shops[0])));
        shopRows.setGridData(new ArrayList<>(List.of(shops)));
        grid.setAdapter(shopRows);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(rowText(grid, 1), rowText(grid, 1).contains("Pet Corner|"));

        item[] items = {new item(), new item()};
        for (int i = 0; i < 2; i++) {
            items[i].setname(i == 0 ? "Nylon Leash 6ft" : "Slicker Brush");
            items[i].setOffer_detail("");
        }
        itemAdapter itemRows = new itemAdapter(screen, R.layout.custom_item_list, new ArrayList<>(List.of(items[0])));
        itemRows.setGridData(new ArrayList<>(List.of(items)));
        grid.setAdapter(itemRows);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(rowText(grid, 1), rowText(grid, 1).contains("Slicker Brush|"));
    }

    @Test
    public void uploadsAPictureOfAnOrder() throws Exception {
        signIn("12", "Bela Nair", "Madurai");
        Category category = open(Category.class, WHISKERS);
        // The upload button opens OtherItem, titled with the shop's name.
        category.findViewById(R.id.buttonUpload).performClick();
        OtherItem upload = start(OtherItem.class, nextStarted(category));
        assertEquals("Whiskers Mart", upload.getTitle().toString());

        upload.findViewById(R.id.btnPick).performClick();
        Intent pick = nextStarted(upload);
        // The pick asks for any image through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picture = Uri.parse("content://media/external/images/media/42");
        // Registers bytes for a content URI with the shadow ContentResolver and returns that URI
        // as the pick result, so the screen can read a picture without a gallery.
        shadowOf(upload.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3, 4}));
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        upload.findViewById(R.id.btnSend).performClick();
        // Send uploads the picture and returns to the main screen, and the city's approval list
        // must then show this shop.
        assertEquals(MainActivity.class.getName(), waitForStart(upload).getComponent().getClassName());
        assertEquals("Order picture uploaded", ShadowToast.getTextOfLatestToast());
        assertTrue(maduraiApprovals().contains("Whiskers Mart|"));
    }

    @Test
    public void confirmRefusesAShopOverItsLimitAndACartOverIt() {
        // Two refusals are checked. The first is a shop whose limit is 20000. The second is a cart
        // of 1900 against a limit of 1000 with a balance of 0, so the screen tells a shop over its
        // limit apart from a cart that would exceed it.
        CartActivity owing = open(CartActivity.class, FIN_FEATHER);
        owing.findViewById(R.id.btnPaynow).performClick();
        shows(owing, R.id.txtLimit, "Credit Limit : ₹20000.0");
        owing.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Sorry! you have cross the Limit", ShadowToast.getTextOfLatestToast());

        CartActivity big = open(CartActivity.class, TINY_TAILS);
        shows(big, R.id.txTotals, "1900");
        big.findViewById(R.id.btnPaynow).performClick();
        shows(big, R.id.txtLimit, "Credit Limit : ₹1000.0");
        assertEquals("₹0", text(big, R.id.txtbalance));
        big.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Sorry! you have ordered beyound your Limit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnOutOfStockProductAndShowsTheServersRefusal() {
        ItemProduct treats = open(ItemProduct.class, with(WHISKERS, "pro", "2", "code", "Cat"));
        GridView grid = rows(treats, R.id.gridview, 1);
        assertTrue(rowText(grid, 0), rowText(grid, 0).contains("Tuna Bites 100g|") && rowText(grid, 0).contains("Out of Stock|"));
        clickRow(grid, 0);
        // A product marked out of stock gives a toast and opens no popup at all.
        assertEquals("Sorry this item is out of stock", ShadowToast.getTextOfLatestToast());
        assertNull(popup());

        ItemProduct dogs = open(ItemProduct.class, with(WHISKERS, "pro", "2", "code", "Dog"));
        clickRow(rows(dogs, R.id.gridview, 1), 0);
        // Add with the quantity still at 0 is refused with the server's message, and the popup
        // stays open.
        press(R.id.btnAdd);
        assertEquals("Quantity must be at least 1", waitForToast("refusal"));
        assertTrue(popup().isShowing());
    }

    @Test
    public void refusesToSendWithoutAPicture() {
        OtherItem upload = open(OtherItem.class, WHISKERS);
        // Send without a picked picture is refused with a toast.
        upload.findViewById(R.id.btnSend).performClick();
        assertEquals("Please pick a picture of the order", ShadowToast.getTextOfLatestToast());
    }
}
