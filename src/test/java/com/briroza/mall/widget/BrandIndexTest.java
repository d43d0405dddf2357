/*
 * Builds a brand list with Chinese, Latin and digit-led names and shows it in a RecyclerView
 * beside an IndexBar. The same list object is shared by the adapter, SuspensionDecoration and
 * IndexBar. After setup it is read back in grouped order, so setup reorders it in place. Title
 * rows show up as the decorations' top insets. A touch on the index fills the hint TextView and
 * scrolls through the shared LinearLayoutManager.
 */
package com.briroza.mall.widget;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briroza.mall.bean.Brand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The all-brands list: brands grouped by the initial of their pinyin, titled and reached from the side index. */
@RunWith(RobolectricTestRunner.class)
public class BrandIndexTest {

    /**
     * Builds a Brand the way it arrives through a Parcel: the name twice, an empty string and a
     * zero int, written in the order the CREATOR reads them. Rewinding to position 0 is needed, or
     * the read would start past the written data; the parcel is recycled once the brand holds its
     * values.
     */
    private static Brand brand(String name) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(name);
        parcel.writeString(name);
        parcel.writeString("");
        parcel.writeInt(0);
        parcel.setDataPosition(0);
        Brand brand = Brand.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return brand;
    }

    @Test
    public void brandsAreGroupedByInitialTitledAndReachedFromTheIndex() {
        final List<Brand> brands = new ArrayList<>();
        // A digit-led name is included so the # group is exercised; it must end up after every
        // letter group.
        for (String name : new String[]{"耐克", "3M", "百草味", "Apple", "阿迪达斯", "安踏", "ZARA", "Zippo", "佐丹奴"}) {
            brands.add(brand(name));
        }
        Screen screen = new Screen();
        RecyclerView list = new RecyclerView(screen.activity);
        LinearLayoutManager manager = new LinearLayoutManager(screen.activity);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Each row is 100px, so the 300px-high list lays out three rows, children 0 to 2.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(brands.get(position).name);
            }

            @Override
            public int getItemCount() {
                return brands.size();
            }
        });
        SuspensionDecoration decoration = new SuspensionDecoration(screen.activity, brands).setmTitleHeight(40);
        list.addItemDecoration(decoration);
        // The divider adds nothing above a row: rows 1 and 2 report a top decoration height of 0,
        // so the 40 on row 0 is the title alone.
        list.addItemDecoration(new DividerItemDecoration(screen.activity, 1));
        TextView hint = new TextView(screen.activity);
        IndexBar indexBar = new IndexBar(screen.activity, null);
        // With real indexes on, the bar lists only the initials present in the data, which the
        // touch arithmetic below depends on.
        indexBar.setmPressedShowTextView(hint).setNeedRealIndex(true).setmLayoutManager(manager);
        indexBar.setmSourceDatas(brands).invalidate();
        decoration.setmDatas(brands);

        LinearLayout root = new LinearLayout(screen.activity);
        // The list takes the width left beside the 30px bar; both are 300px high, the height the
        // index splits among its letters.
        root.addView(list, new LinearLayout.LayoutParams(0, 300, 1));
        root.addView(indexBar, new LinearLayout.LayoutParams(30, 300));
        root.addView(hint);
        screen.show(root);

        StringBuilder order = new StringBuilder();
        for (Brand brand : brands) {
            order.append(brand.getBaseIndexTag()).append(brand.name).append(' ');
        }
        // Within a letter the expected order follows the full pinyin spelling, and digit-led names
        // come last under #.
        assertEquals("A阿迪达斯 A安踏 AApple B百草味 N耐克 ZZARA ZZippo Z佐丹奴 #3M ", order.toString());

        // Only the first brand of each letter gets a title row above it.
        assertEquals(40, manager.getTopDecorationHeight(list.getChildAt(0)));
        assertEquals(0, manager.getTopDecorationHeight(list.getChildAt(1)));
        assertEquals(0, manager.getTopDecorationHeight(list.getChildAt(2)));

        // The index shows A B N Z #, 60px each: a touch on Z shows it and brings ZARA to the top.
        screen.touch(indexBar, MotionEvent.ACTION_DOWN, 15, 190);
        // Runs posted main-looper work, so the requested scroll is laid out before positions are
        // read.
        Screen.wait(0);
        assertEquals("Z", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The first Z brand sits at position 5, after three A brands, one B and one N.
        assertEquals(5, manager.findFirstVisibleItemPosition());
        assertEquals(40, manager.getTopDecorationHeight(manager.findViewByPosition(5)));
        assertEquals(0, manager.getTopDecorationHeight(manager.findViewByPosition(6)));

        // Lifting the finger hides the hint again.
        screen.touch(indexBar, MotionEvent.ACTION_UP, 15, 190);
        assertEquals(View.GONE, hint.getVisibility());
    }
}
