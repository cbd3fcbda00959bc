/*
 * Runs AppAdsFragment under Robolectric against a server that each test starts and stops. The
 * category id chosen in show decides the server's reply. Each test adds the fragment for one
 * category and idles the main looper until the list gets an adapter. It then checks the banner
 * name, grid and list counts, and the URL each tap opens. The last test calls the API directly and
 * checks the two adapters apart from the fragment.
 */
package com.brilezo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brilezo.lib.adapter.JsonGridAdapter;
import com.brilezo.lib.adapter.JsonListAdapter;
import com.brilezo.lib.fragment.AppAdsFragment;
import com.brilezo.lib.models.Application;
import com.brilezo.lib.models.Category;
import com.brilezo.lib.utils.ApiClient;
import com.brilezo.lib.utils.ApiInterface;
import com.brilezo.lib.utils.DWIConst;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.appserver.AppServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppAdsFragmentTest {
    private AppServerStandIn server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new server for every test; @After stops it even when a test fails.
        server = AppServerStandIn.start();
        // setup() drives the activity to resumed, so a fragment can be committed at once.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View show(String catId) {
        // The Category is parsed from JSON the way a reply would be; catId is pasted in raw, so it
        // must not contain quotes.
        Category category = new Gson().fromJson("{\"appCatId\":\"" + catId + "\",\"categoryName\":\"Apps\"}", Category.class);
        AppAdsFragment fragment = AppAdsFragment.newInstance(category);
        // commitNow adds the fragment synchronously, so its view exists on return, but the app
        // list arrives later.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    /** Idles the main looper until the list has an adapter, or for about two seconds. */
    private void waitForReply(ListView list) throws InterruptedException {
        // Up to 80 rounds of 25 ms, about two seconds; the sleep gives the request time, and
        // idle() runs what the reply posted. On timeout it returns quietly, and the later
        // assertions fail; failure cases always run the full time.
        for (int i = 0; i < 80 && list.getAdapter() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertOpens(String url, View view) {
        view.performClick();
        // Expects the tap to start an activity whose data is the URL; getNextStartedActivity also
        // takes that intent off the queue, so each check sees only its own tap.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreThanSevenApps_fillBannerGridAndList() throws Exception {
        // "photo" replies with nine apps: the first fills the banner, the next six the grid, and
        // the last two the list, so grid cell 5 is app7 and list row 1 is app9.
        View root = show("photo");
        ListView list = root.findViewById(R.id.listApps);
        GridView grid = root.findViewById(R.id.moreAppGrid);
        waitForReply(list);

        assertEquals("Photo Frames", ((TextView) root.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Inside the scrolling page both are as tall as all their rows, so every row is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, grid.getChildCount());
        assertEquals(2, list.getChildCount());

        assertOpens("https://apps.example/app1", root.findViewById(R.id.llBanenr));
        assertOpens("https://apps.example/app7", grid.getChildAt(5));
        assertOpens("https://apps.example/app9", list.getChildAt(1));
    }

    @Test
    public void upToSevenApps_bannerAndListOnly() throws Exception {
        // "tools" replies with up to seven apps: the banner is filled and the grid is hidden.
        View root = show("tools");
        ListView list = root.findViewById(R.id.listApps);
        waitForReply(list);

        assertEquals("Flashlight", ((TextView) root.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.moreAppGrid).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // The row is built straight from the adapter, without a laid-out child.
        assertOpens("https://apps.example/app11", list.getAdapter().getView(0, null, list));
    }

    @Test
    public void failedReply_leavesViewsAsInflated() throws Exception {
        // "closed" answers with a failure status, "missing" with HTTP 404.
        for (String catId : new String[] {"closed", "missing"}) {
            View root = show(catId);
            ListView list = root.findViewById(R.id.listApps);
            // Read before the wait, so the comparison below shows that the failed reply left the
            // name unchanged.
            CharSequence name = ((TextView) root.findViewById(R.id.txtAppName)).getText();
            waitForReply(list);

            assertNull(list.getAdapter());
            assertNull(((GridView) root.findViewById(R.id.moreAppGrid)).getAdapter());
            assertEquals(name, ((TextView) root.findViewById(R.id.txtAppName)).getText());
            // With no app loaded, a banner tap starts nothing.
            root.findViewById(R.id.llBanenr).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void adapters_keepSixAppsAndOpenUrlOnTap() throws Exception {
        // Two separate synchronous execute() calls, so each adapter gets its own list from the
        // nine-app "photo" reply.
        ApiInterface api = ApiClient.getSkylightClient().create(ApiInterface.class);
        List<Application> gridApps = api.getAppListByCatId("photo", DWIConst.STR_ACC_EVOCATIVE).execute().body().getResult();
        List<Application> listApps = api.getAppListByCatId("photo", DWIConst.STR_ACC_EVOCATIVE).execute().body().getResult();

        // Robolectric creates manifest providers only on first use; Picasso needs its own at start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        JsonGridAdapter gridAdapter = new JsonGridAdapter(activity, gridApps);
        JsonListAdapter listAdapter = new JsonListAdapter(activity, listApps);
        // Both adapters are expected to report 6 for the nine-app list.
        assertEquals(6, gridAdapter.getCount());
        assertEquals(6, listAdapter.getCount());

        // A grid tap must hit the row's btnInstall, while a list tap uses the whole row; indexes 5
        // and 1 open app6 and app2, the reply's order.
        assertOpens("https://apps.example/app6", gridAdapter.getView(5, null, new GridView(activity)).findViewById(R.id.btnInstall));
        assertOpens("https://apps.example/app2", listAdapter.getView(1, null, new ListView(activity)));
    }
}
