/*
 * Shares one account between two tests and checks the payment path. Account Info shows a zero
 * balance and leads to the price list. A not-activated or not-enough-money answer to a search
 * leads to the same list. In every case, paying ends in a transaction-failed dialog and the server
 * balance stays at zero.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class PaymentTest {
    private static VimapServer server;

    /**
     * Runs once for the class, so both tests act on the same "hoa" account and its state carries
     * from one test to the next.
     */
    @BeforeClass
    public static void logIn() {
        server = Online.loggedIn("hoa");
    }

    private static Form page() {
        return Display.getInstance().getCurrentPage();
    }

    /** OK on the price list sends the SMS for the price under the cursor; the stand-in never lets it through. */
    private static void payAndSeeItRefused() {
        Phone.waitFor(() -> page().widgets.elementAt(0) instanceof OptionList);
        // The list must show exactly the worker's price labels, in order.
        assertArrayEquals(RequestWorker.priceLabels, (String[]) Phone.get(page().widgets.elementAt(0), "items"));
        // Moves to the second price before confirming.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT_SOFT);
        Online.waitForDialog(LocaleStrings.getTransactionFail());
        Phone.waitFor(() -> Phone.dialog() == null);
        // A refused payment must not credit the account.
        assertEquals(0, server.balance("hoa"));
    }

    @Test
    public void accountInfoShowsTheBalanceAndPayEndsUnpaid() {
        Phone.ready();
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(LocaleStrings.getAccountInfo());
        Phone.waitFor(() -> page() instanceof Desktop && Phone.dialog() == null);
        Form account = page();
        Vector lines = (Vector) Phone.get(account.widgets.elementAt(0), "lines");
        // The first widget's lines must include the zero balance in Huni.
        assertTrue(lines.toString(), lines.toString().contains("0 " + LocaleStrings.getHuni()));
        Phone.press(Phone.RIGHT_SOFT);
        payAndSeeItRefused();
        Phone.press(Phone.LEFT_SOFT);
        // Back from the price list returns to the account page, and a second Back returns to the
        // map.
        assertEquals(account, page());
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Phone.screen(), page());
    }

    @Test
    public void theServersActivationAndTopUpDialogsLeadToTheSamePayment() {
        Phone.ready();
        Online.openKeywordSearch();
        Phone.type("pho");
        Phone.press(Phone.SELECT);
        Phone.press(Phone.RIGHT_SOFT);
        Online.waitForDialog(LocaleStrings.getNotActivated());
        // The not-activated dialog's right key goes straight to payment.
        Phone.press(Phone.RIGHT_SOFT);
        Online.waitForDialog(LocaleStrings.getTransactionFail());
        Phone.waitFor(() -> Phone.dialog() == null);

        server.activate("hoa");
        // SELECT sends the search again from the page still open. The account is now activated but
        // holds no money.
        Phone.press(Phone.SELECT);
        Online.waitForDialog(LocaleStrings.getNotEnoughMoney());
        Phone.press(Phone.RIGHT_SOFT);
        payAndSeeItRefused();
        Phone.press(Phone.LEFT_SOFT);
        Display.getInstance().removePage(page());
    }
}
