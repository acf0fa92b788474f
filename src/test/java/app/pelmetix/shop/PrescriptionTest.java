/*
 * Follows a prescription order from start to finish. The Rochta screen asks for an image through a
 * content picker, and the test answers with a PNG registered in the content resolver and sends it.
 * It then finds the new invoice through the API and checks two things: the details screen shows
 * the image, and the server stored exactly the same bytes.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.pelmetix.shop.Activity.GetMyInvoiceInfo;
import app.pelmetix.shop.Activity.MyOrder;
import app.pelmetix.shop.Activity.Rochta;
import app.pelmetix.shop.prefs.UserInfo;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PrescriptionTest extends AppTestBase {

    /** A 1 x 1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void aPickedPrescriptionIsSentAsAnOrderWhoseDetailsShowTheImage() throws Exception {
        signedInUser();
        String userId = "" + new UserInfo(RuntimeEnvironment.getApplication()).getKeyID();
        Rochta rochta = open(Rochta.class, "id", "3");

        rochta.findViewById(R.id.pick).performClick();
        // The pick button must start a GET_CONTENT request limited to images.
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Registering the stream lets the app read bytes for the picked uri as if a gallery had
        // returned them.
        shadowOf(rochta.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(PNG));
        // Delivers RESULT_OK with the uri to the activity as the picker's reply.
        shadowOf(rochta).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        rochta.findViewById(R.id.send).performClick();
        // The latest dialog may still be null while the upload runs, so it is checked before its
        // texts are read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("Your order was sent"));
        tapInDialog("OK");
        assertEquals(MyOrder.class.getName(), nextStarted().getComponent().getClassName());

        // Element 0 of the user's invoice list is taken as the order just sent.
        String invId = api("GetMyInvoices", "user_id", userId).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("inv_id").getAsString();
        GetMyInvoiceInfo info = open(GetMyInvoiceInfo.class, "id", invId);
        waitFor(() -> info.findViewById(R.id.image_prescription).getVisibility() == View.VISIBLE);

        JsonObject invoice = api("GetMyInvoiceInfo", "user_id", userId, "inv_id", invId)
                .getAsJsonObject("data").getAsJsonObject("invoice");
        // The file name from pres_img is fetched from the server's prescription upload folder;
        // matching bytes show the image arrived unchanged.
        try (InputStream in = new URL(server.url() + "public/upload/prescription/"
                + invoice.get("pres_img").getAsString()).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }
}
