/*
 * Robolectric tests of UnlockScreenActivity, the lock shown when the screen goes off. They cover
 * the long press on the fingerprint image, keypad unlocking and its counters, scans through
 * ShadowFingerprintManager, ringing calls, the permission check and custom key images. Setup
 * grants what the lock asks for and saves passcode 1234 and a 30 s timeout; views are read through
 * the static rootView of the latest lock built.
 */
package co.FP.Lockscreen.Fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sma.main.main.MainActivity;

import keystore.AndroidKeyStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Security;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnlockScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void grantWhatTheLockNeeds() {
        // Grants overlay drawing and both runtime permissions so the lock opens fully; the
        // permission test takes one back.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs("MY_PREFS").edit().putString("password", "1234").commit();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
    }

    @After
    public void removeKeystore() {
        // Takes out the keystore provider the fingerprint tests install, so it does not carry over
        // to later tests; removing a provider that is not installed does nothing.
        Security.removeProvider("AndroidKeyStore");
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private UnlockScreenActivity lock() {
        // setup() takes the lock through create, start and resume, as when it is shown.
        return Robolectric.buildActivity(UnlockScreenActivity.class).setup().get();
    }

    private static View view(int id) {
        return UnlockScreenActivity.rootView.findViewById(id);
    }

    private static void type(String digits) {
        Keypad.type(UnlockScreenActivity.rootView, digits);
    }

    private static void touch(int action, float x) {
        // y stays 10 and only x changes, so a move differs from the down by its x alone.
        view(R.id.finger_img).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    private int screenOffTimeout() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
    }

    private ShadowFingerprintManager sensor() {
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    @Test
    public void longPressShowsTheKeypadWithPasscodeOn() {
        prefs("passcode.photokeypad.preferences").edit().putBoolean("enable_passcode", true).commit();
        UnlockScreenActivity lock = lock();
        touch(MotionEvent.ACTION_DOWN, 10);
        // The lock completes its long press within 600 ms.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, view(R.id.downView).getVisibility());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void longPressClosesTheLockWithPasscodeOff() {
        prefs("passcode.photokeypad.preferences").edit().putBoolean("enable_passcode", false).commit();
        UnlockScreenActivity lock = lock();
        touch(MotionEvent.ACTION_DOWN, 10);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void movingTheFingerFailsTheLongPress() {
        prefs("passcode.photokeypad.preferences").edit().putBoolean("enable_passcode", false).commit();
        UnlockScreenActivity lock = lock();
        touch(MotionEvent.ACTION_DOWN, 10);
        // Moving 60 px, from x = 10 to x = 70, before the press completes shows "Failed" and
        // neither unlocks nor opens the keypad.
        touch(MotionEvent.ACTION_MOVE, 70);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("Failed", ((TextView) view(R.id.tv_tip)).getText().toString());
        assertEquals(View.GONE, view(R.id.downView).getVisibility());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void savedPasscodeUnlocks() {
        UnlockScreenActivity lock = lock();
        // While the lock shows, the timeout is defaultTimeout; unlocking puts back 30000.
        assertEquals(UnlockScreenActivity.defaultTimeout, screenOffTimeout());
        lock.randomNumber = 5;
        type("1234");
        assertTrue(lock.isFinishing());
        assertTrue(prefs("passcode.photokeypad.preferences").contains("recent_unlock"));
        assertEquals(1, prefs("passcode.photokeypad.preferences").getInt("count_unlock", 0));
        assertEquals(30000, screenOffTimeout());
        // An alert dialog has been shown by the time the lock finishes.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void keypadRules() {
        // the unlock count stops at 60
        prefs("passcode.photokeypad.preferences").edit().putInt("count_unlock", 60).commit();
        UnlockScreenActivity lock = lock();
        // a wrong passcode of full length vibrates and clears the entry
        type("9999");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(lock.isFinishing());
        // The last vibration lasted 200 ms.
        assertEquals(200, shadowOf(app.getSystemService(android.os.Vibrator.class)).getMilliseconds());
        type("1234");
        assertTrue(lock.isFinishing());
        // Starting at 60, a successful unlock leaves the count at 60.
        assertEquals(60, prefs("passcode.photokeypad.preferences").getInt("count_unlock", 0));
    }

    @Test
    public void matchedFingerUnlocksAfterFailuresShowTheKeypad() {
        // Installs the keystore provider that removeKeystore takes out after the test.
        Security.addProvider(new AndroidKeyStoreProvider());
        sensor().setIsHardwareDetected(true);
        // Hardware plus one enrolled print makes the sensor available to the lock.
        sensor().setDefaultFingerprints(1);
        UnlockScreenActivity lock = lock();
        sensor().authenticationFails();
        sensor().authenticationFails();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Two failed scans leave the keypad hidden.
        assertEquals(View.GONE, view(R.id.downView).getVisibility());
        sensor().authenticationFails();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // The third failure brings up the keypad.
        assertEquals(View.VISIBLE, view(R.id.downView).getVisibility());
        sensor().authenticationSucceeds();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // A matching finger still unlocks after the keypad shows, and restores the 30000 ms
        // timeout.
        assertTrue(lock.isFinishing());
        assertEquals(30000, screenOffTimeout());
    }

    @Test
    public void fiveFailedScansWaitThirtySeconds() {
        Security.addProvider(new AndroidKeyStoreProvider());
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        lock();
        for (int i = 0; i < 5; i++) {
            sensor().authenticationFails();
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        }
        // The fifth failure starts a 30 s wait, announced by toast.
        assertEquals("Too many failed scans. Try again in 30 seconds.", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // After 30 s the sensor is announced ready again.
        assertEquals("Fingerprint ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedPrintsShowTheKeypad() {
        // Hardware is detected but no print is enrolled, so the lock opens on the keypad with a
        // toast.
        sensor().setIsHardwareDetected(true);
        lock();
        assertEquals(View.VISIBLE, view(R.id.downView).getVisibility());
        assertEquals("Your fingerprints were deleted. Use your passcode.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringingCallClosesTheLock() {
        UnlockScreenActivity lock = lock();
        // A ringing call finishes the lock and restores the 30000 ms timeout.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertTrue(lock.isFinishing());
        assertEquals(30000, screenOffTimeout());
        // a later call leaves the closed lock, and a timeout set since, alone
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The closed lock no longer acts on calls, so the 60000 set since stays.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertEquals(60000, screenOffTimeout());
    }

    @Test
    public void missingPermissionSendsTheUserToTheMainScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Starts with no view held in the static rootView.
        UnlockScreenActivity.rootView = null;
        // Only create() runs, since the lock finishes there without the phone-state permission.
        UnlockScreenActivity lock = Robolectric.buildActivity(UnlockScreenActivity.class).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void customButtonImagesReplaceTheKeypadBackgrounds() throws Exception {
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            File image = folder.newFile("btn" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                // Each key image is a 7x7 PNG, so every key's background must be 7 pixels wide
                // whichever key gets which path.
                Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Joins the ten paths with ':', the first with no leading separator, in the order btn0
            // to btn9.
            paths.append(i == 0 ? "" : ":").append(image.getPath());
        }
        prefs("MY_PREFS").edit().putString("list_image_btns", paths.toString()).commit();
        lock();
        for (int digit = 0; digit < 10; digit++) {
            assertEquals(7, ((BitmapDrawable) Keypad.key(UnlockScreenActivity.rootView, digit).getBackground()).getBitmap().getWidth());
        }
    }
}
