/*
 * Robolectric tests that run AddressPickerView against a local HttpServer serving area lists, with
 * MyHttpClient pointed at it. The server answers each request with the JSON array stored in areas
 * under the parentId query value, so a test can change a reply mid-test by replacing an entry. The
 * picker sits in a bare BaseActivity, and its listener appends each choice or cancel to chosen,
 * which the assertions read. HTTP replies arrive off the main thread, so choose and waitForChoice
 * alternate idling the main looper with real sleeps until the expected row or choice appears.
 */
package com.briroza.mall.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.briroza.mall.R;
import com.briroza.mall.bean.AddressBean;
import com.briroza.mall.widget.addresspicker.AddressPickerView;
import com.obvira.activity.BaseActivity;
import com.obvira.http.MyHttpClient;
import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The address picker walks province, city and district from the areas common/area serves. */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {
    private HttpServer server;
    /**
     * Area arrays keyed by parent id; the empty key serves a request without a query, which is the
     * province list.
     */
    private final Map<String, String> areas = new HashMap<>();
    private final List<String> chosen = new ArrayList<>();

    /**
     * Its layout id is 0 and its init does nothing, so the test sets the picker as the content
     * view itself.
     */
    public static class Host extends BaseActivity {
        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void initActivity(Bundle savedInstanceState) {
        }
    }

    @Before
    public void setUp() throws Exception {
        areas.put("", "[{\"id\":\"1\",\"name\":\"广东省\"},{\"id\":\"2\",\"name\":\"台湾省\"}]");
        areas.put("1", "[{\"id\":\"11\",\"name\":\"深圳市\"},{\"id\":\"12\",\"name\":\"广州市\"}]");
        areas.put("11", "[{\"id\":\"111\",\"name\":\"南山区\"},{\"id\":\"112\",\"name\":\"福田区\"}]");
        // A province whose city list is empty.
        areas.put("2", "[]");
        // Port 0 lets the system choose a free port, read back when the base URL is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // A query of "parentId=11" gives the key "11"; a key missing from areas puts null into
            // the data field.
            String parent = query == null ? "" : query.replace("parentId=", "");
            // Paths other than common/area still get HTTP status 200, with 404 only as the code
            // inside the body.
            String body = exchange.getRequestURI().getPath().endsWith("common/area")
                    ? "{\"code\":200,\"msg\":\"\",\"data\":" + areas.get(parent) + "}" : "{\"code\":404,\"msg\":\"no\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The base URL must be set before initHttp, so the client is built against this server.
        MyHttpClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        MyHttpClient.initHttp(RuntimeEnvironment.getApplication());
        Hawk.init(RuntimeEnvironment.getApplication()).build();
    }

    @After
    public void tearDown() {
        // Stops at once, with no delay for open exchanges.
        server.stop(0);
    }

    /** Waits in real time, a bounded while, until the list shows the row, then taps it. */
    private void choose(RecyclerView list, String name) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, before failing.
        for (int i = 0; i < 250; i++) {
            // Runs callbacks the HTTP reply has posted to the main thread, so new rows get laid
            // out.
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView row = (TextView) list.getChildAt(c);
                if (row.getText().toString().equals(name)) {
                    row.performClick();
                    // Lets the picker react to the tap, such as starting the next level's request,
                    // before returning.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(name + " never shown");
    }

    /** A picker on a screen of its own, its choices and cancels recorded in chosen. */
    private AddressPickerView picker() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        // The theme is set on the activity before setup creates it, so it is in place when views
        // are inflated.
        controller.get().setTheme(R.style.AppTheme);
        Host host = controller.setup().get();
        AddressPickerView picker = new AddressPickerView(host);
        host.setContentView(picker);
        picker.setSelectAddressListener(new AddressPickerView.ISelectAddressListener() {
            @Override
            public void onSelectAddress(String address, String id) {
                chosen.add(address + " " + id);
            }

            @Override
            public void cancel() {
                chosen.add("cancel");
            }
        });
        return picker;
    }

    /**
     * Gives up after about five seconds without failing; the assertion that follows reports a
     * missing choice.
     */
    private void waitForChoice(int count) throws InterruptedException {
        for (int i = 0; i < 250 && chosen.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void walksProvinceCityDistrictAndStopsWhereAnAreaHasNoChildren() throws Exception {
        AddressPickerView picker = picker();
        // A null address starts the picker at the province list.
        picker.initAddress(null);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycler);
        TextView city = (TextView) picker.findViewById(R.id.tv_city);

        choose(list, "广东省");
        // After a province is chosen the city tab shows the placeholder until a city is picked.
        assertEquals("请选择", city.getText().toString());
        choose(list, "深圳市");
        choose(list, "南山区");
        // The listener gets the three names joined with no separator and the district's id.
        assertEquals("[广东省深圳市南山区 111]", chosen.toString());
        assertTrue(picker.findViewById(R.id.tv_country).isSelected());

        // Back on the province tab, a province without cities is the whole answer.
        picker.findViewById(R.id.tv_province).performClick();
        choose(list, "台湾省");
        // Province "2" has no cities, so the picker reports it alone with its own id.
        waitForChoice(2);
        assertEquals("台湾省 2", chosen.get(1));

        picker.findViewById(R.id.tv_cancel).performClick();
        // Cancel is recorded after the two choices, as the third entry.
        assertEquals("cancel", chosen.get(2));
    }

    @Test
    public void savedAddressWithoutAnAreaStartsAtTheProvincesAndAFailedLoadGoesBackAStep() throws Exception {
        AddressPickerView picker = picker();
        // a saved address the server keeps no area for
        picker.initAddress(new AddressBean());
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycler);

        // the cities don't load (a reply the app cannot read): back on the provinces, told why
        areas.put("1", "");
        choose(list, "广东省");
        // Polls until any toast appears, at most about five seconds.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        // After the failed load the province tab is selected again.
        assertTrue(picker.findViewById(R.id.tv_province).isSelected());

        // the next tap on the province loads its cities and the choice goes on
        areas.put("1", "[{\"id\":\"11\",\"name\":\"深圳市\"}]");
        choose(list, "广东省");
        choose(list, "深圳市");
        choose(list, "南山区");
        // chosen holds only this choice, as the failed load recorded nothing.
        assertEquals("[广东省深圳市南山区 111]", chosen.toString());
    }
}
