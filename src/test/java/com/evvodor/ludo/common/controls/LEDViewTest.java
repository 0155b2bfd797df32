/*
 * Checks that LEDView shows one green light per count, up to three, and red for the rest. Each
 * case builds a fresh view, then reads which drawable resource each of the three ImageViews was
 * made from.
 */
package com.evvodor.ludo.common.controls;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.evvodor.ludo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LEDViewTest {

    private static final int G = R.drawable.ic_green_light;
    private static final int RED = R.drawable.ic_red_light;

    private static void assertLights(int n, int led1, int led2, int led3) {
        LEDView view = new LEDView(RuntimeEnvironment.getApplication());
        view.setLights(n);
        assertEquals(n, view.getLights());
        assertEquals("led1 for " + n, led1, resOf(view, R.id.led1));
        assertEquals("led2 for " + n, led2, resOf(view, R.id.led2));
        assertEquals("led3 for " + n, led3, resOf(view, R.id.led3));
    }

    private static int resOf(LEDView view, int id) {
        ImageView image = view.findViewById(id);
        // Robolectric's drawable shadow records the resource id a drawable was created from, so
        // the check compares resource ids rather than pixels.
        return Shadows.shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lightsFollowCount() {
        // Counts above three saturate at all green. Zero and negative counts show all red, while
        // getLights still returns the count as given, for example -1.
        assertLights(5, G, G, G);
        assertLights(3, G, G, G);
        assertLights(2, G, G, RED);
        assertLights(1, G, RED, RED);
        assertLights(0, RED, RED, RED);
        assertLights(-1, RED, RED, RED);
    }
}
