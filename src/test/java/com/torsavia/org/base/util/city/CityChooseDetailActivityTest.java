/*
 * Starts CityChooseDetailActivity with a list of CityPubModel built by reflection and reads the
 * sorted order back from its ListView. The first test also checks the letter headers and touches
 * the side bar at the height of S. It expects the overlay letter and a scroll, then taps a row and
 * checks the updateCity broadcast and the result intent. The second test shows that cities sharing
 * the @ or # mark keep their input order.
 */
package com.torsavia.org.base.util.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 城市列表: the cities sort by first letter ("@" first, "#" last), the side bar jumps, a tap picks one. */
@RunWith(RobolectricTestRunner.class)
public class CityChooseDetailActivityTest {

    /** A city as the caller's list holds it (fields only; the model has no setters). */
    private static CityPubModel city(String code, String name, String firstName) throws Exception {
        CityPubModel city = new CityPubModel();
        // Private fields are set by name; a misspelt name throws NoSuchFieldException and fails
        // the test early. state is 1 for every city.
        for (String[] kv : new String[][]{{"cityCode", code}, {"cityName", name}, {"state", "1"}, {"firstName", firstName}}) {
            Field field = CityPubModel.class.getDeclaredField(kv[0]);
            field.setAccessible(true);
            field.set(city, kv[1]);
        }
        return city;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden header reads as empty, so the assertions can tell a shown letter from a row
        // without one.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void citiesSortByLetterAndATapPicksOne() throws Exception {
        AppHost host = new AppHost();
        ArrayList<CityPubModel> cities = new ArrayList<>(List.of(city("0571", "杭州", "H"), city("0", "其他", "#"),
                city("021", "上海", "S"), city("0572", "湖州", "H"), city("0571", "杭州", "@"), city("010", "北京", "B")));
        Activity screen = host.start(new Intent(host.app(), CityChooseDetailActivity.class).putExtra("listCity", cities));
        ListView list = screen.findViewById(R.id.country_lvcountry);

        List<String> sorted = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            sorted.add(((CityPubModel) list.getItemAtPosition(i)).getCityName());
        }
        // Trace: @ 杭州 comes first, then B 北京, the two H cities in input order, S 上海, and # 其他
        // last.
        assertEquals(List.of("杭州", "北京", "杭州", "湖州", "上海", "其他"), sorted);
        // Rows 2 and 3 share H, so only row 2 shows the header.
        assertEquals("H", text(list.getChildAt(2), R.id.default_text_title)); // a letter heads its first row only
        assertEquals("", text(list.getChildAt(3), R.id.default_text_title));

        SideBar sideBar = screen.findViewById(R.id.sidrbar);
        // The bar's height is split into 27 equal slots; S is slot 18 counting A as 0, and the
        // extra 0.5 aims at the middle of that slot.
        float y = sideBar.getHeight() * (18 + 0.5f) / 27; // the bar's A..Z, #: "S"
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
        // 上海 is at position 4, but with only six rows the list stops at first visible position 1,
        // so child 2 is then position 3, 湖州.
        assertEquals(1, list.getFirstVisiblePosition()); // scrolled towards 上海 as far as the list goes

        list.getChildAt(2).performClick(); // 湖州, now the third row shown
        // The tap is checked through the first broadcast sent, which must be updateCity carrying
        // the city's name.
        Intent picked = shadowOf(host.app()).getBroadcastIntents().get(0);
        assertEquals("updateCity", picked.getAction());
        assertEquals("湖州", picked.getStringExtra("cityName"));
        assertTrue(screen.isFinishing());
        // The same city is also handed back through setResult with result code 1, together with
        // its code and name.
        assertEquals(1, shadowOf(screen).getResultCode()); // the caller gets the city too
        assertEquals("0572", shadowOf(screen).getResultIntent().getStringExtra("cityCode"));
        assertEquals("湖州", shadowOf(screen).getResultIntent().getStringExtra("cityName"));
    }

    @Test
    public void citiesUnderTheSameMarkKeepTheirOrder() throws Exception {
        AppHost host = new AppHost();
        ArrayList<CityPubModel> cities = new ArrayList<>(List.of(city("1", "其他一", "#"), city("2", "其他二", "#"),
                city("3", "附近一", "@"), city("4", "附近二", "@"), city("0571", "杭州", "H")));
        Activity screen = host.start(new Intent(host.app(), CityChooseDetailActivity.class).putExtra("listCity", cities));
        ListView list = screen.findViewById(R.id.country_lvcountry);

        List<String> sorted = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            sorted.add(((CityPubModel) list.getItemAtPosition(i)).getCityName());
        }
        // The input has # cities before @ cities; after sorting @ comes first and # last, while
        // cities sharing a mark keep their input order.
        assertEquals(List.of("附近一", "附近二", "杭州", "其他一", "其他二"), sorted);
    }
}
