/*
 * Shared Robolectric base for screen tests. A ShopServer is started before the first test and kept
 * in a static field that later tests reuse. Helpers open activities from intents, run the main
 * looper alongside real-time sleeps so Volley and Glide threads can answer, read and tap visible
 * texts, send touches to list rows, and call the server's API directly for setup. failing swaps
 * the server's answers predicate, and the @After hook puts back the answer-everything rule.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * Starts the backend stand-in once, points My_Url at it, and drives screens the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ShopServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = ShopServer.start(0, "stubs/shopserver/data.json");
            // Set once, together with the server, so every later test uses the same address.
            System.setProperty("shop.url", server.url());
        }
    }

    @After
    public void serverUp() {
        // Runs after every test, so a failure rule set by failing never reaches the next test.
        server.answers = name -> true;
    }

    /** Until the test ends, the stand-in fails this api call as a server that is down would; counts the calls. */
    protected static AtomicInteger failing(String api) {
        AtomicInteger calls = new AtomicInteger();
        // Only calls whose name equals api are counted and refused; every other call is still
        // answered.
        server.answers = name -> {
            if (!name.equals(api)) {
                return true;
            }
            calls.incrementAndGet();
            return false;
        };
        return calls;
    }

    /** With its load failing, a screen asks again only after a pause, and no more once it is closed. */
    protected static void asksAgainAfterAPauseWhileOpen(String api, Class<? extends Activity> screen, String... extras)
            throws Exception {
        AtomicInteger calls = failing(api);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent(screen, extras)).setup();
        waitFor(() -> calls.get() >= 1);
        idle();
        // idle() has moved the looper about 200 ms past the first failure, and there must be no
        // retry yet.
        assertEquals("asked again at once", 1, calls.get());
        // Moving the looper clock 3 s on must let the delayed retry run, giving a second call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> calls.get() >= 2);
        controller.pause().stop().destroy();
        idle();
        // After the destroy, 10 s of looper time would run any retry still queued, so the count
        // must stay at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        assertEquals("asked again once closed", 2, calls.get());
    }

    /** Runs the main looper, with Volley and Glide answering from their threads, until it holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms looper time plus 20 ms real sleep, about 10 s of each; the
        // real sleep lets Volley and Glide threads post their results back.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Throws AssertionError, ending the test.
        fail("timed out");
    }

    protected static void idle() throws InterruptedException {
        // A fixed 10 rounds, about 200 ms of looper and real time, for work with no condition to
        // wait on.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component, so an intent without a component throws
        // NullPointerException here.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen, String... extras) throws Exception {
        return open(intent(screen, extras));
    }

    protected static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    protected static Intent nextStarted() {
        // Takes the next intent started through the application off Robolectric's recorded list,
        // or returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Intent waitForStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        // Each nextStarted call consumes one intent, so the one-element array lets the lambda hand
        // back the intent it took.
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Every text shown under a view, one a line. */
    protected static String texts(View view) {
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Buttons and edit fields are TextViews too, so their texts are included; the order is
        // depth first, parent before children.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** The texts of the latest dialog; "" before any. */
    protected static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning "" instead of failing lets a test assert that no dialog appeared.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Taps the shown view whose text is this, e.g. a dialog's button. */
    protected static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        // performClick runs the click listener directly, without touch events; idle() then lets
        // the resulting work run.
        view.performClick();
        idle();
    }

    protected static void tapInDialog(String text) throws InterruptedException {
        tap(dialog().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text ignoring case, so "OK" also finds a button showing "Ok"; the
        // first match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger tap on a list row, which RecyclerItemClickListener turns into onClick. */
    protected static void tapRow(RecyclerView list, int position) throws InterruptedException {
        // With a zero hold, the up follows the down at once, which the detector reads as a single
        // tap.
        pressRow(list, position, Duration.ZERO);
    }

    /** A finger held on a list row this long; past the long-press timeout it is a long press. */
    protected static void pressRow(RecyclerView list, int position, Duration hold) throws InterruptedException {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position + " not shown", row);
        // The row's left and top are relative to the list, so this is the row's centre in the
        // list's coordinates, where findChildViewUnder looks.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper by the hold lets the detector's delayed long-press message run if
        // the hold passes its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(hold);
        // The up shares the down's start time and is stamped 50 ms past the current uptime, so the
        // two form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Calls the stand-in's API directly, as setup outside the screen under test. */
    protected static JsonObject api(String name, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Builds a URL-encoded form from key, value pairs; for example ("user_id", "5") gives
        // user_id=5& as the body.
        for (int i = 0; i < params.length; i += 2) {
            form.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "api/" + name).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST with the form as its body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // A non-2xx status makes getInputStream throw IOException, and a reply that is not a
            // JSON object makes getAsJsonObject throw.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A mobile number no user has yet. */
    protected static String newMobile() {
        // 100000000 plus a value below 900000000 always has nine digits, so the result is eleven
        // characters starting "01", for example 01123456789.
        return "01" + (100000000 + new java.util.Random().nextInt(900000000));
    }

    /** Registers a new user on the server and stores the id as the app does after signing in. */
    protected static String signedInUser() throws IOException {
        String mobile = newMobile();
        // The mobile also builds the email, so both are new on each call; the new id is read at
        // data.user.user_id in the reply.
        JsonObject user = api("RegisterUser", "name", "Test User", "mobile", mobile, "email", mobile + "@mail.test",
                "password", "secret", "state_id", "1", "city_id", "11", "region_id", "111",
                "building_num", "4", "floor_num", "2", "flat_num", "7")
                .getAsJsonObject("data").getAsJsonObject("user");
        // Tests read this id back through getKeyID, as CartTest does before ordering.
        new app.pelmetix.shop.prefs.UserInfo(RuntimeEnvironment.getApplication()).setId(user.get("user_id").getAsInt());
        return mobile;
    }
}
