/*
 * Drives the login screen through Robolectric: type fills the user and password fields and presses
 * the login button, then each test checks the result. A valid sign-in must fill the shop grid and
 * store the city in the local login record. A shop tap and the approval button must start their
 * screens with the right extras. An empty field or a wrong password must only raise a toast and
 * store nothing locally.
 */
package com.zaltador.petvetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;


import com.zaltador.petvetsales.Approval.NewApproval;
import com.zaltador.petvetsales.Purchase.Category;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start. Run alone, this test starts the app against the backend stand-in. */
public class MainActivityTest extends AppTest {

    /**
     * Both fields are filled before the click because the login handler reads them when the button
     * is pressed. An empty string is passed on unchanged so the empty-field check is exercised.
     */
    private static void type(MainActivity main, String user, String password) {
        ((EditText) main.findViewById(R.id.editUser)).setText(user);
        ((EditText) main.findViewById(R.id.editPassword)).setText(password);
        main.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void signsInThenListsTheCityShopsAndOpensOne() {
        MainActivity main = open(MainActivity.class);
        type(main, "9000000011", "arun123");

        GridView shops = rows(main, R.id.listITr, 2);
        assertTrue(rowText(shops, 0), rowText(shops, 0).contains("Happy Paws"));
        assertTrue(rowText(shops, 1), rowText(shops, 1).contains("Fin and Feather"));
        // Reads the saved login back through the app's database helper, so this checks what was
        // stored and not only what the screen shows.
        assertEquals("Chennai", new database(RuntimeEnvironment.getApplication()).getlogin().get("city"));

        clickRow(shops, 0);
        Intent category = nextStarted(main);
        assertEquals(Category.class.getName(), category.getComponent().getClassName());
        assertEquals("Happy Paws", category.getStringExtra("shop"));
        assertEquals("101", category.getStringExtra("user"));
        assertEquals("Ravi Shankar", category.getStringExtra("name"));
        assertEquals("Chennai", category.getStringExtra("city"));

        main.findViewById(R.id.btnApproval).performClick();
        assertEquals(NewApproval.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void refusesAnEmptyFieldAndAWrongPassword() {
        MainActivity main = open(MainActivity.class);
        type(main, "11", "");
        assertEquals("Please enter your id / mobile and password", ShadowToast.getTextOfLatestToast());

        // Clears the toast record so the next assertion can only see a toast raised by the second
        // attempt.
        ShadowToast.reset();
        type(main, "11", "wrong");
        assertEquals("Wrong user or password", waitForToast("refusal"));
        // A refused login must leave no local login row behind under row id 1.
        assertFalse(new database(main).rowIdExists("1"));
    }
}
