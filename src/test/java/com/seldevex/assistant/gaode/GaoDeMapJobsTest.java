/*
 * Drives the address picker with Robolectric. Each test first turns off the map library's network
 * access, then sets location state on the shadowed LocationManager, opens the form or the map
 * screen, and checks the toasts, dialogs and fields that result. giveFix grants fine location,
 * enables GPS and simulates a fix. pickAddress then goes from the form's address row to the map,
 * searches a keyword, taps the first result and confirms. Both helpers are public static so other
 * tests can call them, and here pickAddress always runs after giveFix.
 */
package com.seldevex.assistant.gaode;

import static com.seldevex.assistant.AppTestSupport.loggedInTeacher;
import static com.seldevex.assistant.AppTestSupport.nextScreen;
import static com.seldevex.assistant.AppTestSupport.open;
import static com.seldevex.assistant.AppTestSupport.settle;
import static com.seldevex.assistant.AppTestSupport.texts;
import static com.seldevex.assistant.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.activity.UploadConstructorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking an address on the map, with the POI search stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GaoDeMapJobsTest {

    /**
     * Runs before each test, so every map screen below is built with networking already turned
     * off, whatever order the tests run in.
     */
    @Before
    public void offline() {
        MapsInitializer.setNetworkEnable(false); // the map library stays off the network
    }

    @Test
    public void pickAnAddressOnTheMap() throws Exception {
        loggedInTeacher("abc123");
        // The fix is simulated before the form opens, so it is already there when pickAddress
        // reaches the map.
        giveFix();
        Activity form = open(UploadConstructorActivity.class, new Intent());
        pickAddress(form, "海岸城");
        assertTrue(ShadowToast.showedToast("请输入详细地址")); // the search around the fix found no POI
        // The tapped search result comes back to the form: its detail address field now holds the
        // keyword that was searched for.
        assertEquals("海岸城", ((TextView) form.findViewById(R.id.constructor_detail_address_edt)).getText().toString());
    }

    @Test
    public void mapChecks() throws Exception {
        loggedInTeacher("abc123");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers off, the device cannot be located, and the test
        // expects a dialog offering 取消 and 去设置.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity map = open(GaoDeMapActivity.class, new Intent());
        // The dialog may appear only after the activity starts, so the test polls with waitUntil
        // instead of checking at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(java.util.Arrays.asList("取消", "去设置")));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) map.findViewById(R.id.constructor_filter_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting the search while the box is empty gives the 请输入您要搜索的内容 prompt instead of a
        // search.
        assertTrue(ShadowToast.showedToast("请输入您要搜索的内容"));
        map.findViewById(R.id.bbzx_ta_sure_tv).performClick();
        // Confirming before any place has been chosen shows 请选择地理位置.
        assertTrue(ShadowToast.showedToast("请选择地理位置"));
    }

    @Test
    public void panAlongOneAxisSearchesAgain() throws Exception {
        loggedInTeacher("abc123");
        giveFix();
        Activity map = open(GaoDeMapActivity.class, new Intent());
        waitUntil(() -> ShadowToast.showedToast("请输入详细地址")); // the search around the fix is done
        settle();
        // settle lets pending work finish and ShadowToast.reset clears the toast record, so the
        // next wait can only succeed on a toast raised by the search after the pan.
        ShadowToast.reset();
        // a purely sideways pan: only the longitude of the centre changes
        ((MapView) map.findViewById(R.id.bbzx_ta_map)).getMap().moveCamera(CameraUpdateFactory.scrollBy(200, 0));
        // scrollBy(200, 0) moves the camera 200 pixels sideways and 0 vertically, so the test
        // expects a change in one coordinate of the centre alone to start a new search.
        waitUntil(() -> ShadowToast.showedToast("请输入详细地址"));
        assertTrue(ShadowToast.showedToast("请输入详细地址")); // searched around the new centre
    }

    /** A device with a location fix. */
    public static void giveFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted before the fix is simulated, so the app's location permission
        // check passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.52);
        fix.setLongitude(113.94);
        // The fix is stamped with the current time, and its latitude 22.52 and longitude 113.94
        // set where the map is centred.
        fix.setTime(System.currentTimeMillis());
        // simulateLocation passes the fix to the shadowed LocationManager, where registered
        // listeners and last-known-location queries can read it.
        shadowOf(lm).simulateLocation(fix);
    }

    /** The form's address row → map: keyword search, tap the place, 确定. */
    public static void pickAddress(Activity form, String keyword) throws Exception {
        form.findViewById(R.id.constructor_address_ll).performClick();
        // nextScreen gives the intent the form started, and open launches that intent as the map
        // screen.
        Activity map = open(nextScreen(form));
        waitUntil(() -> ShadowToast.showedToast("请输入详细地址")); // the search around the centre is done
        EditText search = (EditText) map.findViewById(R.id.constructor_filter_edit);
        search.setText(keyword);
        // Typing alone does not search; the IME search action is what submits the keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView pois = ((PullToRefreshListView) map.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
        waitUntil(() -> pois.getAdapter().getCount() > 2); // header, the place, footer
        // Position 1 is the first real result after the list header, and getView builds its row so
        // performItemClick has a view to pass.
        pois.performItemClick(pois.getAdapter().getView(1, null, pois), 1, 1);
        map.findViewById(R.id.bbzx_ta_sure_tv).performClick();
        settle();
        // A finishing map screen shows that 确定 accepted the choice and returned control to the
        // form.
        assertTrue(map.isFinishing());
    }
}
