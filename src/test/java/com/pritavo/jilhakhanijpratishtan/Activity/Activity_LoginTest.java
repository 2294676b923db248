/*
 * Robolectric tests of the login screen and the three dashboards against a MockWebServer that
 * APIClient is pointed at. A semaphore holds every request inside the dispatcher until reply()
 * releases it, so each test decides when a response arrives and then drains the main looper to run
 * its callback. The canned version and login responses are fields that tests swap before
 * launching. Together the tests pin down the version check, input validation, role routing,
 * stored-session shortcuts and logout.
 */
package com.pritavo.jilhakhanijpratishtan.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pritavo.jilhakhanijpratishtan.Activity.Collector.Activity_CRDashBoard;
import com.pritavo.jilhakhanijpratishtan.Activity.Karyakari_Abhiyanta.Activity_KADashBoard;
import com.pritavo.jilhakhanijpratishtan.Activity.User.Activity_UDashBoard;
import com.pritavo.jilhakhanijpratishtan.R;
import com.pritavo.jilhakhanijpratishtan.Services.APIClient;
import com.pritavo.jilhakhanijpratishtan.Session.SessionManager;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class Activity_LoginTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Starts with no permits, so each request waits in dispatch until reply() releases one; a
     * permit released with no request waiting lets the next request through at once.
     */
    private final Semaphore gate = new Semaphore(0);
    /**
     * "0" means no update dialog; versionCheck swaps this for other bodies.
     */
    private MockResponse version = json("{\"VersionDetails\":\"0\"}");
    /**
     * The default login answer is a rejection, which the screen shows as "Unauthorized User".
     */
    private MockResponse login = new MockResponse().setResponseCode(401);
    private Application app;
    private SessionManager session;

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The timeout means a request nobody releases is still answered after five
                // seconds, instead of hanging the test.
                gate.tryAcquire(5, TimeUnit.SECONDS);
                // The fields are read at dispatch time, so a response swapped just before launch()
                // or reply() is the one served.
                return request.getPath().startsWith("/api/Login") ? login : version;
            }
        });
        server.start();
        // This must happen before any activity builds its client; server.url("/") ends in a slash,
        // as Retrofit needs.
        APIClient.BASE_URL = server.url("/").toString();
        app = RuntimeEnvironment.getApplication();
        // This reads the same preferences the app writes, so the session assertions see what login
        // stored.
        session = new SessionManager(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts the login screen as the launcher does and runs the version check's reply. */
    private Activity_Login launch() throws InterruptedException {
        // setup() runs create, start and resume, and the version request goes out during them.
        Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
        reply();
        return activity;
    }

    /** Lets the server answer the waiting call, waits for its callback to reach the main thread and runs it. */
    private void reply() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // This runs already posted main-thread work first, so the pending call is in flight before
        // its permit is released.
        looper.idle();
        gate.release();
        // The loop polls every 10 ms, at most 500 times (about five seconds), until the network
        // callback is posted and the looper stops being idle.
        for (int i = 0; i < 500 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        looper.idle();
    }

    private Intent next() {
        // Each call pops one started intent, so repeated calls walk through them in order; null
        // means nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private void login(Activity_Login activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.edtxt_username)).setText(user);
        ((EditText) activity.findViewById(R.id.edtxt_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void startSendsInstalledVersionCode() throws Exception {
        Activity_Login activity = launch();
        // The first recorded request is the version check made during launch.
        assertEquals("/api/AppDetails?VersionCode=7", server.takeRequest().getPath());
        assertNotNull(activity.findViewById(R.id.edtxt_username));
        assertNull(next());
    }

    @Test
    public void versionCheck() throws Exception {
        launch();
        // "0" shows no dialog; this relies on no earlier dialog in this test.
        assertNull(ShadowDialog.getLatestDialog());

        version = json("{\"VersionDetails\":\"1\"}");
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "1" gives a dialog that cannot be dismissed and has no update button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(dialog.findViewById(R.id.btn_update));

        // An unlisted version ("null") gives the dialog with an update button; clicking it opens
        // apk_path in a browser intent, finishes the login screen and closes the dialog.
        version = json("null");
        Activity_Login outdated = launch();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_update).performClick();
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.getString(R.string.apk_path), browser.getDataString());
        assertTrue(outdated.isFinishing());
        assertFalse(dialog.isShowing());

        version = json("[]");
        launch();
        // "[]" makes Gson fail while expecting an object, and the toast carries that parse
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("BEGIN_OBJECT"));
    }

    @Test
    public void validationSendsNothing() throws Exception {
        Activity_Login activity = launch();
        login(activity, "", "secret");
        // Empty and whitespace-only usernames get the same message, so the input is trimmed before
        // checking.
        assertEquals("कृपया युजरनेम भरा", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        // The reset keeps the next assertion from passing on the toast left over from before.
        ShadowToast.reset();
        login(activity, "  ", "secret");
        assertEquals("कृपया युजरनेम भरा", ShadowToast.getTextOfLatestToast());
        login(activity, "user", " ");
        assertEquals("कृपया पासवर्ड भरा", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        // The only request is launch's version check, so failed validation sends no login call and
        // never shows the progress dialog.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void rejectedLogin() throws Exception {
        Activity_Login activity = launch();
        // The padded input shows up trimmed in the recorded path below.
        login(activity, " user ", " wrong ");
        reply();
        assertEquals("Unauthorized User", ShadowToast.getTextOfLatestToast());
        // This skips the version request so the next take returns the login one.
        server.takeRequest();
        assertEquals("/api/Login?UserName=user&Password=wrong", server.takeRequest().getPath());
        assertFalse(activity.progressDialog.isShowing());
        assertNull(next());
    }

    @Test
    public void roleRouting() throws Exception {
        // Indexed by role, with slot 0 unused; null marks a role that opens nothing.
        Class<?>[] dashboards = {null, Activity_CRDashBoard.class, Activity_KADashBoard.class,
                Activity_KADashBoard.class, Activity_UDashBoard.class, Activity_UDashBoard.class,
                Activity_KADashBoard.class, null};
        for (int role = 1; role <= 7; role++) {
            // This wipes the login stored by the previous iteration; otherwise launch would jump
            // straight to that role's dashboard.
            app.getSharedPreferences("Gadchiroli_JKP", 0).edit().clear().commit();
            login = json("{\"PSUserId\":5,\"Role\":" + role + ",\"Name\":\"Name" + role + "\"}");
            Activity_Login activity = launch();
            login(activity, "user", "pass");
            reply();
            Intent intent = next();
            if (dashboards[role] == null) {
                assertNull(intent);
                assertFalse(activity.isFinishing());
                // Role 7 keeps the login screen open and clears the username field.
                assertEquals("", ((EditText) activity.findViewById(R.id.edtxt_username)).getText().toString());
                continue;
            }
            assertEquals(dashboards[role].getName(), intent.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // Exactly one flag is set per routed role: role 3, for example, gives only
            // isKALoggedIn.
            assertEquals(role == 1, session.isCRLoggedIn());
            assertEquals(role == 2 || role == 3 || role == 6, session.isKALoggedIn());
            assertEquals(role == 4 || role == 5, session.isLoggedIn());
        }
    }

    @Test
    public void storedSessionOpensItsDashBoard() throws Exception {
        session.createLoginSession("1");
        // A stored session routes during setup, so no server reply is needed.
        Robolectric.buildActivity(Activity_Login.class).setup();
        assertEquals(Activity_UDashBoard.class.getName(), next().getComponent().getClassName());
        session.logoutUser();
        // logoutUser starts the login screen; popping that intent leaves the next one to be the
        // dashboard.
        next();
        session.CreateKALoginSession("2");
        Robolectric.buildActivity(Activity_Login.class).setup();
        assertEquals(Activity_KADashBoard.class.getName(), next().getComponent().getClassName());
        session.logoutUser();
        next();
        session.CreateCRLoginSession("3");
        Activity_Login activity = Robolectric.buildActivity(Activity_Login.class).setup().get();
        assertEquals(Activity_CRDashBoard.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dashBoardShowsNameAndLogsOut() throws Exception {
        // One role per dashboard. Prefs are not cleared here because each iteration's logout
        // already clears every flag.
        for (int role : new int[] {1, 2, 4}) {
            login = json("{\"PSUserId\":5,\"Role\":" + role + ",\"Name\":\"Name" + role + "\"}");
            login(launch(), "user", "pass");
            reply();
            Activity dashboard = Robolectric.buildActivity(
                    Class.forName(next().getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
            assertEquals("Name" + role, ((TextView) dashboard.findViewById(R.id.txtview_name)).getText().toString());
            dashboard.findViewById(R.id.btn_logout).performClick();
            assertEquals(Activity_Login.class.getName(), next().getComponent().getClassName());
            assertTrue(dashboard.isFinishing());
            assertFalse(session.isLoggedIn() || session.isKALoggedIn() || session.isCRLoggedIn());
        }
    }

    @Test
    public void userDashBoardWithoutSessionOpensLogin() {
        // With no user session, checkLogin redirects to the login screen.
        Robolectric.buildActivity(Activity_UDashBoard.class).setup();
        assertEquals(Activity_Login.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void developedByOpensBrowser() throws Exception {
        launch().findViewById(R.id.txtview_devlopedby).performClick();
        // Clicking the credit line starts an ACTION_VIEW intent for a fixed page.
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://developer.example/pgeHome.aspx", browser.getDataString());
    }
}
