/*
 * Covers a user's orders: the list, an order's detail screen, and cancelling the order.
 * waitingOrder creates a signed-in user and one invoice through the server API and keeps userId
 * and invId in fields that serverStatus and openOrder later read, so it must run first in each
 * test. The cancel helper walks the two-step cancel dialog. The tests then compare what the
 * screens show with the invoice status the server reports.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.pelmetix.shop.Activity.GetMyInvoiceInfo;
import app.pelmetix.shop.Activity.MyOrder;
import app.pelmetix.shop.prefs.UserInfo;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrdersTest extends AppTestBase {

    /**
     * Set only by waitingOrder; each test builds its own order.
     */
    private String userId, invId;

    /** Signs a user in with a waiting order: 2 x Apples 1 kg at 12.5, plus 10 delivery, is 35. */
    private void waitingOrder() throws Exception {
        signedInUser();
        // Concatenating with "" turns the numeric key into the string form the API calls take.
        userId = "" + new UserInfo(RuntimeEnvironment.getApplication()).getKeyID();
        // The pros list holds one line, product 1 with quantity "2"; the reply's data.inv_id is
        // the new invoice's id.
        invId = api("AddInvoice", "user_id", userId, "shop_id", "1", "inv_form", "invoice",
                "pros", "[{\"pro_id\":1,\"pro_name\":\"Apples 1 kg\",\"pro_qua\":\"2\"}]")
                .getAsJsonObject("data").get("inv_id").getAsString();
    }

    private String serverStatus() throws Exception {
        // Reads data.invoice.inv_status from the server rather than from the screen, so it
        // reflects what actually changed there.
        return api("GetMyInvoiceInfo", "user_id", userId, "inv_id", invId)
                .getAsJsonObject("data").getAsJsonObject("invoice").get("inv_status").getAsString();
    }

    private GetMyInvoiceInfo openOrder() throws Exception {
        GetMyInvoiceInfo info = open(GetMyInvoiceInfo.class, "id", invId);
        // The cancel button becomes visible only once the order has loaded, so waiting on it means
        // the screen is ready to use.
        waitFor(() -> info.findViewById(R.id.cancel).getVisibility() == View.VISIBLE);
        return info;
    }

    /** Cancel, the reason (none when null), then cancel again to confirm. */
    private static void cancel(GetMyInvoiceInfo info, String reason) throws InterruptedException {
        info.findViewById(R.id.cancel).performClick();
        idle();
        if (reason != null) {
            // The first child of the dialog's custom area is taken as the reason field; passing
            // null leaves it empty.
            ViewGroup reasonBox = dialog().findViewById(R.id.custom);
            ((EditText) reasonBox.getChildAt(0)).setText(reason);
        }
        // The first tap moves from the reason step to confirmation and the second confirms; both
        // buttons carry the same label.
        tapInDialog("Cancel order");
        tapInDialog("Cancel order");
    }

    @Test
    public void myOrdersListsTheOrder_aTapShowsItsItemsTotalAndStatus() throws Exception {
        waitingOrder();
        MyOrder orders = open(MyOrder.class);
        // 35 is 2 × 12.5 for the apples plus 10 delivery, shown with the currency.
        waitFor(() -> texts(orders).contains("35 EGP"));
        assertTrue(texts(orders).contains("Waiting"));

        tapRow(orders.findViewById(R.id.recyclerView), 0);
        Intent started = nextStarted();
        assertEquals(GetMyInvoiceInfo.class.getName(), started.getComponent().getClassName());
        assertEquals(invId, started.getStringExtra("id"));

        GetMyInvoiceInfo info = open(started);
        waitFor(() -> texts(info).contains("Apples 1 kg"));
        String shown = texts(info);
        // "X 2" is the line's quantity as printed on the detail screen.
        assertTrue(shown, shown.contains("X 2") && shown.contains("35 EGP") && shown.contains("Waiting"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.cancel).getVisibility());
    }

    @Test
    public void cancellingWithAReasonCancelsTheOrderOnTheServer() throws Exception {
        waitingOrder();
        GetMyInvoiceInfo info = openOrder();
        cancel(info, "Ordered by mistake");
        waitFor(() -> dialogTexts().contains("Your order was cancelled"));
        tapInDialog("OK");

        // After OK, the app opens the orders list.
        assertEquals(MyOrder.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("cancelled", serverStatus());
    }

    @Test
    public void cancellingWithAnEmptyReasonSendsNothing() throws Exception {
        waitingOrder();
        GetMyInvoiceInfo info = openOrder();
        cancel(info, null);
        // Nothing is expected to happen here, so several idle passes give any stray request time
        // to land before the checks.
        for (int i = 0; i < 5; i++) {
            idle();
        }

        String shown = dialogTexts();
        // The dialog stays open with its Back button and no "required" warning, and the server
        // still reports waiting.
        assertTrue(shown, shown.contains("Back"));
        assertFalse(shown, shown.contains("required"));
        assertEquals("waiting", serverStatus());
    }

    @Test
    public void aCancelThatFailsReloadsTheOrderWithoutDoublingItsLines() throws Exception {
        waitingOrder();
        GetMyInvoiceInfo info = openOrder();
        // The named server call is made to fail and its calls are counted; waiting for 1 means the
        // cancel was attempted exactly once.
        AtomicInteger calls = failing("CancelMyInvoice");
        cancel(info, "Ordered by mistake");
        waitFor(() -> calls.get() == 1);
        for (int i = 0; i < 5; i++) {
            idle();
        }
        // The order has one line, so after the reload the adapter must still hold exactly 1 item,
        // not 2.
        assertEquals(1, ((RecyclerView) info.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void anOrderThatFailsToLoadIsAskedForAgainAfterAPauseWhileOpen() throws Exception {
        // The shared retry check for GetMyInvoiceInfo, opened with order id "1".
        asksAgainAfterAPauseWhileOpen("GetMyInvoiceInfo", GetMyInvoiceInfo.class, "id", "1");
    }
}
