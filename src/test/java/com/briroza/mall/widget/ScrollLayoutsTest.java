/*
 * Checks two nested-scroll containers with drags through Screen, which turns view coordinates into
 * window ones and dispatches them through the activity. ScrollLayout passes a drag to page one's
 * ScrollView until it reaches its bottom, then moves itself to switch pages. ScrollableLayout
 * scrolls its header away before the list named through its helper, and brings it back only after
 * the list reaches its top. seen collects listener output from both.
 */
package com.briroza.mall.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briroza.mall.widget.scrolllayout.ScrollableHelper;
import com.briroza.mall.widget.scrolllayout.ScrollableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The goods detail's two pages (ScrollLayout) and the home page's header over tabs and pager (ScrollableLayout). */
@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutsTest {
    private final List<String> seen = new ArrayList<>();

    /**
     * The minimum height keeps the size when a parent measures the child with an unspecified
     * height, as ScrollView does, where a plain View would otherwise measure to its suggested
     * minimum.
     */
    private static View block(Screen screen, int height) {
        View view = new View(screen.activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setMinimumHeight(height);
        return view;
    }

    @Test
    public void pullingPastTheEndOfPageOneOpensPageTwoAndPullingDownComesBack() {
        Screen screen = new Screen();
        ScrollLayout layout = new ScrollLayout(screen.activity, null);
        ScrollView first = new ScrollView(screen.activity);
        first.addView(block(screen, 1000));
        layout.addView(first);
        layout.addView(new FrameLayout(screen.activity));
        layout.setOnClosedStatusListener(new ScrollLayout.OnClosedStatusListener() {
            @Override
            public void onClosedStatus(boolean isClosed) {
                seen.add(isClosed ? "page 1" : "page 2");
            }
        });
        FrameLayout root = new FrameLayout(screen.activity);
        // 1000px of content in a 400px-high viewport lets page one scroll at most 600px.
        root.addView(layout, new FrameLayout.LayoutParams(300, 400));
        screen.show(root);

        // Page 1 still has content below: its own scroll view moves.
        screen.drag(layout, 100, 350, -300);
        assertTrue(first.getScrollY() > 0);
        assertEquals(0, layout.getScrollY());

        // 600 is page one's bottom, so further upward pulls go to the layout.
        first.scrollTo(0, 600);
        // A short pull springs back to page one; the waits let the settle animation end before the
        // position is read.
        screen.drag(layout, 100, 350, -40);
        Screen.wait(500);
        assertEquals(0, layout.getScrollY());
        screen.drag(layout, 100, 350, -200);
        Screen.wait(500);
        // A longer pull snaps to page two, one layout height (400px) down, and reports the change
        // once.
        assertEquals(400, layout.getScrollY());
        assertEquals("[page 2]", seen.toString());

        // Page two is an empty FrameLayout, so a downward drag goes straight to the layout and
        // returns to page one.
        screen.drag(layout, 100, 50, 200);
        Screen.wait(500);
        assertEquals(0, layout.getScrollY());
        assertEquals("[page 2, page 1]", seen.toString());
    }

    @Test
    public void theHeaderScrollsAwayBeforeTheListAndComesBackAfterIt() {
        Screen screen = new Screen();
        ScrollableLayout layout = new ScrollableLayout(screen.activity, null);
        // 40 rows of 50px give 2000px of content, far more than the list can show.
        final RecyclerView list = new RecyclerView(screen.activity);
        list.setLayoutManager(new LinearLayoutManager(screen.activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        // A 150px header, then a 40px strip; only the header's height can scroll away, so the
        // maximum reported is 150.
        layout.addView(block(screen, 150));
        layout.addView(block(screen, 40));
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The helper needs the current scrollable child to tell whether the list is at its top.
        layout.getHelper().setCurrentScrollableContainer(new ScrollableHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return list;
            }
        });
        layout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                seen.add(currentY + "/" + maxY);
            }
        });
        FrameLayout root = new FrameLayout(screen.activity);
        root.addView(layout, new FrameLayout.LayoutParams(300, 400));
        screen.show(root);
        // 400 minus the 40px strip: the list fills what remains once the header is gone.
        assertEquals(360, list.getHeight());

        // The first pixels of a drag only tell it from a tap.
        screen.drag(layout, 100, 300, -100);
        int header = layout.getScrollY();
        // What is left of the drag moves only the header, while the list stays at 0.
        assertTrue(header > 50 && header < 100);
        assertEquals(0, list.computeVerticalScrollOffset());

        // The header takes only the pixels it still has before reaching 150, and the rest moves
        // the list.
        screen.drag(layout, 100, 300, -150);
        assertEquals(150, layout.getScrollY());
        assertTrue(list.computeVerticalScrollOffset() > 50);
        assertEquals("150/150", seen.get(seen.size() - 1));

        // Dragging down, the list returns to its top first, and only what is left brings the
        // header back.
        screen.drag(layout, 100, 100, 200);
        assertEquals(0, list.computeVerticalScrollOffset());
        assertTrue(layout.getScrollY() < 150);
    }
}
