/*
 * Robolectric tests of MainActivity and MainService that build the real components, click buttons
 * or send broadcasts, then read the intents the shadows recorded instead of running the started
 * screens or service. grantedMain() sets the overlay and runtime permissions before building the
 * activity. With those set, onCreate starts no overlay-settings screen, which next() would
 * otherwise pop first. Test 94 builds without them to see those requests.
 */
package com.sma.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import co.FP.Lockscreen.Fp.ActivityCreatePasscodeT;
import co.FP.Lockscreen.Fp.ActivityPasscodeOld;
import co.FP.Lockscreen.Fp.PreviewActivity;
import co.FP.Lockscreen.Fp.R;
import co.FP.Lockscreen.Fp.UnlockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One application instance serves all four tests. Its shadow records every activity and
     * service started through it, which is what the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity grantedMain() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String next(MainActivity main) {
        // getNextStartedActivity removes the oldest recorded intent, so each call consumes one
        // start. An action-only intent, such as the overlay settings one, has no component and
        // would make getComponent() null here.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsOpenThePreviewAndThePasscodeScreens() {
        MainActivity main = grantedMain();
        main.findViewById(R.id.btn_preview).performClick();
        assertEquals(PreviewActivity.class.getName(), next(main));
        main.findViewById(R.id.btn_passcode).performClick();
        assertEquals(ActivityCreatePasscodeT.class.getName(), next(main));
        // A stored "password" in "MY_PREFS" decides the passcode button's target: none opens
        // ActivityCreatePasscodeT, one opens ActivityPasscodeOld. commit() writes synchronously,
        // so the very next click sees it.
        app.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit().putString("password", "1234").commit();
        main.findViewById(R.id.btn_passcode).performClick();
        assertEquals(ActivityPasscodeOld.class.getName(), next(main));
    }

    @Test
    public void asksForWhatTheLockNeeds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing granted, setup() requests both runtime permissions in this order and also
        // opens the system overlay-permission screen.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void restartsTheServiceOnlyWhenEnabled() {
        grantedMain();
        // With "service_enabled" unset, building the activity starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        app.getSharedPreferences("passcode.photokeypad.preferences", Context.MODE_PRIVATE).edit().putBoolean("service_enabled", true).commit();
        // Only an activity built after the flag is stored restarts MainService, so a second one is
        // built here.
        grantedMain();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenOffStartsTheLockWhileTheServiceRuns() {
        // create() alone, without a start command, is enough for the service to react to
        // screen-off.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered on the main looper, so it must run before the started activity
        // is recorded.
        ShadowLooper.idleMainLooper();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // The lock screen is started from a service context, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Once destroyed, the service no longer reacts, so the second screen-off must start
        // nothing.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
