/*
 * Robolectric tests of the passcode setup flow: creating a passcode, confirming it, and checking
 * an old one before changing it. Each test drives the screens with Keypad.type and reads results
 * from shared preferences, toasts and the activities the screens start.
 */
package co.FP.Lockscreen.Fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sma.main.main.MainActivity;
import com.sma.main.main.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PasscodeSetupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(Activity activity, String digits) {
        Keypad.type(activity.getWindow().getDecorView(), digits);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Builds the confirm screen with the extra the create screen would pass.
     */
    private ActivityPasscodeConfirm confirm(String newPassword) {
        Intent intent = new Intent(app, ActivityPasscodeConfirm.class).putExtra("new_password", newPassword);
        return Robolectric.buildActivity(ActivityPasscodeConfirm.class, intent).setup().get();
    }

    @Test
    public void createHandsFourDigitsToConfirm() {
        ActivityCreatePasscodeT create = Robolectric.buildActivity(ActivityCreatePasscodeT.class).setup().get();
        type(create, "1357");
        // The next started activity shows where the create screen sent the four digits.
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(ActivityPasscodeConfirm.class.getName(), next.getComponent().getClassName());
        assertEquals("1357", next.getStringExtra("new_password"));
        assertTrue(create.isFinishing());
    }

    @Test
    public void confirmSavesTheSameDigitsAndStartsTheService() {
        ActivityPasscodeConfirm confirm = confirm("2468");
        type(confirm, "2468");
        assertEquals("2468", prefs("MY_PREFS").getString("password", ""));
        // The success toast must not contain the passcode.
        assertFalse(ShadowToast.getTextOfLatestToast().contains("2468"));
        // Confirming also turns on the service flag and the passcode, starts MainService and
        // returns to MainActivity.
        assertTrue(prefs("passcode.photokeypad.preferences").getBoolean("service_enabled", false));
        assertTrue(prefs("passcode.photokeypad.preferences").getBoolean("enable_passcode", false));
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void confirmRejectsOtherDigitsAndClears() {
        ActivityPasscodeConfirm confirm = confirm("2468");
        type(confirm, "2469");
        // Lets up to 300 ms of pending main-thread work run before the toast is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("MY_PREFS").contains("password"));
        assertFalse(confirm.isFinishing());
        // The rejected entry was cleared, so four fresh digits are enough to save.
        type(confirm, "2468");
        assertEquals("2468", prefs("MY_PREFS").getString("password", ""));
    }

    @Test
    public void confirmBackDeletesOneDigitAndLongPressClears() {
        ActivityPasscodeConfirm confirm = confirm("2468");
        // "249", then back removes the 9 to leave "24", and "6" makes "246": three digits, so
        // nothing is saved yet.
        type(confirm, "249");
        confirm.findViewById(R.id.back_btn).performClick();
        type(confirm, "6");
        assertFalse(prefs("MY_PREFS").contains("password"));
        // Long press clears "246", so "2468" typed next is a full match.
        confirm.findViewById(R.id.back_btn).performLongClick();
        type(confirm, "2468");
        assertEquals("2468", prefs("MY_PREFS").getString("password", ""));
    }

    @Test
    public void oldOpensCreateForTheSavedPasscodeOnly() {
        // The saved passcode is 1234; typing 4321 must leave the screen open with nothing started.
        prefs("MY_PREFS").edit().putString("password", "1234").commit();
        ActivityPasscodeOld old = Robolectric.buildActivity(ActivityPasscodeOld.class).setup().get();
        type(old, "4321");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(old.isFinishing());
        assertEquals(null, shadowOf(old).getNextStartedActivity());
        type(old, "1234");
        // Only the matching passcode leads on to creating a new one.
        assertEquals(ActivityCreatePasscodeT.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        assertTrue(old.isFinishing());
    }
}
