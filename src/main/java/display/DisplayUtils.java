/*
 * Converts between density-independent and pixel units using the context's display metrics, and
 * reads the default display's size.
 */
package display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;

public class DisplayUtils {

    public float dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    public int dpToSp(Context context, float dp) {
        // Example: with density 2 and scaledDensity 2.5, 10 dp becomes 20 px and then 8; fractions
        // are truncated.
        float sp = dpToPx(context, dp)/context.getResources().getDisplayMetrics().scaledDensity;
        return (int) sp;
    }

    public Point getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        return size;
    }
}
