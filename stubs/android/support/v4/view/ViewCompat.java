/*
 * A small replacement for the pre-AndroidX support library's ViewCompat, which no registry serves:
 * only the two members that materialloadingprogressbar's CircleProgressBar calls, handed on to
 * AndroidX's ViewCompat.
 */
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

public class ViewCompat {
    public static void setElevation(View view, float elevation) {
        androidx.core.view.ViewCompat.setElevation(view, elevation);
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }
}
