package androidx.core.view;

import android.os.Build;
import android.view.ScaleGestureDetector;

/**
 * Stand-in for androidx's ScaleGestureDetectorCompat, which zoomage's ZoomageView calls (see
 * AppCompatImageView beside it for why).
 */
public final class ScaleGestureDetectorCompat {

    private ScaleGestureDetectorCompat() {
    }

    public static void setQuickScaleEnabled(ScaleGestureDetector detector, boolean enabled) {
        // Quick scale exists from API 19 on
        if (Build.VERSION.SDK_INT >= 19) {
            detector.setQuickScaleEnabled(enabled);
        }
    }
}
