/*
 * Clicks the add and subtract children of QuantityView and types into its EditText, in both of its
 * modes. By default a click changes the count itself, clamped between 1 and the maximum, and the
 * change listener hears the result. With isNowChange off, a click only hands the proposed count to
 * the callback, and the caller applies it with setNum. A refused step shows a toast in either
 * mode.
 */
package com.briroza.mall.widget;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.briroza.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The count box of the spec dialog (changes at once) and of the cart (asks the caller first). */
@RunWith(RobolectricTestRunner.class)
public class QuantityViewTest {
    private final List<Integer> seen = new ArrayList<>();

    private void tap(QuantityView view, int id, int times) {
        for (int i = 0; i < times; i++) {
            view.findViewById(id).performClick();
        }
    }

    @Test
    public void theSpecDialogCountStaysWithinOneAndTheStock() {
        QuantityView view = new QuantityView(new Screen().activity);
        view.setMaxNum(3);
        view.setOnNumChangeListener(new QuantityView.OnNumChangeListener() {
            @Override
            public void onNuberChange(QuantityView v, EditText editText, int nowNum) {
                seen.add(nowNum);
            }
        });
        // Starting from a count of 1, two clicks reach the maximum of 3; the third is refused with
        // the limit toast.
        tap(view, R.id.ivAdd, 3);
        assertEquals(3, view.getNum());
        assertEquals("3", view.editText.getText().toString());
        assertEquals("不能添加更多了哦~", ShadowToast.getTextOfLatestToast());

        tap(view, R.id.ivSub, 3);
        assertEquals(1, view.getNum());
        assertEquals("不能再减啦~", ShadowToast.getTextOfLatestToast());

        // Typed counts are held to the bounds too.
        view.editText.setText("99");
        assertEquals(3, view.getNum());
        assertEquals("3", view.editText.getText().toString());
        assertEquals(Integer.valueOf(3), seen.get(seen.size() - 1));
        view.setNum("0");
        assertEquals(1, view.getNum());
    }

    @Test
    public void theCartCountOnlyProposesTheNewNumber() {
        QuantityView view = new QuantityView(new Screen().activity);
        view.isNowChange = false;
        view.setMaxNum(2);
        view.setOnSubAddClickCallBack(new QuantityView.OnSubAddClickCallBack() {
            @Override
            public void onClickCallBack(QuantityView v, int num) {
                seen.add(num);
            }
        });
        // Add proposes 2 without applying it, so the subtract that follows still starts at 1 and
        // is refused with no callback.
        tap(view, R.id.ivAdd, 1);
        tap(view, R.id.ivSub, 1);
        assertEquals("[2]", seen.toString());
        assertEquals(1, view.getNum());
        assertEquals("不能再减啦~", ShadowToast.getTextOfLatestToast());

        // The caller applies the proposal; at the maximum, add is refused and only subtract
        // reaches the callback, with 1.
        view.setNum("2");
        tap(view, R.id.ivAdd, 1);
        tap(view, R.id.ivSub, 1);
        assertEquals("[2, 1]", seen.toString());
        assertEquals("不能添加更多了哦~", ShadowToast.getTextOfLatestToast());
    }
}
