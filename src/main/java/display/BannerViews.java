package display;

import android.view.View;

/**
 * Gives each banner view an id of its own in the view tree.
 */
public class BannerViews {
    public static void register(View view) {
        view.setId(View.generateViewId());
    }
}
