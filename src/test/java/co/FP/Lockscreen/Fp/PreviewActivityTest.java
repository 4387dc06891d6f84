/*
 * Robolectric tests of PreviewActivity, the lock preview. Each test opens a fresh preview and
 * reads its views through the static rootView, so the latest preview created is the one checked.
 * Setup saves passcode 1234 and a 30 s screen-off timeout, which lets tests see the preview swap
 * in its own timeout and restore the saved one. Battery, signal, carrier, Wi-Fi, banner and call
 * state are driven through sticky broadcasts and Robolectric shadows.
 */
package co.FP.Lockscreen.Fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void savePasscode() {
        prefs("MY_PREFS").edit().putString("password", "1234").commit();
        // 30000 ms gives a known value to compare with after the preview closes.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private PreviewActivity preview() {
        return Robolectric.buildActivity(PreviewActivity.class).setup().get();
    }

    private static View view(int id) {
        // Reads from the static root of the most recently created preview.
        return PreviewActivity.rootView.findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static int iconOf(int id) {
        // Compares icons by the resource id each drawable was created from.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private static void type(String digits) {
        Keypad.type(PreviewActivity.rootView, digits);
    }

    // The setting is saved before the preview opens, as the user has it: the scan's delays are read then
    private PreviewActivity longPress(boolean passcode) {
        prefs("passcode.photokeypad.preferences").edit().putBoolean("enable_passcode", passcode).commit();
        PreviewActivity preview = preview();
        // A down event at (10, 10) with no up, held for 1000 ms, makes the long press.
        view(R.id.finger_img).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return preview;
    }

    @Test
    public void longPressShowsTheKeypadWithPasscodeOn() {
        PreviewActivity preview = longPress(true);
        assertEquals(View.VISIBLE, view(R.id.downView).getVisibility());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void longPressClosesThePreviewWithPasscodeOff() {
        PreviewActivity preview = longPress(false);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void savedFourDigitPasscodeUnlocks() {
        PreviewActivity preview = preview();
        // While the preview shows, the system timeout is defaultScreenOffTimeout; unlocking puts
        // back the 30000 saved in setup.
        assertEquals(PreviewActivity.defaultScreenOffTimeout, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        // A wrong passcode keeps the preview open; the 300 ms idle lets it clear before 1234 is
        // typed.
        type("4321");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(preview.isFinishing());
        type("1234");
        assertTrue(preview.isFinishing());
        // A successful unlock records recent_unlock and raises count_unlock from 0 to 1.
        assertTrue(prefs("passcode.photokeypad.preferences").contains("recent_unlock"));
        assertEquals(1, prefs("passcode.photokeypad.preferences").getInt("count_unlock", 0));
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    @Test
    public void batteryIconsFollowTheLevelAndCharging() {
        PreviewActivity preview = preview();
        // Each row is level, normal icon, charging icon; the pairs test both sides of each step:
        // up to 15 gives battery1, 16 to 35 battery2, 36 to 55 battery3, 56 to 80 battery4, 81 to
        // 95 battery5 and 96 up battery6.
        int[][] cases = {
                {15, R.drawable.battery1, R.drawable.battery1z}, {16, R.drawable.battery2, R.drawable.battery2z},
                {35, R.drawable.battery2, R.drawable.battery2z}, {36, R.drawable.battery3, R.drawable.battery3z},
                {55, R.drawable.battery3, R.drawable.battery3z}, {56, R.drawable.battery4, R.drawable.battery4z},
                {80, R.drawable.battery4, R.drawable.battery4z}, {81, R.drawable.battery5, R.drawable.battery5z},
                {95, R.drawable.battery5, R.drawable.battery5z}, {96, R.drawable.battery6, R.drawable.battery6z}};
        for (int[] c : cases) {
            preview.updateBattery(c[0], false);
            assertEquals(c[1], iconOf(R.id.img_layout_lockscreen_bettery));
            preview.updateBattery(c[0], true);
            assertEquals(c[2], iconOf(R.id.img_layout_lockscreen_bettery));
            // The label shows the level with a percent sign whatever the charging state.
            assertEquals(c[0] + "%", text(R.id.txv_layout_lockscreen_bettery));
        }
    }

    @Test
    public void powerPlugReadsTheBatteryAgain() {
        // A sticky broadcast is read when the preview opens, so 20% shows at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20));
        preview();
        ShadowLooper.idleMainLooper();
        assertEquals("20%", text(R.id.txv_layout_lockscreen_bettery));
        // Replacing the sticky broadcast with 60% while charging changes nothing by itself.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowLooper.idleMainLooper();
        assertEquals("20%", text(R.id.txv_layout_lockscreen_bettery));
        // Plugging in power makes the preview read the battery again: 60 while charging gives 60%
        // and battery4z.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertEquals("60%", text(R.id.txv_layout_lockscreen_bettery));
        assertEquals(R.drawable.battery4z, iconOf(R.id.img_layout_lockscreen_bettery));
    }

    @Test
    public void signalBarsFollowTheStrength() {
        PreviewActivity preview = preview();
        // Pairs of ASU and icon: 0 and 99 give no bars, 1 to 5 one, 6 to 9 two, 10 to 15 three, 16
        // to 23 four and 24 up five.
        int[][] cases = {{0, R.drawable.network0}, {99, R.drawable.network0}, {1, R.drawable.network1}, {5, R.drawable.network1},
                {6, R.drawable.network2}, {9, R.drawable.network2}, {10, R.drawable.network3}, {15, R.drawable.network3},
                {16, R.drawable.network4}, {23, R.drawable.network4}, {24, R.drawable.network5}};
        for (final int[] c : cases) {
            preview.signalListener.onSignalStrengthsChanged(new SignalStrength() {
                @Override
                public int getGsmSignalStrength() {
                    return c[0];
                }
            });
            // The message names the ASU value that failed.
            assertEquals("asu " + c[0], c[1], iconOf(R.id.img_layout_lockscreen_network));
        }
        // the listener stays registered while the preview shows
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(new SignalStrength() {
            @Override
            public int getGsmSignalStrength() {
                return 12;
            }
        });
        // 12 falls in the 10 to 15 band, so three bars show.
        assertEquals(R.drawable.network3, iconOf(R.id.img_layout_lockscreen_network));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void carrierNameFitsA480PixelScreen() {
        // On a 480 dp wide screen "Carrier" shows uppercased, while the longer "LongCarrier"
        // leaves the label empty.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
        preview();
        assertEquals("CARRIER", text(R.id.txv_layout_lockscreen_network));
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("LongCarrier");
        preview();
        assertEquals("", text(R.id.txv_layout_lockscreen_network));
    }

    @Test
    public void wifiIconShowsOnlyWhenConnected() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The Wi-Fi state is read when the preview opens, so a new preview is built after each
        // change.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        preview();
        assertEquals(View.VISIBLE, view(R.id.wifi_state).getVisibility());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        preview();
        assertEquals(View.GONE, view(R.id.wifi_state).getVisibility());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void bannerShowsAfterFiftyUnlocksAndRecordsItsOpening() {
        // 50 unlocks keep the banner hidden and 51 show it, on a 480x800 dp screen.
        prefs("passcode.photokeypad.preferences").edit().putInt("count_unlock", 50).commit();
        preview();
        assertEquals(View.GONE, view(R.id.adView).getVisibility());
        prefs("passcode.photokeypad.preferences").edit().putInt("count_unlock", 51).commit();
        preview();
        assertEquals(View.VISIBLE, view(R.id.adView).getVisibility());
        // Clicking the banner records recent_open_banner.
        view(R.id.adView).performClick();
        assertTrue(prefs("passcode.photokeypad.preferencess").contains("recent_open_banner"));
    }

    @Test
    public void bannerNeedsA480By800Screen() {
        // Without the 480x800 qualifier the banner stays hidden even after 51 unlocks.
        prefs("passcode.photokeypad.preferences").edit().putInt("count_unlock", 51).commit();
        preview();
        assertEquals(View.GONE, view(R.id.adView).getVisibility());
    }

    @Test
    public void ringingCallClosesThePreview() {
        PreviewActivity preview = preview();
        // A ringing call finishes the preview and restores the 30000 ms timeout.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertTrue(preview.isFinishing());
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        // a later call leaves the closed preview, and a timeout set since, alone
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // After going idle and ringing again, the 60000 set since stays.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }
}
