/*
 * Smoke tests for the custom views, each built directly from the application context. They cover
 * the dice's face children, a square layout's measuring, the rounding transform's key, a tint read
 * from XML attributes, and setting a round with no user signed in.
 */
package com.evvodor.ludo.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.View.MeasureSpec;

import com.evvodor.ludo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void diceShowsItsFaces() {
        Dice_View dice = new Dice_View(context);
        // A new dice has six children, one per face, and the one at index 5 is visible.
        assertEquals(6, dice.getChildCount());
        assertEquals(View.VISIBLE, dice.getChildAt(5).getVisibility());
    }

    @Test
    public void squareLayoutTakesTheLimitedSide() {
        HRelativeLayout layout = new HRelativeLayout(context);
        // With width exactly 300 and height unspecified, the layout becomes a 300 by 300 square.
        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, layout.getMeasuredWidth());
        assertEquals(300, layout.getMeasuredHeight());
        // With width at most 500 and height exactly 200, the smaller, limiting side wins, so both
        // sides become 200.
        layout.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        assertEquals(200, layout.getMeasuredWidth());
        assertEquals(200, layout.getMeasuredHeight());
    }

    @Test
    public void roundingKeyFollowsRadiusAndInset() {
        // The key must change when either the radius or the inset changes, so transforms with
        // different values are never taken for the same one.
        String key = new RoundedBitmapTransform(5, 0).key();
        assertNotEquals(key, new RoundedBitmapTransform(9, 0).key());
        assertNotEquals(key, new RoundedBitmapTransform(5, 4).key());
    }

    @Test
    public void layoutTintIsApplied() {
        TintableImageView view = new TintableImageView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.tint, "#ff0000").build());
        // The "#ff0000" attribute has to end up as a SRC_ATOP filter of Color.RED on the view.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), view.getColorFilter());
    }

    @Test
    public void roundWithoutSignedInUser() {
        // There is no assertion here: the test passes as long as neither view throws while no user
        // is stored.
        new CanvasView12(context).setRound("sam", CanvasView9.GameState.TOUCH);
        new CanvasView9(context).setRound("sam", CanvasView9.GameState.TOUCH);
    }
}
