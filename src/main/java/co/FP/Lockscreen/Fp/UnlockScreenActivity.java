/*
 * Shows a full-screen lock overlay that the user dismisses with a fingerprint, a simulated
 * long-press scan or a numeric passcode compared with the stored "password" preference. onCreate
 * checks permissions, saves the user's screen-off timeout and replaces it with defaultTimeout,
 * loads wallpapers, adds rootView to the WindowManager and then wires the keypad and the scan
 * views; onResume picks the unlock mode through checkFingerprintState. Digit presses build
 * enteredPassword and the dot row, and checkPassword runs shortly after each press. The unlock
 * paths (correct passcode, fingerprint match, simulated scan with passcode off, a ringing or
 * off-hook call) call finish and then onDestroy directly, which removes the overlay and puts the
 * saved timeout back. Settings come from two preference files, prefsName and passcodePrefsName.
 */
package co.FP.Lockscreen.Fp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rate.lib.RateHelper;
import com.sma.main.main.BitmapLoader;
import com.sma.main.main.MainActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import fingerprint.FingerprintSupport;

import static android.provider.Settings.System.SCREEN_OFF_TIMEOUT;

/**
 * Implements FingerprintCallback so that FingerprintAuthenticator, built with this activity, can
 * report results through onFailed and onAuthenticated.
 */
public class UnlockScreenActivity extends Activity implements FingerprintCallback {

    /**
     * Loaded at the end of onCreate and played by showDownLayout each time the keypad panel
     * appears.
     */
    Animation fadeInAnimation;
    /**
     * Static so checkPassword can reach the dot row through the class name; each onCreate that
     * passes the permission checks inflates a new one, and onDestroy removes it from the window
     * manager.
     */
    public static ViewGroup rootView;
    public static String prefsName = "MY_PREFS";
    /**
     * Screen-off timeout in milliseconds written to system settings while the lock is up. It is
     * also the marker for nothing saved: a read value equal to it is never stored as the user's
     * timeout, and the restore steps skip it.
     */
    public static int defaultTimeout =12002 ;
    /**
     * State file holding unlock counters, timestamps and the feature switches read in setupViews;
     * statePrefs and settingsPrefs both open it.
     */
    public static String passcodePrefsName = "passcode.photokeypad.preferences";
    private SharedPreferences statePrefs;
    /**
     * Read once in onCreate from count_unlock; a correct passcode stores this value plus one while
     * it is below 60, so the stored count stops at 60.
     */
    public int unlockCount = 0;
    int privateMode = Context.MODE_PRIVATE;
    /**
     * Overwritten in setupPasscodeButtons with the stored password's length; appendDigit refuses
     * digits beyond it.
     */
    private int passwordLength = 6;
    private StringBuilder enteredPassword;
    /**
     * Kept equal to enteredPassword.length() by appendDigit, the back button and resetRunnable;
     * updateDots draws the dot row from it.
     */
    private int enteredCount = 0;
    /**
     * Main settings file (prefsName): password, button images, wallpapers and the saved system
     * timeout.
     */
    private SharedPreferences prefs;
    //setup buttons
    private RelativeLayout oneBtn;
    private RelativeLayout twoBtn;
    private RelativeLayout threeBtn;
    private RelativeLayout fourBtn;
    private RelativeLayout fiveBtn;
    private RelativeLayout sixBtn;
    private RelativeLayout sevenBtn;
    private RelativeLayout eightBtn;
    private RelativeLayout nineBtn;
    private RelativeLayout zeroBtn;
    private TextView backButton;

    ImageView dot1;
    ImageView dot2;
    ImageView dot3;
    ImageView dot4;
    ImageView dot5;
    ImageView dot6;
    TextView backLabel;
    TextView cancelButton;
    String buttonConfig;
    Context context;
    //button background image paths
    String bgPath1 = "None";
    /**
     * None means the button keeps its built-in drawable; setupPasscodeButtons replaces these ten
     * values with the fields of list_image_btns only when that list has at least ten entries.
     */
    String bgPath2 = "None";
    String bgPath3 = "None";
    String bgPath4 = "None";
    String bgPath5 = "None";
    String bgPath6 = "None";
    String bgPath7 = "None";
    String bgPath8 = "None";
    String bgPath9 = "None";
    String bgPath10 = "None";

    /**
     * Loaded from the SIMULATE_FINGER preference in setupViews; it decides whether the cancel
     * button may show and whether the keypad opens at once on devices without a fingerprint
     * sensor.
     */
    Boolean passcodeEnabled = true;
    TextView passcodeButton;

    /**
     * The pivot is the view's centre (0.5 of its own width and height), so the image spins in
     * place.
     */
    RotateAnimation rotateClockwise = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    RotateAnimation rotateCounter = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Raw screen coordinates of the last ACTION_DOWN on fingerImage; a move more than 50 px from
     * them in either axis cancels the simulated scan.
     */
    private float downX;
    private float downY;
    /**
     * Set by such a move and cleared on ACTION_UP; HapticDelayRunnable skips the unlock while it
     * is true.
     */
    private boolean touchMoved;
    /**
     * Becomes true only when HapticDelayRunnable fires, 500 ms after touch down; ACTION_UP shows
     * failure while it is false.
     */
    private boolean scanReadyFlag = false;

    /**
     * Posted on fingerImage and cancelled with removeCallbacks, which matches by instance, so each
     * must stay one shared object rather than a new one per touch.
     */
    private Runnable successRunnable = new SuccessRunnable();
    private Runnable hapticRunnable = new HapticDelayRunnable();
    /**
     * Main-thread handler used to reset the tip text after a touch ends.
     */
    private Handler handler = new Handler();

