/*
 * Robolectric tests of the SplashMainActivity home screen, with a new AppServer built for each
 * test. They cover the grid of the server's first six apps and the stored lists "applistmain" and
 * "appgridback". They also cover the offline path with a stored list and with none, the
 * connectivity broadcast that loads the list late, permission requests, sending the app name until
 * it is saved, and the exit screen reached with back. Shared statics and the server are reset
 * around each test.
 */
package top.melledor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.melledor.TestSupport.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import appserver.AppServer;
import unnamed.AdConfig;
import unnamed.AppItem;
import unnamed.BannerAdView;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * This order is the order the home screen must request them in, as asserted below.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Application app = RuntimeEnvironment.getApplication();
    AppServer server;

    @Before
    public void setUp() throws Exception {
        // appList and otherAppList are static, so without this they would carry one test's lists
        // into the next.
        SplashMainActivity.appList.clear();
        SplashMainActivity.otherAppList.clear();
        server = new AppServer();
        // With all three granted, start() requests none of them.
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((AppItem) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** The server's app names, in its order. */
    static List<String> serverNames() throws Exception {
        // Takes the "app_name" of each entry under "data" in the server's JSON file, so the
        // expected names follow that file.
        JSONArray apps = new org.json.JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/apps.json"))))
                .getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            names.add(apps.getJSONObject(i).getString("app_name"));
        }
        return names;
    }

    SplashMainActivity start() {
        return Robolectric.buildActivity(SplashMainActivity.class).setup().get();
    }

    GridView loadedGrid(SplashMainActivity home) throws InterruptedException {
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        // The list loads in the background; the grid counts as loaded once it has an adapter and
        // at least one laid-out child.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    @Test
    public void startsWithItsButtonsAndTheServersApps() throws Exception {
        SplashMainActivity home = start();
        assertNotNull(home.findViewById(R.id.gallery));
        assertNotNull(home.findViewById(R.id.camera));
        assertNotNull(home.findViewById(R.id.my_creation));
        GridView grid = loadedGrid(home);
        List<String> all = serverNames();
        // Compared as sets: the grid must hold exactly the first six names, in any order.
        assertEquals(new HashSet<>(all.subList(0, 6)), new HashSet<>(names(grid)));
        // The first six are stored under "applistmain" and the rest under "appgridback": with n
        // server apps, that is 6 and n - 6.
        assertEquals(6, SplashMainActivity.loadList(app, "applistmain").size());
        assertEquals(all.size() - 6, SplashMainActivity.loadList(app, "appgridback").size());

        shadowOf(grid).performItemClick(0);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping cell 0 opens the link of appList's first entry with ACTION_VIEW.
        assertEquals(SplashMainActivity.appList.get(0).getLink(), view.getDataString());

        RelativeLayout banner = (RelativeLayout) home.findViewById(R.id.adView);
        // Online, the ad container's first child is a BannerAdView.
        assertTrue(banner.getChildAt(0) instanceof BannerAdView);
    }

    @Test
    public void offlineShowsTheStoredListAndAsksForTheNetworkOnTap() throws Exception {
        start();
        // The first, online start fills the stored lists and sends the name once; the wait covers
        // both.
        waitFor(() -> !SplashMainActivity.otherAppList.isEmpty() && server.savedNames.size() == 1);
        // Clearing appList makes the second start fall back on what was stored.
        SplashMainActivity.appList.clear();
        // "gm" is set back to "0" here; the name-sending test shows that a start leaves it "1".
        app.getSharedPreferences(AdConfig.PREFS_NAME, 0).edit().putString("gm", "0").commit();
        TestSupport.setOnline(false);
        SplashMainActivity home = start();
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        // Offline, the grid shows the six entries stored earlier, and the ad container is gone.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());

        shadowOf(grid).performItemClick(0);
        // With no network, a tap opens nothing and only shows a toast.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        // The offline start sent no second name.
        assertEquals(1, server.savedNames.size());
    }

    @Test
    public void offlineWithNothingStoredLoadsTheListWhenTheNetworkComesBack() throws Exception {
        TestSupport.setOnline(false);
        SplashMainActivity home = start();
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        // Offline with nothing stored, the grid gets no adapter at all.
        assertNull(grid.getAdapter());

        // a device with no mobile radio: its Wi-Fi off, then on
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network and a disconnected Wi-Fi: this first broadcast must not load anything.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, false));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // The connected Wi-Fi is also made the network that getActiveNetworkInfo returns.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After 3.9 seconds of main-looper time the list is still not loaded. Another 0.1 seconds,
        // 4 in all, and it loads from the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(grid.getAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(6, loadedGrid(home).getAdapter().getCount());
    }

    @Test
    public void asksForThePermissionsThatAreNotGranted() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        SplashMainActivity home = start();
        // All three are requested in one call, in PERMISSIONS order.
        assertArrayEquals(PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        int g = PackageManager.PERMISSION_GRANTED, d = PackageManager.PERMISSION_DENIED;
        // Any denied result, here the second, gives the denied toast; all three granted gives the
        // granted one.
        home.onRequestPermissionsResult(1, PERMISSIONS, new int[] {g, d, g});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(1, PERMISSIONS, new int[] {g, g, g});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashMainActivity granted = start();
        // When everything is already granted, nothing is requested and a toast says so.
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals("All Permissions Granted Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsTheAppNameUntilTheServerTookIt() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences(AdConfig.PREFS_NAME, 0);
        // With the server stopped, this start's send fails, so no saved flag is written.
        server.stop();
        start();
        // Even so, the start leaves "gm" as "1".
        assertEquals("1", prefs.getString("gm", null));
        Thread.sleep(300); // the refused send is over
        server = new AppServer();
        start();
        // The saved flag is stored as a boolean true, which is what the wait looks for.
        waitFor(() -> prefs.getAll().containsValue(true));
        // The new server received the app name exactly once.
        assertEquals(Arrays.asList(app.getString(R.string.app_name)), server.savedNames);
        start();
        Thread.sleep(300);
        // With the flag set, a third start sends nothing.
        assertEquals(1, server.savedNames.size());
    }

    @Test
    public void backOpensTheExitScreen() throws Exception {
        SplashMainActivity home = start();
        waitFor(() -> !SplashMainActivity.otherAppList.isEmpty());
        // Back opens the Exit screen and finishes the home screen.
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(Exit.class.getName(), exit.getComponent().getClassName());
        assertTrue(home.isFinishing());

        // Clearing the shared list makes Exit fall back on "appgridback", which holds the apps
        // after the first six.
        SplashMainActivity.otherAppList.clear();
        Exit screen = Robolectric.buildActivity(Exit.class, exit).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.exit_grid);
        assertEquals(serverNames().size() - 6, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        // The opened link comes from Exit's own apps list, the one its grid shows.
        assertEquals(screen.apps.get(0).getLink(), shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.no).performClick();
        assertEquals(SplashMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Built with no intent, Exit still works, and Yes only finishes it.
        Exit again = Robolectric.buildActivity(Exit.class).setup().get();
        again.findViewById(R.id.yes).performClick();
        assertTrue(again.isFinishing());
    }
}
