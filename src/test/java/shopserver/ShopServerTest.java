/*
 * Starts the shop server once for the class with port 0 and data.json, reads its address back from
 * url(), and talks to it over HTTP as the app does, posting forms to api/<name> and parsing the
 * JSON replies. In these replies status is 1 on success and 0 on refusal. register and order are
 * built on post. The tests share one server, so each registers its own mobile number to keep its
 * users and invoices apart. They check invoice pricing, cancelling by the owner and the order and
 * distance limit of shops.
 */
package shopserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ShopServerTest {

    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ShopServer.start(0, "stubs/shopserver/data.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** POSTs name/value pairs as a form (with a trailing '&', as Volley may send) and parses the answer. */
    private static JsonObject post(String api, String... pairs) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs are read two at a time; an odd count throws on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8)).append('&');
        }
        // url() has to end with a slash, since api/ is joined straight onto it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/" + api).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on an error status here, so refusals have to come back as a
        // normal reply carrying status 0 for the tests to read them.
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static String register(String mobile) throws IOException {
        JsonObject answer = post("RegisterUser", "name", "Test " + mobile, "mobile", mobile,
                "email", mobile + "@example.com", "password", "secret", "state_id", "1", "city_id", "11", "region_id", "111");
        // The new id is read from data.user.user_id as a string.
        return answer.getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsString();
    }

    /** Sends an invoice to shop 1 and answers the whole reply. */
    private static JsonObject order(String userId, String pros) throws IOException {
        // Every order goes to shop 1 as cash delivery with no location or note, so only the
        // product list changes between calls.
        return post("AddInvoice", "user_id", userId, "shop_id", "1", "payment_type", "cash", "inv_type", "delivery",
                "inv_lat", "", "inv_lng", "", "type", "1", "note", "", "inv_form", "invoice", "pros", pros);
    }

    private static int status(JsonObject answer) {
        return answer.get("status").getAsInt();
    }

    @Test
    public void invoiceIsPricedFromStoredPricesAndRefusesForeignProducts() throws IOException {
        String user = register("0700000001");
        // Stored prices: product 1 is 12.5, product 2 is 4; delivery is 10. The client price is ignored.
        JsonObject sent = order(user, "[{\"pro_id\":1,\"pro_name\":\"a\",\"pro_qua\":\"3\",\"pro_price\":\"0.01\"},"
                + "{\"pro_id\":2,\"pro_name\":\"b\",\"pro_qua\":\"2\"}]");
        assertEquals(1, status(sent));
        String invId = sent.getAsJsonObject("data").get("inv_id").getAsString();
        JsonObject info = post("GetMyInvoiceInfo", "user_id", user, "inv_id", invId).getAsJsonObject("data");
        // 3 × 12.5 = 37.5, plus 2 × 4 = 8, plus delivery 10, gives 55.5.
        assertEquals("55.5", info.getAsJsonObject("invoice").get("inv_total").getAsString());
        // The first line is 3 × 12.5 = 37.5, not 3 × 0.01, so the sent price was not used.
        assertEquals("37.5", info.getAsJsonArray("products").get(0).getAsJsonObject().get("pro_total").getAsString());

        assertEquals("unknown product", 0, status(order(user, "[{\"pro_id\":999,\"pro_name\":\"x\",\"pro_qua\":\"1\"}]")));
        // Product 5 exists but belongs to shop 2, and this order goes to shop 1.
        assertEquals("product of shop 2", 0, status(order(user, "[{\"pro_id\":5,\"pro_name\":\"x\",\"pro_qua\":\"1\"}]")));
    }

    @Test
    public void onlyTheOwnerCancelsAWaitingInvoiceWithAReason() throws IOException {
        String owner = register("0700000002");
        String other = register("0700000003");
        String invId = order(owner, "[{\"pro_id\":1,\"pro_name\":\"a\",\"pro_qua\":\"1\"}]")
                .getAsJsonObject("data").get("inv_id").getAsString();

        // A user who does not own the invoice is refused even with a reason.
        assertEquals("other user", 0, status(post("CancelMyInvoice", "user_id", other, "inv_id", invId, "reason", "no")));
        assertEquals("empty reason", 0, status(post("CancelMyInvoice", "user_id", owner, "inv_id", invId, "reason", "")));
        assertEquals(1, status(post("CancelMyInvoice", "user_id", owner, "inv_id", invId, "reason", "changed my mind")));
        JsonObject invoice = post("GetMyInvoiceInfo", "user_id", owner, "inv_id", invId)
                .getAsJsonObject("data").getAsJsonObject("invoice");
        assertEquals("cancelled", invoice.get("inv_status").getAsString());
        // Once it is cancelled, the invoice is no longer waiting, so a second cancel is refused.
        assertEquals("again", 0, status(post("CancelMyInvoice", "user_id", owner, "inv_id", invId, "reason", "again")));
    }

    private static String shopIds(JsonObject answer) {
        StringBuilder ids = new StringBuilder();
        for (var shop : answer.getAsJsonArray("data")) {
            ids.append(shop.getAsJsonObject().get("shop_id").getAsInt()).append(' ');
        }
        // trim drops the space after the last id, giving for example "1 2".
        return ids.toString().trim();
    }

    @Test
    public void nearestShopsComeFirstAndKiloLimitsThem() throws IOException {
        // Market shops: 1 is stored first but lies about 8.7 km away, 2 lies under 1 km away.
        String lat = "30.0444";
        String lng = "31.2357";
        // With lat and lng empty there is no distance, so the shops keep their stored order.
        assertEquals("1 2", shopIds(post("getNearestShop", "cat_id", "1", "lat", "", "lng", "", "kilo", "")));
        // A kilo this large keeps both shops, and only the order changes to nearest first.
        assertEquals("2 1", shopIds(post("getNearestShop", "cat_id", "1", "lat", lat, "lng", lng, "kilo", "1000000")));
        // With a 5 km limit shop 1 drops out and shop 2 stays.
        assertEquals("2", shopIds(post("getNearestShop", "cat_id", "1", "lat", lat, "lng", lng, "kilo", "5")));
    }
}