    /**
     * Fingerprint failures counted by onFailed; set back to 0 once it passes 4 and the 30 s timer
     * starts.
     */
    int failCount = 0;
    /**
     * Set when onFailed first opens the keypad; nothing resets it, so that automatic opening
     * happens once per activity.
     */
    Boolean timerStarted = false;
    /**
     * From enable_passcode; when false a successful simulated scan unlocks instead of opening the
     * keypad.
     */
    Boolean passcodeOn = true;
    /**
     * Panel holding the keypad; showing it is how each path falls back to passcode entry, and
     * onAuthenticated checks whether it is on screen.
     */
    LinearLayout downLayout;
    /**
     * 0 to 9, picked in onCreate; when it is 5 a correct passcode shows the rating prompt, about
     * one unlock in ten.
     */
    int randomNumber;
    CountDownTimer timer;
    /**
     * Registered in setupViews and unregistered in onDestroy.
     */
    PhoneStateCallListener phoneStateListener;
    /**
     * False once a permission check sends the user to MainActivity; onCreate then skips all setup.
     */
    public boolean canRun = true;

    /**
     * Filled by generateKey and initCipher; the cipher is wrapped in cryptoObject for each new
     * listening round.
     */
    private KeyStore keyStore;
    private Cipher cipher;
    private KeyGenerator keyGenerator;
    private FingerprintManager fingerprintManager;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Started at the end of onCreate and stopped in onDestroy, each inside its own try.
     */
    LockscreenHelper screenLocker;
    @SuppressLint({"ResourceAsColor", "NewApi"})
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // On Android 6.0 and later the overlay needs the write-settings and draw-over-apps grants
        // plus the phone-state and storage permissions. Each failed check reopens MainActivity
        // with CLEAR_TOP and finishes this activity; the two checks run independently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this) || !Settings.canDrawOverlays(this)) {
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                canRun = false;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                canRun = false;
            }
        }
        // All remaining setup runs only when the checks passed; a finished instance still gets
        // onDestroy, whose guarded steps cope with the fields left unset here.
        if (canRun) {
        statePrefs = getSharedPreferences(passcodePrefsName, privateMode);
        unlockCount = statePrefs.getInt("count_unlock", 0);

        prefs = getSharedPreferences(prefsName,
                privateMode);

        //get system timeout time
        int system_turn_off_time = Settings.System.getInt(this.getContentResolver(), SCREEN_OFF_TIMEOUT, -1);

        SharedPreferences.Editor editorTimeOut = prefs.edit();

        // Saves the user's timeout before replacing it. Skipping a value equal to defaultTimeout
        // keeps an earlier saved value when the lock's own timeout is still in force, for example
        // after a session that ended without restoring it. -1 means the setting could not be read,
        // so nothing is saved or changed.
        if (system_turn_off_time != -1 && system_turn_off_time != defaultTimeout) {
            editorTimeOut.putInt("system_turn_off_time", system_turn_off_time);
            editorTimeOut.commit();
        }
        // Writing system settings can throw a SecurityException without the write-settings grant;
        // the failure is ignored and the lock still appears.
        if (system_turn_off_time != -1) {
            try {
                Settings.System.putInt(this.getContentResolver(), SCREEN_OFF_TIMEOUT, defaultTimeout);
            } catch (Exception ex) {
            }
        }

        Random rand = new Random();

        // Obtain a number between [0 - 9].
        randomNumber = rand.nextInt(10);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Inflated with no parent because it is added to the WindowManager as its own window
        // below, not set as the activity's content view.
        rootView = (ViewGroup) LayoutInflater.from(UnlockScreenActivity.this).inflate(R.layout.activity_screen_passcode, null);

        // Three wallpaper sources: asset names for the two image views from prefsName, and a
        // device file path from the default preferences.
        String img1 = prefs.getString("imagebackground", "");
        String img2 = prefs.getString("imagebackground_finger", "");

        String img3 = PreferenceManager.getDefaultSharedPreferences(this).getString("deviceimagebackground", "");
        settingsPrefs = getSharedPreferences(passcodePrefsName, privateMode);


        Log.d("HNVVVV", "onCreate: " + img2);

        // Any exception or OutOfMemoryError while decoding leaves the image views with their
        // layout defaults; the lock screen still opens.
        try {
            // screen size, used to scale the wallpapers to fit the screen
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            Bitmap mBitmap1 = null;
            Bitmap mBitmap2 = null;
            // img_unlock takes the fingerprint wallpaper asset if set; otherwise the device file,
            // but only when no img1 asset is set either, so a set img1 with an empty img2 leaves
            // this view unchanged.
            if (!img2.equals("")) {
                mBitmap1 = BitmapLoader.loadScaled(this, "wallpaper/" + img2,
                        width, height);
            } else {
                if (!img3.equalsIgnoreCase("")&& img1.equals("")) {
                    // If the device file cannot be read, the bundled wallpaper/2.jpg asset is used
                    // instead.
                    try {
                        mBitmap1 = BitmapLoader.loadScaled(this, Uri.fromFile(new File(img3)),
                                width, height);
                    } catch (Exception e) {
                        mBitmap1 = BitmapLoader.loadScaled(this, "wallpaper/" + "2.jpg",
                                width, height);
                    }
                }
            }
            // img_unlock2 follows the same order with img1 first; inside this else branch img1 is
            // already known to be empty, so only the device path decides.
            if (!img1.equals("")) {
                mBitmap2 = BitmapLoader.loadScaled(this, "wallpaper/" + img1,
                        width, height);
            } else {
                if (!img3.equalsIgnoreCase("")&& img1.equals("")) {
                    try {
                        mBitmap2 = BitmapLoader.loadScaled(this, Uri.fromFile(new File(img3)),
                                width, height);
                    } catch (Exception e) {
                        mBitmap2 = BitmapLoader.loadScaled(this, "wallpaper/" + "2.jpg",
                                width, height);
                    }
                }
            }
            ImageView mImageView1 = (ImageView) rootView.findViewById(R.id.img_unlock);
            ImageView mImageView2 = (ImageView) rootView.findViewById(R.id.img_unlock2);
            // A view whose source was not set or not loaded keeps whatever image the layout gives
            // it.
            if (mBitmap1 != null) {
                mImageView1.setImageBitmap(mBitmap1);
            }
            if (mBitmap2 != null) {
                mImageView2.setImageBitmap(mBitmap2);
            }
        } catch (Exception|OutOfMemoryError e) {

        }

        // These first params go to the activity's own window through setAttributes; the same
        // object is then adjusted and used for the overlay added to the WindowManager.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // add and the later removeView in onDestroy both go through this field, so they use the
        // same manager.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        getWindow().setAttributes(params);

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.OPAQUE;

        // Overlay window type by API level: below 21 TYPE_SYSTEM_ALERT, 21 to 25 TYPE_PHONE, 26
        // and above TYPE_APPLICATION_OVERLAY, the type Android 8.0 requires for app overlays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // On 21 and above the flags are replaced, not combined, so FLAG_NOT_TOUCH_MODAL and
        // FLAG_WATCH_OUTSIDE_TOUCH are dropped; only API 19 and 20 reach the second branch and add
        // translucent status on top of the earlier flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // rootView must be attached before the two setup calls, which look up their views in it.
        windowManager.addView(rootView, params);
        invalidateOptionsMenu();

        // Runs before setupViews: it loads the stored password length and the dot, back and cancel
        // views that updateDots and checkFingerprintState later use.
        setupPasscodeButtons();


        // Registers the call listener and finds the fingerprint views that onResume's
        // checkFingerprintState needs.
        setupViews();


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        screenLocker = new LockscreenHelper();
        try {
            screenLocker.start(this);

        } catch (Exception e) {
        }
        // downLayout and fadeInAnimation are set last; onResume, which uses downLayout, only runs
        // after onCreate returns.
        fadeInAnimation = AnimationUtils.loadAnimation(getBaseContext(),R.anim.icon_fade_in);
        downLayout=(LinearLayout) rootView.findViewById(R.id.downView);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Simulated scan for devices without fingerprint hardware. Example: a finger held still for
     * 600 ms sees the tip change to success at 400 ms, the haptic and scanReadyFlag at 500 ms,
     * then 50 ms later an unlock or the keypad; lifting at 450 ms cancels the haptic and shows
     * failure even though the success text appeared.
     */
    public void setupLongPressScan() {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(R.string.long_press);
        fingerImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();

                        scanImage.setVisibility(View.VISIBLE);
                        startScanAnimation();
                        fingerImage.clearAnimation();
                        scanReadyFlag = false;
                        tipText.setText(R.string.scanning);
                        // The two delays set the minimum hold: success text at 400 ms, the actual
                        // decision at 500 ms.
                        fingerImage.postDelayed(successRunnable, 400);
                        fingerImage.postDelayed(hapticRunnable, 500);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // 50 px in either axis of raw screen coordinates counts as sliding off;
                        // both pending steps are cancelled so no unlock can follow from this
                        // touch.
                        if (Math.abs(downX - event.getRawX()) > 50 ||
                                Math.abs(downY - event.getRawY()) > 50) {
                            touchMoved = true;
                            fingerImage.removeCallbacks(successRunnable);
                            fingerImage.removeCallbacks(hapticRunnable);
                            tipText.setText(R.string.fail);
                            tipText.setBackgroundResource(R.drawable.red);
                            scanImage.clearAnimation();
                            scanImage.setVisibility(View.INVISIBLE);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Removing the callbacks again covers a lift before 500 ms; after that
                        // they have already run and the calls do nothing.
                        startFingerAnimation();
                        fingerImage.removeCallbacks(successRunnable);
                        fingerImage.removeCallbacks(hapticRunnable);

                        touchMoved = false;
                        if (!scanReadyFlag) {
                            tipText.setText(R.string.fail);
                            tipText.setBackgroundResource(R.drawable.red);
                        }
                        // The tip returns to the long-press prompt with a blue background 500 ms
                        // after every lift, success or failure.
                        handler.postDelayed(new ResetTipRunnable(), 500);
                        scanImage.clearAnimation();
                        scanImage.setVisibility(View.INVISIBLE);
                        break;
                }

                // Returning true keeps MOVE and UP events for this gesture coming to this
                // listener.
                return true;
            }

            class ResetTipRunnable implements Runnable {
                @Override
                public void run() {
                    tipText.setText(R.string.long_press);
                    tipText.setBackgroundResource(R.drawable.blue);
                }
            }
        });
    }

    /**
     * Pulses alpha from 0.3 to 1 and back, one second each way, until cleared; the idle state of
     * fingerImage.
     */
    private void startFingerAnimation() {

        AlphaAnimation pulse = new AlphaAnimation(0.3f, 1);

        pulse.setRepeatMode(AlphaAnimation.REVERSE);
        pulse.setDuration(1000);
        pulse.setRepeatCount(Animation.INFINITE);

        fingerImage.startAnimation(pulse);
    }

    /**
     * Forces a long-press vibration even when the user's haptic setting is off, then 50 ms later
     * either finishes or opens the keypad.
     */
    public void performHaptic() {
        fingerImage.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        fingerImage.postDelayed(new FinishOrShowDownRunnable(), 50);
    }

    /**
     * Only changes the tip to success; the unlock decision waits for HapticDelayRunnable.
     */
    class SuccessRunnable implements Runnable {
        @Override
        public void run() {
            scanImage.setVisibility(View.INVISIBLE);
            tipText.setText(R.string.success);
            tipText.setBackgroundResource(R.drawable.green);
        }
    }


    class HapticDelayRunnable implements Runnable {
        @Override
        public void run() {
            // A move normally removes this runnable before it runs; the flag check is a second
            // guard against unlocking after a slide.
            if (!touchMoved) {
                performHaptic();
                scanReadyFlag = true;

            }
        }
    }

    class FinishOrShowDownRunnable implements Runnable {
        @Override
        public void run() {
            // With passcode disabled the simulated scan alone unlocks, calling onDestroy directly
            // so the overlay goes at once; otherwise it opens the keypad and stops the pulse.
            if (!passcodeOn) {
                finish();
                onDestroy();
            } else {
                showDownLayout();
                fingerImage.clearAnimation();

            }
        }
    }

    public void showDownLayout() {
        downLayout.setVisibility(View.VISIBLE);
        downLayout.startAnimation(fadeInAnimation);
    }

    private void startScanAnimation() {
        // Sweeps scanImage from half the finger image's height above its place to half below; 300
        // ms per pass with two reversing repeats makes down, up, down in 900 ms, and fillAfter
        // holds the last position. Before layout the height is 0 and nothing moves.
        TranslateAnimation translateDown = new TranslateAnimation(0, 0, -0.5f * fingerImage.getHeight(), 0.5f * fingerImage.getHeight());
        Log.d("", "heigth: " + fingerImage.getHeight());
        translateDown.setDuration(300);
        translateDown.setRepeatCount(2);
        translateDown.setRepeatMode(TranslateAnimation.REVERSE);
        translateDown.setFillAfter(true);

        scanImage.startAnimation(translateDown);
    }

    /**
     * Same sweep at 250 ms per pass, 750 ms in total, used for real fingerprint events.
     */
    private void startShortScanAnimation() {

        TranslateAnimation translateDown = new TranslateAnimation(0, 0, -0.5f * fingerImage.getHeight(), 0.5f * fingerImage.getHeight());
        translateDown.setDuration(250);
        translateDown.setRepeatCount(2);
        translateDown.setRepeatMode(TranslateAnimation.REVERSE);
        translateDown.setFillAfter(true);
        scanImage.startAnimation(translateDown);
    }

    /**
     * Type 0 spins clockwise, any other value counter-clockwise. The duration ends at 8000 ms per
     * turn, at constant speed, forever. The animations are fields, so repeated calls reuse and
     * reconfigure the same object.
     */
    private void startRotation(View img, int type) {
        Animation anim;
        if (type == 0) {
            anim = rotateClockwise;
            anim.setDuration(300);
        } else {
            anim = rotateCounter;
        }


        anim.setDuration(8000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        img.startAnimation(anim);

    }

    /**
     * Wires the ten digit buttons, back and cancel, applies custom button images and shows one dot
     * per stored password character. Must run after rootView is attached and before any digit is
     * pressed, since it creates enteredPassword.
     */
    public void setupPasscodeButtons() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, yyyy MMM dd");
        String currentDateTimeString1 = sdf1.format(calendar.getTime());
        enteredPassword = new StringBuilder();

        oneBtn = (RelativeLayout) rootView.findViewById(R.id.one_btn);
        oneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each digit button does the same two steps: record the digit, then check the
                // entry 80 ms later.
                appendDigit("1");
                scheduleCheck();
            }
        });

        twoBtn = (RelativeLayout) rootView.findViewById(R.id.two_btn);
        twoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("2");
                scheduleCheck();
            }
        });

        threeBtn = (RelativeLayout) rootView.findViewById(R.id.three_btn);
        threeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("3");
                scheduleCheck();
            }
        });

        fourBtn = (RelativeLayout) rootView.findViewById(R.id.four_btn);
        fourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("4");
                scheduleCheck();
            }
        });

        fiveBtn = (RelativeLayout) rootView.findViewById(R.id.five_btn);
        fiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("5");
                scheduleCheck();
            }
        });

        sixBtn = (RelativeLayout) rootView.findViewById(R.id.six_btn);
        sixBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("6");
                scheduleCheck();
            }
        });

        sevenBtn = (RelativeLayout) rootView.findViewById(R.id.seven_btn);
        sevenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("7");
                scheduleCheck();
            }
        });

        eightBtn = (RelativeLayout) rootView.findViewById(R.id.eight_btn);
        eightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("8");
                scheduleCheck();
            }
        });

        nineBtn = (RelativeLayout) rootView.findViewById(R.id.nine_btn);
        nineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("9");
                scheduleCheck();
            }
        });

        zeroBtn = (RelativeLayout) rootView.findViewById(R.id.zero_btn);
        zeroBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("0");
                scheduleCheck();
            }
        });

        backButton = (TextView) rootView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check keeps enteredCount from going below zero on an empty entry.
                if (enteredPassword.length() > 0) {
                    enteredCount--;
                    enteredPassword.deleteCharAt(enteredPassword.length() - 1);
                    updateDots(enteredCount);
                }
            }
        });

        backButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so a click can follow on
                // release; it finds an empty buffer and does nothing.
                enteredCount = 0;
                enteredPassword = new StringBuilder();
                updateDots(enteredCount);
                return false;
            }
        });

        prefs = getSharedPreferences(prefsName,
                privateMode);
        buttonConfig = prefs.getString("list_image_btns", "");

        String delimiters = ":";

        // Example: "p1:None:p3:..." with ten fields sets bgPath1 to p1 and bgPath2 to None. Nine
        // or fewer fields, including the single empty field from an empty setting, leave every
        // path at None.
        String[] items = buttonConfig.split(delimiters);

        if (items.length > 9) {
            bgPath1 = items[0];
            bgPath2 = items[1];
            bgPath3 = items[2];
            bgPath4 = items[3];
            bgPath5 = items[4];
            bgPath6 = items[5];
            bgPath7 = items[6];
            bgPath8 = items[7];
            bgPath9 = items[8];
            bgPath10 = items[9];
        }
        // A custom image is used only when the path is not None and the file exists; otherwise the
        // built-in drawable for that digit. The same pattern repeats for all ten buttons, the
        // tenth field going to the zero key.
        if (!bgPath1.equals("None") && bgPath1 != null) {
            File imgFile1 = new File(bgPath1);
            if (imgFile1.exists()) {
                Drawable d = Drawable.createFromPath(bgPath1);
                oneBtn.setBackgroundDrawable(d);
            } else {
                oneBtn.setBackgroundResource(R.drawable.btn1_bg);
            }
        } else {
            oneBtn.setBackgroundResource(R.drawable.btn1_bg);
        }

        if (!bgPath2.equals("None") && bgPath2 != null) {
            File imgFile2 = new File(bgPath2);
            if (imgFile2.exists()) {
                Drawable d = Drawable.createFromPath(bgPath2);
                twoBtn.setBackgroundDrawable(d);
            } else {
                twoBtn.setBackgroundResource(R.drawable.btn2_bg);
            }
        } else {
            twoBtn.setBackgroundResource(R.drawable.btn2_bg);
        }

        if (!bgPath3.equals("None") && bgPath3 != null) {
            File imgFile3 = new File(bgPath3);
            if (imgFile3.exists()) {
                Drawable d = Drawable.createFromPath(bgPath3);
                threeBtn.setBackgroundDrawable(d);
            } else {
                threeBtn.setBackgroundResource(R.drawable.btn3_bg);
            }
        } else {
            threeBtn.setBackgroundResource(R.drawable.btn3_bg);
        }

        if (!bgPath4.equals("None") && bgPath4 != null) {
            File imgFile4 = new File(bgPath4);
            if (imgFile4.exists()) {
                Drawable d = Drawable.createFromPath(bgPath4);
                fourBtn.setBackgroundDrawable(d);
            } else {
                fourBtn.setBackgroundResource(R.drawable.btn4_bg);
            }
        } else {
            fourBtn.setBackgroundResource(R.drawable.btn4_bg);
        }

        if (!bgPath5.equals("None") && bgPath5 != null) {
            File imgFile5 = new File(bgPath5);
            if (imgFile5.exists()) {
                Drawable d = Drawable.createFromPath(bgPath5);
                fiveBtn.setBackgroundDrawable(d);
            } else {
                fiveBtn.setBackgroundResource(R.drawable.btn5_bg);
            }
        } else {
            fiveBtn.setBackgroundResource(R.drawable.btn5_bg);
        }

        if (!bgPath6.equals("None") && bgPath6 != null) {
            File imgFile6 = new File(bgPath6);
            if (imgFile6.exists()) {
                Drawable d = Drawable.createFromPath(bgPath6);
                sixBtn.setBackgroundDrawable(d);
            } else {
                sixBtn.setBackgroundResource(R.drawable.btn6_bg);
            }
        } else {
            sixBtn.setBackgroundResource(R.drawable.btn6_bg);
        }

        if (!bgPath7.equals("None") && bgPath7 != null) {
            File imgFile7 = new File(bgPath7);
            if (imgFile7.exists()) {
                Drawable d = Drawable.createFromPath(bgPath7);
                sevenBtn.setBackgroundDrawable(d);
            } else {
                sevenBtn.setBackgroundResource(R.drawable.btn7_bg);
            }
        } else {
            sevenBtn.setBackgroundResource(R.drawable.btn7_bg);
        }

        if (!bgPath8.equals("None") && bgPath8 != null) {
            File imgFile8 = new File(bgPath8);
            if (imgFile8.exists()) {
                Drawable d = Drawable.createFromPath(bgPath8);
                eightBtn.setBackgroundDrawable(d);
            } else {
                eightBtn.setBackgroundResource(R.drawable.btn8_bg);
            }
        } else {
            eightBtn.setBackgroundResource(R.drawable.btn8_bg);
        }

        if (!bgPath9.equals("None") && bgPath9 != null) {
            File imgFile9 = new File(bgPath9);
            if (imgFile9.exists()) {
                Drawable d = Drawable.createFromPath(bgPath9);
                nineBtn.setBackgroundDrawable(d);
            } else {
                nineBtn.setBackgroundResource(R.drawable.btn9_bg);
            }
        } else {
            nineBtn.setBackgroundResource(R.drawable.btn9_bg);
        }

        if (!bgPath10.equals("None") && bgPath10 != null) {
            File imgFile10 = new File(bgPath10);
            if (imgFile10.exists()) {
                Drawable d = Drawable.createFromPath(bgPath10);
                zeroBtn.setBackgroundDrawable(d);
            } else {
                zeroBtn.setBackgroundResource(R.drawable.btn0_bg);
            }
        } else {
            zeroBtn.setBackgroundResource(R.drawable.btn0_bg);
        }
        //dots
        dot1 = (ImageView) rootView.findViewById(R.id.imgpass1);
        dot2 = (ImageView) rootView.findViewById(R.id.imgpass2);
        dot3 = (ImageView) rootView.findViewById(R.id.imgpass3);
        dot4 = (ImageView) rootView.findViewById(R.id.imgpass4);
        dot5 = (ImageView) rootView.findViewById(R.id.imgpass5);
        dot6 = (ImageView) rootView.findViewById(R.id.imgpass6);

        // backLabel and backButton are the same view, so updateDots hides the back button itself
        // when nothing is entered.
        backLabel = (TextView) rootView.findViewById(R.id.back_btn);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_btn);
        //end dots


        List<ImageView> dots = new ArrayList<>();
        dots.add(dot1);
        dots.add(dot2);
        dots.add(dot3);
        dots.add(dot4);
        dots.add(dot5);
        dots.add(dot6);

        // passwordLength comes from the stored password, so a four-digit password accepts four
        // digits and shows four dots. There are six dots, so the stored password is expected to
        // have at most six characters.
        String password = prefs.getString("password", "");
        passwordLength = password.length();
        //show one dot per password digit
        for (int i = 0; i < password.length(); i++) {
            dots.get(i).setVisibility(View.VISIBLE);
        }

        // Cancel only hides the keypad; the fingerprint or scan views behind it stay active.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both menu callbacks return false, so no options menu is shown over the lock.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Ends the process; checkPassword schedules it only when heap headroom is low after an unlock.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            System.exit(0);
        }
    };

    /**
     * A new Handler per press posts the same checkRunnable, so rapid presses can queue several
     * checks; each just compares whatever the buffer holds when it runs.
     */
    public void scheduleCheck() {
        Handler checkHandler = new Handler();
        checkHandler.postDelayed(checkRunnable, 80);
    }

    //Runnables
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkPassword();
        }
    };

    /**
     * Compares the whole entry with the stored password. A match records the unlock, restores the
     * timeout and closes; a mismatch is acted on only once the entry is as long as the password,
     * so shorter entries wait for more digits. An empty stored password equals the empty buffer,
     * so any check then unlocks.
     */
    public void checkPassword() {
        Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        prefs = getSharedPreferences(prefsName,
                privateMode);

        String password = prefs.getString("password", "");

        if (enteredPassword.toString().equals(password)) {
            //password correct, unlock the phone
            prefs = getSharedPreferences(prefsName, privateMode);

            Calendar c = Calendar.getInstance();
            // Seconds into the current half-day, because Calendar.HOUR runs 0 to 11: 3:05:10 pm
            // gives 3*3600 + 5*60 + 10 = 11110, the same as 3:05:10 am.
            int currentSeconds = c.get(Calendar.HOUR) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);

            statePrefs = getSharedPreferences(passcodePrefsName, privateMode);
            SharedPreferences.Editor editor = statePrefs.edit();
            editor.putInt("recent_unlock", currentSeconds);
            editor.putString("current_state", "unlock");
            // unlockCount is not updated here, so several unlocks in one activity all store the
            // same value.
            if (unlockCount < 60) {
                editor.putInt("count_unlock", unlockCount + 1);
            }
            editor.commit();
            // Falls back to defaultTimeout when nothing was saved, which the comparison then
            // treats as nothing to restore.
            int current_screen_time_out = prefs.getInt("system_turn_off_time", defaultTimeout);
            Log.d("Hanv9488", "current_screen_time_out : " + current_screen_time_out);
            if (current_screen_time_out != defaultTimeout) {
                Log.d("Hanv9488", "set a1");
                try {
                    Settings.System.putInt(this.getContentResolver(), SCREEN_OFF_TIMEOUT, current_screen_time_out);
                } catch (Exception ex) {
                }
            }
            // onDestroy is called directly so the overlay window goes away at once rather than
            // when the framework destroys the activity; the framework's later call passes through
            // the same guarded steps again.
            finish();
            onDestroy();
            if (randomNumber == 5) {
                RateHelper.show(context);
            }
            // Heap figures in MiB. Example: max 256 with 220 allocated leaves 36, below 256/6 =
            // 42, so the process exits 300 ms later; with 200 allocated, 56 is enough and it
            // stays.
            Long maxMemory = (Runtime.getRuntime().maxMemory()) / 1024 / 1024;
            Long allocatedMemory = (Runtime.getRuntime().totalMemory()) / 1024 / 1024;
            if (maxMemory - allocatedMemory < (maxMemory / 6)) {
                Handler myHandler = new Handler();
                myHandler.postDelayed(exitRunnable, 300);
            }

        } else if (enteredPassword.length() == password.length()) {
            //password length matches set length, therefore incorrect
            vibe.vibrate(200);
            // A wrong full-length entry gives a 200 ms vibration and a shake of the dot row;
            // resetRunnable clears the entry 220 ms later, after the shake has started.
            Handler wrongPassHandler = new Handler();

            Animation shake = AnimationUtils.loadAnimation(UnlockScreenActivity.this, R.anim.shake);
            UnlockScreenActivity.rootView.findViewById(R.id.lout_dot).startAnimation(shake); // starts animation
            wrongPassHandler.postDelayed(resetRunnable, 220);
        }

    }

    /**
     * Clears the text, the dots and the count together so they stay in step.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            enteredPassword.setLength(0);
            updateDots(0);
            enteredCount = 0;
        }
    };

    /**
     * enteredCount is raised first and lowered back when it passes passwordLength, so extra digits
     * are dropped. Example: with a four-digit password the fifth press makes it 5, fails the test
     * and returns to 4. updateDots runs before the append; it only needs the count.
     */
    public void appendDigit(String digitPressed) {
        enteredCount++;
        if (enteredCount <= passwordLength) {
            updateDots(enteredCount);
            enteredPassword.append(digitPressed);
        } else {
            enteredCount--;
        }
    }

    /**
     * Counts 1 to 6 fill that many dots, show the back button and hide cancel; any other count,
     * including 0, empties all dots and hides back. Cancel returns on the empty row only when
     * passcodeEnabled is true, and is hidden again when a sensor exists with nothing enrolled;
     * when passcodeEnabled is false its visibility is left as it was.
     */
    public void updateDots(Integer count) {
        if (count == 1) {
            dot1.setImageResource(R.drawable.feelpass);
            dot2.setImageResource(R.drawable.openpass);
            dot3.setImageResource(R.drawable.openpass);
            dot4.setImageResource(R.drawable.openpass);
            dot5.setImageResource(R.drawable.openpass);
            dot6.setImageResource(R.drawable.openpass);
            backLabel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else if (count == 2) {
            dot1.setImageResource(R.drawable.feelpass);
            dot2.setImageResource(R.drawable.feelpass);
            dot3.setImageResource(R.drawable.openpass);
            dot4.setImageResource(R.drawable.openpass);
            dot5.setImageResource(R.drawable.openpass);
            dot6.setImageResource(R.drawable.openpass);
            backLabel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else if (count == 3) {
            dot1.setImageResource(R.drawable.feelpass);
            dot2.setImageResource(R.drawable.feelpass);
            dot3.setImageResource(R.drawable.feelpass);
            dot4.setImageResource(R.drawable.openpass);
            dot5.setImageResource(R.drawable.openpass);
            dot6.setImageResource(R.drawable.openpass);
            backLabel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else if (count == 4) {
            dot1.setImageResource(R.drawable.feelpass);
            dot2.setImageResource(R.drawable.feelpass);
            dot3.setImageResource(R.drawable.feelpass);
            dot4.setImageResource(R.drawable.feelpass);
            dot5.setImageResource(R.drawable.openpass);
            dot6.setImageResource(R.drawable.openpass);
            backLabel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else if (count == 5) {
            dot1.setImageResource(R.drawable.feelpass);
            dot2.setImageResource(R.drawable.feelpass);
            dot3.setImageResource(R.drawable.feelpass);
            dot4.setImageResource(R.drawable.feelpass);
            dot5.setImageResource(R.drawable.feelpass);
            dot6.setImageResource(R.drawable.openpass);
            backLabel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);

        } else if (count == 6) {
            dot1.setImageResource(R.drawable.feelpass);
            dot2.setImageResource(R.drawable.feelpass);
            dot3.setImageResource(R.drawable.feelpass);
            dot4.setImageResource(R.drawable.feelpass);
            dot5.setImageResource(R.drawable.feelpass);
            dot6.setImageResource(R.drawable.feelpass);
            backLabel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);

        } else {
            dot1.setImageResource(R.drawable.openpass);
            dot2.setImageResource(R.drawable.openpass);
            dot3.setImageResource(R.drawable.openpass);
            dot4.setImageResource(R.drawable.openpass);
            dot5.setImageResource(R.drawable.openpass);
            dot6.setImageResource(R.drawable.openpass);
            backLabel.setVisibility(View.GONE);

            if (passcodeEnabled) {
                cancelButton.setVisibility(View.VISIBLE);
                // The empty branch keeps cancel visible: a device with enrolled fingerprints, or
                // one with no sensor at all.
                if (FingerprintSupport.hasEnrolledFingerprints(this) || !FingerprintSupport.isHardwareSupported(this)) {

                } else {
                    cancelButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Closes the lock through the normal lifecycle; onDestroy then runs from the framework.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * Runs from the unlock paths directly, from the framework, and for an instance that never
     * passed onCreate's checks, so each step is wrapped in a try or null-guarded.
     */
    @Override
    public void onDestroy() {
        try {
            // rootView is static, so the windowManager check is what skips removal in an instance
            // that never added a view; removing an already removed view throws and lands in the
            // catch.
            if (rootView != null && windowManager != null) {
                windowManager.removeView(rootView);

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                super.onDestroy();
                return;
            }
        }
        try {
            screenLocker.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops a pending 30 s wait so it cannot start fingerprint listening after the lock is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        // Every way out puts the saved timeout back and stops listening for calls. Neither was set
        // up when canRun was false, so the try ends there.
        try {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            int current_screen_time_out = prefs.getInt("system_turn_off_time", defaultTimeout);
            if (current_screen_time_out != defaultTimeout) {
                Settings.System.putInt(this.getContentResolver(), SCREEN_OFF_TIMEOUT, current_screen_time_out);
            }
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    /**
     * Set in onCreate; stays null in an instance stopped by the permission checks.
     */
    WindowManager windowManager;

    //listen for call receiving
    class PhoneStateCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Log.d("HNVVVV", "onCallStateChanged: ");
            // A ringing phone or a call going off-hook dismisses the lock the same way an unlock
            // does; idle changes are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    finish();
                    onDestroy();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    finish();
                    onDestroy();
                    // A call is dialing, active or on hold
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs after onCreate and on every return to the activity, so checkFingerprintState restarts
     * listening and reassigns its listeners each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        checkFingerprintState();

        statePrefs = getSharedPreferences(passcodePrefsName, privateMode);
        SharedPreferences.Editor editor = statePrefs.edit();

        Calendar c = Calendar.getInstance();
        // Same half-day seconds as recent_unlock in checkPassword.
        int currentSeconds = c.get(Calendar.HOUR) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);

        editor.putInt("recent_resume", currentSeconds);
        editor.commit();
    }

    /**
     * When focus is lost, for example to the pulled-down notification shade, the status bar is
     * collapsed through reflection on StatusBarManager.collapse. If that method is missing or the
     * call is refused, the exception is swallowed and nothing happens.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            try {
                Object statusBarService = getSystemService("statusbar");
                Class<?> sb = Class.forName("android.app.StatusBarManager");
                Method m = sb.getMethod("collapse");
                m.setAccessible(true);
                m.invoke(statusBarService);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Opened on passcodePrefsName in onCreate before setupViews reads the feature switches from
     * it.
     */
    private SharedPreferences settingsPrefs;
    //setup views
    private ImageView fingerImage;
    /**
     * Status text under the finger image; the simulated scan switches its text and its blue, green
     * or red background.
     */
    private TextView tipText;
    private ImageView scanImage;
    /**
     * Flashed by onFailed from 600 ms to 800 ms after a failure.
     */
    private ImageView themeImage;
    private ImageView rotationImage;





    /**
     * Needs settingsPrefs open and rootView attached. Registers the call listener, so calls can
     * end the lock from here on, finds the scan views and loads the two switches that steer
     * checkFingerprintState and updateDots.
     */
    public void setupViews() {
        //show datetime

        TextView datetimeLbl = (TextView) rootView.findViewById(R.id.datetime);

        datetimeLbl.setTypeface(FontLoader.getTypeface(context, "EurostileLTStd-Cn.otf"));

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, yyyy MMM dd");
        String currentDateTimeString1 = sdf1.format(calendar.getTime());
        datetimeLbl.setText(currentDateTimeString1);

        DigitalClock digiClock = (DigitalClock) rootView.findViewById(R.id.digitalClock);
        digiClock.setTypeface(FontLoader.getTypeface(context, "DS-DIGIB.TTF"));

        phoneStateListener = new PhoneStateCallListener();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        fingerImage = (ImageView) rootView.findViewById(R.id.finger_img);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);

        scanImage = (ImageView) rootView.findViewById(R.id.img_scan);
        rotationImage = (ImageView) rootView.findViewById(R.id.rotation2);
        // Both switches default to true when the state file has no value.
        passcodeOn = settingsPrefs.getBoolean("enable_passcode", true);
        passcodeEnabled = settingsPrefs.getBoolean("SIMULATE_FINGER", true);
        themeImage = (ImageView) rootView.findViewById(R.id.iv_theme);

        startFingerAnimation();
        startRotation(rotationImage, 0);
        passcodeButton = (TextView) rootView.findViewById(R.id.txt_unlock_passcode);

        Boolean serviceEnabled = settingsPrefs.getBoolean("service_enabled", false);
    }

    /**
     * Started after the fifth failure: waits 30 s, then listens again and tells the user; ticks do
     * nothing. Kept in timer so onDestroy can cancel it.
     */
    public void startTimer() {
        timer = new CountDownTimer(30000, 1000) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                startFingerprintListening();
                Toast.makeText(context, getString(R.string.identify_ready), Toast.LENGTH_SHORT).show();

            }
        }.start();
    }

    /**
     * Each call makes a fresh key and cipher; if initCipher fails, nothing listens and no error is
     * shown. On success the cipher-backed CryptoObject goes to a new FingerprintAuthenticator
     * built with this activity.
     */
    @SuppressLint("NewApi")
    public void startFingerprintListening() {
        Log.d("HNV", "lockscreenfingerprint");
        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        try {
            generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (initCipher()) {
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            FingerprintAuthenticator helper = new FingerprintAuthenticator(this);
            helper.startAuth(fingerprintManager, cryptoObject);
        }
    }

    /**
     * AES key under the fixed alias yourKey, limited to CBC with PKCS7 padding and usable only
     * after the user authenticates, which ties the cipher to a fingerprint match. Any failure is
     * only logged; initCipher then reports false.
     */
    @SuppressLint("NewApi")
    private void generateKey() {
        Log.d("hanv9488", "generateKey");
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("yourKey",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the cipher was created and initialised for encryption with the stored
     * key. A failed getInstance leaves cipher null, and a failed key store lookup can leave
     * keyStore null; either makes the second block throw and return false.
     */
    public boolean initCipher() {
        boolean initCipherResult;
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("yourKey", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            initCipherResult = true;

        } catch (Exception e) {
            initCipherResult = false;
        }

        return initCipherResult;
    }

    /**
     * Example: failures 1 and 2 only play the sweep and the theme flash; failure 3 opens the
     * keypad, once per activity; failure 5 shows a toast, starts the 30 s timer and sets failCount
     * back to 0. The count is read in the 600 ms callback, so failures arriving close together are
     * judged by the count at that moment.
     */
    @Override
    public void onFailed() {
        failCount = failCount + 1;
        showScanOverlay();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanImage.clearAnimation();
                scanImage.setVisibility(View.INVISIBLE);
                themeImage.setVisibility(View.VISIBLE);
                // Non-short-circuit & on two booleans; both sides are plain reads, so the result
                // equals that of &&.
                Boolean showKeypad = (failCount > 2) & !timerStarted;
                if (showKeypad) {
                    showDownLayout();
                    timerStarted = true;

                }
                if (failCount > 4) {
                    Toast.makeText(UnlockScreenActivity.this, getString(R.string.scan_failed_too_5), Toast.LENGTH_LONG).show();
                    startTimer();
                    failCount = 0;
                }
            }
        }, 600);

        // Hides the theme image 200 ms after the earlier callback showed it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                themeImage.setVisibility(View.GONE);
            }
        }, 800);

    }

    /**
     * If the keypad is open the lock closes at once; otherwise the scan sweep plays for 600 ms
     * first. The saved timeout is restored right away in both cases, before the delayed close.
     */
    @Override
    public void onAuthenticated() {
        if (downLayout.isShown()) {
            finish();
            onDestroy();
        } else {

            showScanOverlay();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rotationImage.clearAnimation();
                    finish();
                    onDestroy();
                }
            }, 600);
        }

        int current_screen_time_out = prefs.getInt("system_turn_off_time", defaultTimeout);
        Log.d("Hanv9488", "current_screen_time_out : " + current_screen_time_out);
        if (current_screen_time_out != defaultTimeout) {
            Log.d("Hanv9488", "set a1");
            try {
                Settings.System.putInt(this.getContentResolver(), SCREEN_OFF_TIMEOUT, current_screen_time_out);
            } catch (Exception ex) {
            }
        }
    }

    public void showScanOverlay() {
        scanImage.setVisibility(View.VISIBLE);
        startShortScanAnimation();
    }

    /**
     * Three cases: a sensor with no enrolled fingerprint opens the keypad without cancel and
     * warns; a sensor with fingerprints starts listening and offers the pulsing passcode button;
     * no sensor uses the simulated long-press scan, opening the keypad at once when
     * passcodeEnabled is false.
     */
    public void checkFingerprintState() {
        if (FingerprintSupport.isHardwareSupported(this)) {
            if (!FingerprintSupport.hasEnrolledFingerprints(this)) {
                downLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.deleted_fingerprint),
                        Toast.LENGTH_SHORT).show();
            } else {
                passcodeButton.setVisibility(View.VISIBLE);
                animationBtnPasscode(passcodeButton);
                startFingerprintListening();
                passcodeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLayout.setVisibility(View.VISIBLE);
                    }
                });
                rotationImage.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Touching the rotating ring only shows a hint; returning false leaves the
                        // touch unconsumed.
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.place_fingerprint),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });
            }
        } else {
            if (!passcodeEnabled) {
                downLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
            }
            setupLongPressScan();
        }
    }



    /**
     * Fades between full and half opacity over 2 s each way, forever, to draw attention to the
     * passcode button.
     */
    public void animationBtnPasscode(View v) {
        Animation anim = new AlphaAnimation(1.0f, 0.5f);
        anim.setDuration(2000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }
}
