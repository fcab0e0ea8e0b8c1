package stubs.host;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part of Up navigation: on a phone the task manager answers navigateUpTo, which
 * nothing answers under Robolectric. As there, the parent is brought back (started with
 * CLEAR_TOP) and this activity finishes. Registered in src/test/resources/robolectric.properties.
 */
@Implements(Activity.class)
public class UpNavigationShadow extends ShadowActivity {

    @RealObject
    private Activity mActivity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        mActivity.startActivity(new Intent(upIntent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        mActivity.finish();
        return true;
    }
}
