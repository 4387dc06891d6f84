/*
 * Shows a lock screen as a full-screen window added to the window manager, where holding a finger
 * image still for a set time grants access, followed by a four-digit keypad when enabled. onCreate
 * saves and shortens the system screen-off timeout, picks a wallpaper, adds the overlay, wires the
 * keypad and then the views, and starts the power and call listeners. onResume adds battery and
 * signal readings. The touch handler posts timed runnables on the finger image, and their outcome
 * is shared through scanReadyFlag and touchMoved. A correct passcode records the unlock time and
 * count, restores the timeout and tears the overlay down.
 */
package co.FP.Lockscreen.Fp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sma.main.main.BitmapLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lock screen drawn as a system overlay. The layout is added to the window manager instead of set
 * as content, so every view lookup goes through rootView. Unlock is either a long press on the
 * finger image or, when "enable_passcode" is set, that press followed by the keypad.
 */
public class PreviewActivity extends Activity {
    /**
     * Static so that it can be reached from any code holding the class. Views are inflated into it
     * rather than set as content, so every findViewById in this class must go through it.
     */
    public static ViewGroup rootView;
    public static String prefsName = "MY_PREFS";
    /**
     * Timeout in milliseconds written to the system setting while the lock is up. It also serves
     * as the "nothing saved" sentinel when the saved timeout is read back.
     */
    public static int defaultScreenOffTimeout = 15002;
    /**
     * Preferences file holding count_unlock, enable_passcode and the recent_* timestamps.
     * lockPrefs and passcodePrefs both open this file.
     */
    public static String passcodePrefsName = "passcode.photokeypad.preferences";
    TextView backButtonView;
    LinearLayout downLayout;
    Animation fadeInAnimation;
    AdView adView;
    private WindowManager windowManager;
    private TextView tipText;
    private ImageView fingerImg;
    private ImageView bgVariety;
    private ImageView scanImg;
    private float touchDownX;
    private float touchDownY;
    /**
     * Set by ACTION_MOVE once the finger drifts more than 50 px and cleared on ACTION_UP.
     * ScanTimeoutRunnable reads it so that a moved press cannot grant access.
     */
    private boolean touchMoved;
    /**
     * Matches the four dot images. appendDigit refuses digits beyond it, and checkPasscode treats
     * reaching it without a match as a wrong entry.
     */
    private int maxPasscodeLength = 4;
    /**
     * Digits typed so far. It is replaced or cleared by the back button, the long press and
     * clearPasscodeRunnable, and enteredCount is kept equal to its length.
     */
    private StringBuilder enteredPasscode;
    /**
     * Mirror of enteredPasscode.length() that drives the dots. Every path that changes the buffer
     * updates it in the same step.
     */
    private int enteredCount;
    private RelativeLayout oneButton;
    private RelativeLayout twoButton;
    private RelativeLayout threeButton;
    private RelativeLayout fourButton;
    private RelativeLayout fiveButton;
    private RelativeLayout sixButton;
    private RelativeLayout sevenButton;
    private RelativeLayout eightButton;
    private RelativeLayout nineButton;
    private RelativeLayout zeroButton;
    private TextView backButton;
    private SharedPreferences prefs;
    private SharedPreferences passcodePrefs;
    private SharedPreferences lockPrefs;
    private int missedCallReadId;
    private int smsReadId;
    private int missedCallCount;
    private int smsCount;
    NotificationInfo pendingNotification;

    /**
     * Per-digit background image paths parsed from "list_image_btns". "None" keeps the bundled
     * default drawable for that key.
     */
    String buttonImage1 = "None";
    String buttonImage2 = "None";
    String buttonImage3 = "None";
    String buttonImage4 = "None";
    String buttonImage5 = "None";
    String buttonImage6 = "None";
    String buttonImage7 = "None";
    String buttonImage8 = "None";
    String buttonImage9 = "None";
    String buttonImage0 = "None";
    Context appContext;
    ImageView passImg1;
    ImageView passImg2;
    ImageView passImg3;
    ImageView passImg4;
    int privateMode = MODE_PRIVATE;
    LockscreenHelper lockscreenHelper;
    SignalStrengthListener signalListener;
    CallStateListener phoneStateListener;
    String listImageBtns;
    /**
     * Loaded from count_unlock in onCreate. checkPasscode stores it plus one only while it is
     * below 60, so the stored value stops at 60, and onCreate shows the ad only once it exceeds
     * 50.
     */
    public int unlockCount = 0;
    /**
     * Both spins pivot on the view centre (0.5, 0.5 of self). startRotation shares these single
     * instances, so every view started with the same direction shares one animation object.
     */
    RotateAnimation clockwiseSpin = new RotateAnimation(0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    RotateAnimation counterSpin = new RotateAnimation(360f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    private Handler handler = new Handler();
    /**
     * Becomes true only when ScanTimeoutRunnable fires on a press that has not moved. ACTION_UP
     * reads it to decide between leaving the result alone and showing the failure state.
     */
    private boolean scanReadyFlag = false;
    private Runnable successRunnable = new SuccessRunnable();
    private Runnable timeoutRunnable = new ScanTimeoutRunnable();
    /**
     * Takes a single battery reading and then unregisters itself. A fresh reading therefore needs
     * a new registration, which onResume and the power receivers provide. ACTION_BATTERY_CHANGED
     * is sticky, so each registration delivers the current state at once.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = false;

            // Only CHARGING and FULL select the charging icon variant. DISCHARGING, NOT_CHARGING,
            // UNKNOWN and the -1 default all count as not charging.
            if ((status == BatteryManager.BATTERY_STATUS_CHARGING) ||
                    (status == BatteryManager.BATTERY_STATUS_FULL)) {
                isCharging = true;
            }
            try {
                updateBattery(level, isCharging);
            } catch (Exception ex) {

            }
            unregisterReceiver(batteryReceiver);
        }
    };
    /**
     * On plug-in, re-registers batteryReceiver so the icon switches to its charging variant
     * without waiting for onResume.
     */
    private BroadcastReceiver powerConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    };
    /**
     * On unplug, re-registers batteryReceiver for the same reason, so the icon drops its charging
     * variant.
     */
    private BroadcastReceiver powerDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    };
    /**
     * Ends the whole process. checkPasscode posts it after unlock only when little heap headroom
     * remains.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            System.exit(0);
        }
    };
    /**
     * Runs 220 ms after a wrong four-digit entry, so the fourth dot and the shake are visible
     * before the buffer, dots and counter return to zero together.
     */
    private Runnable clearPasscodeRunnable = new Runnable() {
        @Override
        public void run() {
            enteredPasscode.setLength(0);
            updatePasscodeDots(0);
            enteredCount = 0;
        }
    };
    /**
     * Shared by every digit press through checkAfterDelay. The 80 ms delay lets the new dot draw
     * before the comparison and any finish happen.
     */
    private Runnable checkPasscodeRunnable = new Runnable() {
        @Override
        public void run() {
            checkPasscode();
        }
    };

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;

        // The count must be known before the end of onCreate, which uses it to decide on the ad.
        passcodePrefs = getSharedPreferences(passcodePrefsName, privateMode);
        unlockCount = passcodePrefs.getInt("count_unlock", 0);

        prefs = appContext.getSharedPreferences(prefsName, privateMode);
        // The -1 default marks a setting that could not be read. In that case nothing is saved and
        // the timeout is not overwritten.
        int systemScreenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
        SharedPreferences.Editor editor = prefs.edit();
        // Skipping the app's own value keeps a second launch from replacing the user's saved
        // timeout with defaultScreenOffTimeout. checkPasscode and onDestroy restore the saved value.
        if ((systemScreenOffTimeout != -1) && (systemScreenOffTimeout != defaultScreenOffTimeout)) {
            editor.putInt("system_turn_off_time", systemScreenOffTimeout);
            editor.commit();
        }

        // This write can fail without the permission to change system settings. The failure is
        // swallowed, and the lock then runs with the unchanged timeout.
        if (systemScreenOffTimeout != -1) {
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, defaultScreenOffTimeout);
            } catch (Exception e) {
            }
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_screen_preview, null);

        RelativeLayout bgImgCurrent;

        bgImgCurrent = (RelativeLayout) rootView.findViewById(R.id.main_parent);
        String imgBg = prefs.getString("imagebackground", "");

        // Read but not used again here. checkPasscode writes these keys from the current counts.
        missedCallReadId = prefs.getInt("id_misscall_read", 0);
        smsReadId = prefs.getInt("id_sms_read", 0);

        // The default preferences file is separate from MY_PREFS, and only the device wallpaper
        // path is read from it.
        SharedPreferences preferencesApp = PreferenceManager
                .getDefaultSharedPreferences(this);
        lockPrefs = appContext.getSharedPreferences(PreviewActivity.passcodePrefsName, privateMode);


        // Unlike batteryReceiver these two stay registered for the whole life of the activity, and
        // onDestroy unregisters them.
        registerReceiver(powerConnectedReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        registerReceiver(powerDisconnectedReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));

        TextView networkNameText = (TextView) rootView.findViewById(R.id.txv_layout_lockscreen_network);
        networkNameText.setText(getNetworkName());

        ImageView imgWifi = (ImageView) rootView.findViewById(R.id.wifi_state);
        if (isWifiConnected()) {
            imgWifi.setVisibility(View.VISIBLE);
        } else {
            imgWifi.setVisibility(View.GONE);
        }
        String imgDeviceBg = preferencesApp.getString("deviceimagebackground", "");
        try {
            Bitmap wallpaper = null;
            // Exactly one source must be set: an asset name from MY_PREFS, or a device file path
            // from the default preferences. Both set or neither falls through to the bundled
            // wall5.jpg. For example, imgBg "wall2.jpg" with no device path loads
            // "wallpaper/wall2.jpg" scaled to the display size.
            if (!imgBg.equals("") && imgDeviceBg.equalsIgnoreCase("")) {
                WindowManager windowManager = (WindowManager) getSystemService(
                        Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                wallpaper = BitmapLoader.loadScaled(this,
                        ("wallpaper/" + imgBg), width, height);
            } else if (!imgDeviceBg.equalsIgnoreCase("") && imgBg.equals("")) {
                WindowManager windowManager = (WindowManager) getSystemService(
                        Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // A device file that fails to load falls back to the bundled image instead of
                // leaving the background blank.
                try {
                    Uri uri = Uri.fromFile(new File(imgDeviceBg));
                    wallpaper = BitmapLoader.loadScaled(this, uri, width, height);
                } catch (Exception ex) {
                    wallpaper = BitmapLoader.loadScaled(this,
                            "wallpaper/wall5.jpg", width, height);
                }

            } else {
                WindowManager windowManager = (WindowManager) getSystemService(
                        Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                wallpaper = BitmapLoader.loadScaled(this,
                        "wallpaper/wall5.jpg", width, height);
            }


            ImageView imgunlockrotate = (ImageView) rootView.findViewById(R.id.img_unlock);
            ImageView imgunlockstatic = (ImageView) rootView.findViewById(R.id.img_unlock2);
            // The same bitmap goes to both unlock images. On any exception or OutOfMemoryError
            // below, both keep whatever the layout gives them.
            if (wallpaper != null) {
                imgunlockrotate.setImageBitmap(wallpaper);
                imgunlockstatic.setImageBitmap(wallpaper);

            }

        } catch (Exception ex) {

        } catch (OutOfMemoryError ex) {

        }

        // These params are first applied to the activity's own window. The same object is then
        // edited and passed to addView for the overlay.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams
                .MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // The application context's window manager replaces the one fetched earlier. It is the
        // instance used both to add and to remove rootView.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.getWindow().setAttributes(params);

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.OPAQUE;
        // This value is always overwritten by the version branch just below, so the overlay gets
        // TYPE_PHONE on Lollipop and later and TYPE_SYSTEM_ALERT before.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        else
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // On Lollipop and later the flags are replaced outright with FLAG_LAYOUT_IN_SCREEN, which
        // drops the two touch flags set above. On KitKat the translucent status flag is added to
        // the existing flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        windowManager.addView(rootView, params);
        invalidateOptionsMenu();
        // setupKeypad must run first because it creates phoneStateListener, which setupViews
        // passes to TelephonyManager. Both also need rootView, which is inflated above.
        setupKeypad();
        setupViews();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The ad needs at least a 480 x 800 screen and more than 50 recorded unlocks. For example,
        // 720 x 1280 with count 51 loads it, while count 50 does not.
        if (width >= 480 && height >= 800 && this.unlockCount > 50) {
            setupAdView();
        }
        lockscreenHelper = new LockscreenHelper();
        try {
            lockscreenHelper.start(this);
        } catch (Exception ex) {
        }

        fadeInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.icon_fade_in);
        downLayout = (LinearLayout) rootView.findViewById(R.id.downView);
    }

    /**
     * Returns the operator name in upper case. On screens 480 px wide or narrower, a name longer
     * than 9 characters is replaced with an empty string; for example, a 12-character name on a
     * 480 px screen shows nothing, and on a 720 px screen shows in upper case.
     */
    public String getNetworkName() {
        TelephonyManager manager = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width <= 480) {
            if (carrierName.length() > 9) {
                carrierName = "";
            } else {
                carrierName = carrierName.toUpperCase();
            }
        } else {
            carrierName = carrierName.toUpperCase();
        }

        return carrierName;
    }

    /**
     * Reports only the Wi-Fi network's connected state, as read once when onCreate sets the icon's
     * visibility.
     */
    public Boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi.isConnected();
    }

    /**
     * Maps the percentage to one of six icons, each with a charging "z" variant. The bands are up
     * to 15, 16–35, 36–55, 56–80, 81–95 and above 95. For example, level 40 while discharging
     * selects battery3, and level 96 while charging selects battery6z. The text always shows the
     * raw level followed by "%".
     */
    public void updateBattery(int level, boolean isCharging) {
        TextView batteryText = (TextView) rootView.findViewById(R.id.txv_layout_lockscreen_bettery);
        batteryText.setText(level + "%");
        ImageView batteryImage = (ImageView) rootView.findViewById(R.id.img_layout_lockscreen_bettery);
        if (level <= 15) {
            if (isCharging) {
                batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery1z));
            } else {
                batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery1));
            }
        } else {
            if (level <= 35) {
                if (isCharging) {
                    batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery2z));
                } else {
                    batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery2));
                }
            } else {
                if (level <= 55) {
                    if (isCharging) {
                        batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery3z));
                    } else {
                        batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery3));
                    }
                } else {
                    if (level <= 80) {
                        if (isCharging) {
                            batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery4z));
                        } else {
                            batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery4));
                        }
                    } else {
                        if (level <= 95) {
                            if (isCharging) {
                                batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery5z));
                            } else {
                                batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery5));
                            }
                        } else {
                            if (isCharging) {
                                batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery6z));
                            } else {
                                batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.battery6));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupViews() {

        TextView dateTimeTextView = (TextView) rootView.findViewById(R.id.datetime);
        Typeface tf = FontLoader.getTypeface(appContext, "EurostileLTStd-Cn.otf");
        dateTimeTextView.setTypeface(tf);
        Calendar calendar = Calendar.getInstance();
        // The date is formatted once with US month and day names. Only the DigitalClock keeps
        // updating while the lock is shown.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, yyyy MMM dd", Locale.US);
        dateTimeTextView.setText(dateFormat.format(calendar.getTime()));

        DigitalClock digitalClock = (DigitalClock) rootView.findViewById(R.id.digitalClock);
        digitalClock.setTypeface(FontLoader.getTypeface(appContext, "DS-DIGIB.TTF"));

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // phoneStateListener is already set by setupKeypad, which onCreate calls first. Without
        // that order this call would pass null.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        bgVariety = (ImageView) rootView.findViewById(R.id.bg_variety);
        fingerImg = (ImageView) rootView.findViewById(R.id.finger_img);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        tipText.setText(R.string.long_press);
        scanImg = (ImageView) rootView.findViewById(R.id.img_scan);
        // A direction argument of 0 selects clockwiseSpin.
        startRotation((ImageView) rootView.findViewById(R.id.rotation2), 0);

        // Read once here. A change to "enable_passcode" while the lock is shown does not alter
        // the delays below, while AccessGrantRunnable and startScanAnimation read it again.
        final Boolean passcodeEnabled = lockPrefs.getBoolean("enable_passcode", false);

        fingerImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("HNV", ":::" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used so that the 50 px drift test is not
                        // affected by the view's own position.
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                        scanImg.setVisibility(View.VISIBLE);
                        startScanAnimation();
                        // Stops the idle pulse from startFingerAnimation while the scan runs.
                        // ACTION_UP starts the pulse again.
                        fingerImg.clearAnimation();
                        scanReadyFlag = false;
                        tipText.setText(R.string.scanning);

                        // With a passcode the success text appears at 300 ms and access at 500 ms;
                        // without one, at 700 ms and 900 ms. Releasing earlier cancels both, so
                        // the finger must stay down until the second delay.
                        if (passcodeEnabled) {
                            fingerImg.postDelayed(successRunnable, 300);
                            fingerImg.postDelayed(timeoutRunnable, 500);
                        } else {
                            fingerImg.postDelayed(successRunnable, 700);
                            fingerImg.postDelayed(timeoutRunnable, 900);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        startFingerAnimation();
                        fingerImg.removeCallbacks(successRunnable);
                        fingerImg.removeCallbacks(timeoutRunnable);
                        touchMoved = false;
                        // A release after the success text but before ScanTimeoutRunnable still
                        // shows the failure state, because only that runnable sets the flag. After
                        // 500 ms ResetRunnable restores the idle text in every case.
                        if (!scanReadyFlag) {
                            tipText.setText(R.string.fail);
                            tipText.setBackgroundResource(R.drawable.red);
                            bgVariety.setBackgroundResource(R.drawable.denied);
                        }
                        handler.postDelayed(new ResetRunnable(), 500);
                        scanImg.clearAnimation();
                        scanImg.setVisibility(View.INVISIBLE);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A drift above 50 px on either axis fails the press at once and cancels
                        // both runnables. For example, moving 60 px sideways and 10 px down fails.
                        if ((Math.abs(touchDownX - event.getRawX()) > 50) ||
                                (Math.abs(touchDownY - event.getRawY()) > 50)) {
                            touchMoved = true;
                            fingerImg.removeCallbacks(successRunnable);
                            fingerImg.removeCallbacks(timeoutRunnable);
                            tipText.setText(R.string.fail);
                            tipText.setBackgroundResource(R.drawable.red);
                            bgVariety.setBackgroundResource(R.drawable.denied);
                            scanImg.clearAnimation();
                            scanImg.setVisibility(View.INVISIBLE);
                        }
                        break;

                }
                return true;
            }

            // Returns the tip to its idle prompt and blue background and clears the access or
            // denied image from bgVariety.
            class ResetRunnable implements Runnable {
                @Override
                public void run() {
                    tipText.setText(R.string.long_press);
                    tipText.setBackgroundResource(R.drawable.blue);
                    bgVariety.setBackgroundColor(bgVariety.getContext().getResources().getColor(android.R.color.transparent));
                }
            }
        });
    }

    /**
     * Only changes the tip and background to the success look. Access itself is decided later by
     * ScanTimeoutRunnable.
     */
    class SuccessRunnable implements Runnable {
        @Override
        public void run() {
            tipText.setText(R.string.success);
            tipText.setBackgroundResource(R.drawable.green);
            bgVariety.setBackgroundResource(R.drawable.access);
        }
    }

    /**
     * Runs at the second delay of a held press. If the finger has not drifted, it vibrates, marks
     * the scan ready and, through vibrateFeedback, schedules AccessGrantRunnable 50 ms later.
     */
    class ScanTimeoutRunnable implements Runnable {
        @Override
        public void run() {
            if (!touchMoved) {
                vibrateFeedback();
                scanReadyFlag = true;
            }
        }
    }

    /**
     * Reads enable_passcode again at run time. With it set, the keypad is revealed and the overlay
     * stays. Without it, the activity finishes and the overlay is removed directly; onDestroy's
     * own removal sits in a try, so a second removal does not escape.
     */
    class AccessGrantRunnable implements Runnable {
        @Override
        public void run() {
            //true if passcode enabled
            Boolean passcodeEnabled = lockPrefs.getBoolean("enable_passcode", false);
            if (passcodeEnabled) {
                Log.e("testpasscode", "xxx");
                showPasscodePad();
            } else {
                Log.e("testpasscode", "aaa");
                finish();
                windowManager.removeView(rootView);
                scanImg.clearAnimation();
                scanImg.setVisibility(View.INVISIBLE);
                bgVariety.setBackgroundColor(bgVariety.getContext().getResources().getColor(android.R.color.transparent));
            }
        }
    }

    /**
     * Pulses the finger from 30% to full opacity and back, with each leg lasting one second, until
     * a new press clears it.
     */
    private void startFingerAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        fingerImg.startAnimation(animation);
    }

    public void vibrateFeedback() {
        // FLAG_IGNORE_GLOBAL_SETTING makes the vibration happen even when the user has turned off
        // haptic feedback in system settings.
        fingerImg.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        fingerImg.postDelayed(new AccessGrantRunnable(), 50);
    }

    /**
     * downLayout is assigned at the end of onCreate. Calling this before then would use a null
     * field.
     */
    public void showPasscodePad() {
        downLayout.setVisibility(View.VISIBLE);
        downLayout.startAnimation(fadeInAnimation);
    }

    /**
     * Sweeps the scan line from half the finger's height above its position to half below. With
     * REVERSE each repeat runs the sweep back. Repeat count 1 gives two 300 ms passes (600 ms)
     * with a passcode, and 2 gives three passes (900 ms) without one.
     */
    private void startScanAnimation() {
        Boolean passcodeEnabled = lockPrefs.getBoolean("enable_passcode", false);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0,
                0,
                -fingerImg.getHeight() * 0.5f,
                fingerImg.getHeight() * 0.5f);
        if (passcodeEnabled) {
            translateAnimation.setDuration(300);
            translateAnimation.setRepeatCount(1);
        } else {
            translateAnimation.setDuration(300);
            translateAnimation.setRepeatCount(2);
        }
        translateAnimation.setRepeatMode(Animation.REVERSE);
        // FillAfter keeps the line at its final position until ACTION_UP or ACTION_MOVE clears the
        // animation.
        translateAnimation.setFillAfter(true);
        scanImg.startAnimation(translateAnimation);
    }

    /**
     * Any nonzero direction selects counterSpin. Each turn takes 8 seconds at a constant rate and
     * repeats forever. Duration and interpolator are set again on the shared instance at every
     * call.
     */
    private void startRotation(View view, int clockwise) {
        RotateAnimation animation;
        if (clockwise == 0) animation = clockwiseSpin;
        else animation = counterSpin;
        animation.setDuration(8000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    /**
     * Wires the ten digit keys and the back key, applies any custom key images, finds the dot
     * images and registers the call listener. This method must run before setupViews, which reuses
     * phoneStateListener.
     */
    public void setupKeypad() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, yyyy MMM dd");
        String currentDateString = dateFormat.format(calendar.getTime());

        // A fresh buffer is made here, so digit presses cannot be handled before this line runs.
        enteredPasscode = new StringBuilder();
        oneButton = (RelativeLayout) rootView.findViewById(R.id.one_btn);
        // Each digit key appends its own digit and then schedules a check. A press beyond four
        // digits is dropped by appendDigit, but the check still runs.
        oneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendDigit("1");
                checkAfterDelay();
            }
        });
        twoButton = (RelativeLayout) rootView.findViewById(R.id.two_btn);
        twoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendDigit("2");
                checkAfterDelay();
            }
        });
        threeButton = (RelativeLayout) rootView.findViewById(R.id.three_btn);
        threeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendDigit("3");
                checkAfterDelay();
            }
        });
        fourButton = (RelativeLayout) rootView.findViewById(R.id.four_btn);
        fourButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendDigit("4");
                checkAfterDelay();
            }
        });
        fiveButton = (RelativeLayout) rootView.findViewById(R.id.five_btn);
        fiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendDigit("5");
                checkAfterDelay();
            }
        });
        sixButton = (RelativeLayout) rootView.findViewById(R.id.six_btn);
        sixButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendDigit("6");
                checkAfterDelay();
            }
        });
        sevenButton = (RelativeLayout) rootView.findViewById(R.id.seven_btn);
        sevenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendDigit("7");
                checkAfterDelay();
            }
        });
        eightButton = (RelativeLayout) rootView.findViewById(R.id.eight_btn);
        eightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendDigit("8");
                checkAfterDelay();
            }
        });
        nineButton = (RelativeLayout) rootView.findViewById(R.id.nine_btn);
        nineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendDigit("9");
                checkAfterDelay();
            }
        });
        zeroButton = (RelativeLayout) rootView.findViewById(R.id.zero_btn);
        zeroButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendDigit("0");
                checkAfterDelay();
            }
        });
        backButton = (TextView) rootView.findViewById(R.id.back_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The guard keeps enteredCount from going negative when nothing has been typed.
                // For example, with "47" typed, one tap leaves "4" and one filled dot.
                if (enteredPasscode.length() > 0) {
                    enteredCount--;
                    enteredPasscode.deleteCharAt(enteredPasscode.length() - 1);
                    updatePasscodeDots(enteredCount);
                }
            }
        });

        // Returning false also lets the ordinary click run on release, but by then the buffer is
        // empty, so the click's guard makes it do nothing.
        backButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                enteredCount = 0;
                enteredPasscode = new StringBuilder();
                updatePasscodeDots(enteredCount);
                return false;
            }
        });

        prefs = appContext.getSharedPreferences(prefsName, privateMode);
        listImageBtns = prefs.getString("list_image_btns", "");

        // The list is colon-separated. It is used only when it has at least ten parts, with parts
        // 0–8 going to keys 1–9 and part 9 to key 0. A shorter list keeps every key at "None".
        String[] imageBtns = listImageBtns.split(":");

        if (imageBtns.length > 9) {
            buttonImage1 = imageBtns[0];
            buttonImage2 = imageBtns[1];
            buttonImage3 = imageBtns[2];
            buttonImage4 = imageBtns[3];
            buttonImage5 = imageBtns[4];
            buttonImage6 = imageBtns[5];
            buttonImage7 = imageBtns[6];
            buttonImage8 = imageBtns[7];
            buttonImage9 = imageBtns[8];
            buttonImage0 = imageBtns[9];
        }

        // A path is used only if it is not "None" and the file exists. A missing file falls back
        // to the same bundled drawable as "None".
        if ((!buttonImage1.equals("None"))
                && (buttonImage1 != null)) {
            File imgFile1 = new File(buttonImage1);

            if (imgFile1.exists()) {
                Drawable d = Drawable.createFromPath(buttonImage1);
                oneButton.setBackgroundDrawable(d);
            } else {
                oneButton
                        .setBackgroundResource(R.drawable.btn1_bg);
            }

        } else {
            oneButton.setBackgroundResource(R.drawable.btn1_bg);
        }

        if ((!buttonImage2.equals("None"))
                && (buttonImage2 != null)) {
            File imgFile2 = new File(buttonImage2);

            if (imgFile2.exists()) {
                Drawable d = Drawable.createFromPath(buttonImage2);
                twoButton.setBackgroundDrawable(d);
            } else {
                twoButton
                        .setBackgroundResource(R.drawable.btn2_bg);
            }

        } else {
            twoButton.setBackgroundResource(R.drawable.btn2_bg);
        }

        if ((!buttonImage3.equals("None"))
                && (buttonImage3 != null)) {
            File imgFile3 = new File(buttonImage3);

            if (imgFile3.exists()) {
                Drawable d = Drawable.createFromPath(buttonImage3);
                threeButton.setBackgroundDrawable(d);
            } else {
                threeButton
                        .setBackgroundResource(R.drawable.btn3_bg);
            }

        } else {
            threeButton.setBackgroundResource(R.drawable.btn3_bg);
        }

        if ((!buttonImage4.equals("None"))
                && (buttonImage4 != null)) {
            File imgFile4 = new File(buttonImage4);

            if (imgFile4.exists()) {
                Drawable d = Drawable.createFromPath(buttonImage4);
                fourButton.setBackgroundDrawable(d);
            } else {
                fourButton
                        .setBackgroundResource(R.drawable.btn4_bg);
            }

        } else {
            fourButton.setBackgroundResource(R.drawable.btn4_bg);
        }

        if ((!buttonImage5.equals("None"))
                && (buttonImage5 != null)) {
            File imgFile5 = new File(buttonImage5);

            if (imgFile5.exists()) {
                Drawable d = Drawable.createFromPath(buttonImage5);
                fiveButton.setBackgroundDrawable(d);
            } else {
                fiveButton
                        .setBackgroundResource(R.drawable.btn5_bg);
            }

        } else {
            fiveButton.setBackgroundResource(R.drawable.btn5_bg);
        }

        if ((!buttonImage6.equals("None"))
                && (buttonImage6 != null)) {
            File imgFile6 = new File(buttonImage6);

            if (imgFile6.exists()) {
                Drawable d = Drawable.createFromPath(buttonImage6);
                sixButton.setBackgroundDrawable(d);
            } else {
                sixButton
                        .setBackgroundResource(R.drawable.btn6_bg);
            }

        } else {
            sixButton.setBackgroundResource(R.drawable.btn6_bg);
        }

        if ((!buttonImage7.equals("None"))
                && (buttonImage7 != null)) {
            File imgFile7 = new File(buttonImage7);
            if (imgFile7.exists()) {
                Drawable d = Drawable.createFromPath(buttonImage7);
                sevenButton.setBackgroundDrawable(d);
            } else {
                sevenButton
                        .setBackgroundResource(R.drawable.btn7_bg);
            }

        } else {
            sevenButton.setBackgroundResource(R.drawable.btn7_bg);
        }

        if ((!buttonImage8.equals("None"))
                && (buttonImage8 != null)) {
            File imgFile8 = new File(buttonImage8);

            if (imgFile8.exists()) {
                Drawable d = Drawable.createFromPath(buttonImage8);
                eightButton.setBackgroundDrawable(d);
            } else {
                eightButton
                        .setBackgroundResource(R.drawable.btn8_bg);
            }

        } else {
            eightButton.setBackgroundResource(R.drawable.btn8_bg);
        }

        if ((!buttonImage9.equals("None"))
                && (buttonImage9 != null)) {
            File imgFile9 = new File(buttonImage9);

            if (imgFile9.exists()) {
                Drawable d = Drawable.createFromPath(buttonImage9);
                nineButton.setBackgroundDrawable(d);
            } else {
                nineButton
                        .setBackgroundResource(R.drawable.btn9_bg);
            }

        } else {
            nineButton.setBackgroundResource(R.drawable.btn9_bg);
        }

        if ((!buttonImage0.equals("None"))
                && (buttonImage0 != null)) {
            File imgFile0 = new File(buttonImage0);

            if (imgFile0.exists()) {
                Drawable d = Drawable.createFromPath(buttonImage0);
                zeroButton.setBackgroundDrawable(d);
            } else {
                zeroButton
                        .setBackgroundResource(R.drawable.btn0_bg);
            }
        } else {
            zeroButton.setBackgroundResource(R.drawable.btn0_bg);
        }
        passImg1 = (ImageView) rootView.findViewById(R.id.imgpass1);
        passImg2 = (ImageView) rootView.findViewById(R.id.imgpass2);
        passImg3 = (ImageView) rootView.findViewById(R.id.imgpass3);
        passImg4 = (ImageView) rootView.findViewById(R.id.imgpass4);
        // This is the same back_btn view as backButton. updatePasscodeDots toggles its visibility
        // through this field.
        backButtonView = (TextView) rootView.findViewById(R.id.back_btn);
        phoneStateListener = new CallStateListener();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Listens for call state so that a ringing or answered call takes the lock down.
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false from both menu hooks means no options menu is ever shown over the lock.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Keeps the banner hidden until an ad actually loads.
     */
    private void setupAdView() {

        adView = (AdView) rootView.findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            // When the ad is opened, it stores the time of day in seconds since the last 12
            // o'clock and then destroys the view. Calendar.HOUR is the 12-hour field, so 3:25:10
            // PM gives 3*3600 + 25*60 + 10 = 12310.
            @Override
            public void onAdOpened() {
                if (adView != null) {
                    Calendar calendar = Calendar.getInstance();
                    int currentHours = calendar.get(Calendar.HOUR);
                    int currentMinutes = calendar.get(Calendar.MINUTE);
                    int currentSeconds = calendar.get(Calendar.SECOND);
                    currentSeconds = currentHours * 60 * 60 + currentMinutes * 60 + currentSeconds;
                    passcodePrefs = appContext.getSharedPreferences("passcode.photokeypad.preferencess", privateMode);
                    SharedPreferences.Editor edit = passcodePrefs.edit();
                    edit.putInt("recent_open_banner", currentSeconds);
                    edit.commit();
                    adView.destroy();
                }
            }
        });

        // Registers two test device identifiers in the request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                "B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
                "8F1F546F7621C8AA2E97110B5EB7B8C7").build();
        adView.loadAd(adRequest);
    }

    /**
     * Each call makes a new Handler on the calling thread, which is the UI thread for key clicks,
     * and posts the shared check runnable.
     */
    public void checkAfterDelay() {
        new android.os.Handler().postDelayed(checkPasscodeRunnable, 80);
    }

    /**
     * Compares the whole buffer with the stored "password" after every key press. A match unlocks
     * at once, even before four digits if the stored password is shorter. A mismatch does nothing
     * until four digits are entered, and then it vibrates, shakes the dots and clears the buffer.
     */
    public void checkPasscode() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        prefs = appContext.getSharedPreferences(prefsName, privateMode);
        String password = prefs.getString("password", "");
        if (enteredPasscode.toString().equals(password)) {
            prefs = appContext.getSharedPreferences(prefsName, privateMode);
            Calendar calendar = Calendar.getInstance();
            int currentHours = calendar.get(Calendar.HOUR);
            int currentMinutes = calendar.get(Calendar.MINUTE);
            int currentSeconds = calendar.get(Calendar.SECOND);
            // The seconds count comes from the 12-hour field, so it always lies between 0 and
            // 43199. For example, 11:59:59 gives 43199.
            currentSeconds = currentHours * 60 * 60 + currentMinutes * 60 + currentSeconds;
            passcodePrefs = appContext.getSharedPreferences(passcodePrefsName, privateMode);
            SharedPreferences.Editor edit = passcodePrefs.edit();
            edit.putInt("recent_unlock", currentSeconds);
            edit.putString("current_state", "unlock");
            // The count stops at 60. Once it is stored as 60, later unlocks leave it unchanged.
            if (this.unlockCount < 60) {
                edit.putInt("count_unlock", this.unlockCount + 1);
            }
            edit.commit();

            SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
            // Zero counts are not written, and the editor is committed only when at least one
            // count is above zero.
            if (missedCallCount > 0) {
                sharedPrefsEditor.putInt("id_misscall_read", missedCallCount);
            }
            if (smsCount > 0) {
                sharedPrefsEditor.putInt("id_sms_read", smsCount);
            }
            if (missedCallCount > 0 || smsCount > 0) {
                sharedPrefsEditor.commit();
            }
            // Falling back to defaultScreenOffTimeout when nothing was saved makes the equality
            // test skip the write.
            int systemScreenOffTimeout = prefs.getInt("system_turn_off_time", defaultScreenOffTimeout);
            if (systemScreenOffTimeout != defaultScreenOffTimeout) {
                try {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, systemScreenOffTimeout);
                } catch (Exception ex) {
                }
            }

            this.finish();
            // onDestroy is called directly so that receivers, the overlay, the helper and the call
            // listener are released at once, before any intent below is started.
            this.onDestroy();
            // open the pending sms conversation or the call log
            if (pendingNotification != null) {
                // An "sms" entry opens its conversation thread; any other type opens the call log.
                if (pendingNotification.getType().equals("sms")) {
                    try {
                        Intent openMms = new Intent(android.content.Intent.ACTION_VIEW);
                        openMms.setData(Uri.parse("content://mms-sms/conversations/" + pendingNotification.getConversationId()));
                        startActivity(openMms);
                    } catch (Exception ex) {
                    }
                } else {
                    Intent openCallLog = new Intent();
                    openCallLog.setAction(Intent.ACTION_VIEW);
                    openCallLog.setType("vnd.android.cursor.dir/calls");
                    startActivity(openCallLog);
                }
            }
            // Both values are in MiB. If the remaining headroom is under a sixth of the maximum,
            // the process exits 300 ms later. For example, max 192 and allocated 170 leave 22,
            // which is below 32, so it exits.
            Long maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
            Long allocatedMemory = Runtime.getRuntime().totalMemory() / 1024 / 1024;

            if ((maxMemory - allocatedMemory) < (maxMemory / 6)) {
                new android.os.Handler().postDelayed(exitRunnable, 300);
            }
        } else if (enteredPasscode.length() == maxPasscodeLength) {
            // A 200 ms vibration and the shake give feedback. clearPasscodeRunnable then resets
            // the buffer, the dots and the counter after 220 ms.
            vibrator.vibrate(200);
            Handler handler = new Handler();
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            rootView.findViewById(R.id.lout_dot).startAnimation(shakeAnimation);
            handler.postDelayed(clearPasscodeRunnable, 220);
        }
    }

    /**
     * Increments first and undoes the increment past the limit, so a fifth press leaves count 4
     * and the buffer unchanged. The dots are redrawn before the digit is appended.
     */
    public void appendDigit(String digitPressed) {
        enteredCount++;
        if (enteredCount <= maxPasscodeLength) {
            updatePasscodeDots(enteredCount);
            enteredPasscode.append(digitPressed);
        } else {
            enteredCount--;
        }
    }

    /**
     * Counts 1 to 4 fill that many dots from the left and show the back key. Any other value, such
     * as 0, fills none and hides the back key. For example, 3 gives three filled dots and one
     * empty dot.
     */
    public void updatePasscodeDots(Integer number) {
        if (number == 1) {
            passImg1.setImageResource(R.drawable.feelpass);
            passImg2.setImageResource(R.drawable.openpass);
            passImg3.setImageResource(R.drawable.openpass);
            passImg4.setImageResource(R.drawable.openpass);
            backButtonView.setVisibility(View.VISIBLE);
        } else if (number == 2) {
            passImg1.setImageResource(R.drawable.feelpass);
            passImg2.setImageResource(R.drawable.feelpass);
            passImg3.setImageResource(R.drawable.openpass);
            passImg4.setImageResource(R.drawable.openpass);
            backButtonView.setVisibility(View.VISIBLE);
        } else if (number == 3) {
            passImg1.setImageResource(R.drawable.feelpass);
            passImg2.setImageResource(R.drawable.feelpass);
            passImg3.setImageResource(R.drawable.feelpass);
            passImg4.setImageResource(R.drawable.openpass);
            backButtonView.setVisibility(View.VISIBLE);
        } else if (number == 4) {
            passImg1.setImageResource(R.drawable.feelpass);
            passImg2.setImageResource(R.drawable.feelpass);
            passImg3.setImageResource(R.drawable.feelpass);
            passImg4.setImageResource(R.drawable.feelpass);
            backButtonView.setVisibility(View.VISIBLE);
        } else {
            passImg1.setImageResource(R.drawable.openpass);
            passImg2.setImageResource(R.drawable.openpass);
            passImg3.setImageResource(R.drawable.openpass);
            passImg4.setImageResource(R.drawable.openpass);
            backButtonView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // Whatever onBackPressed does, finish is also called, which ends in onDestroy's cleanup.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        // Stops only the signal listener. The call listener stays active until onDestroy so that
        // calls still end the lock.
        super.onPause();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onDestroy() {
        // Each unregister has its own try, because batteryReceiver has usually unregistered itself
        // already. The remaining steps still run if one of them throws.
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception ex) {
        }
        try {
            unregisterReceiver(powerConnectedReceiver);
        } catch (Exception ex) {
        }
        try {
            unregisterReceiver(powerDisconnectedReceiver);
        } catch (Exception ex) {
        }

        try {
            // The overlay may already be gone through AccessGrantRunnable or an earlier direct
            // call, and the try keeps that case from stopping the rest of the cleanup.
            if (rootView != null && windowManager != null)
                windowManager.removeView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            lockscreenHelper.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Every way out (unlock, call, back, long press without passcode) puts the saved timeout back
        int systemScreenOffTimeout = prefs.getInt("system_turn_off_time", defaultScreenOffTimeout);
        if (systemScreenOffTimeout != defaultScreenOffTimeout) {
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, systemScreenOffTimeout);
            } catch (Exception ex) {
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes one battery reading on each resume. batteryReceiver unregisters itself after the
        // reading.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A new listener is made on each resume, and onPause stops whichever one is current.
        signalListener = new SignalStrengthListener(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        passcodePrefs = appContext.getSharedPreferences(passcodePrefsName, privateMode);
        SharedPreferences.Editor edit = passcodePrefs.edit();
        Calendar calendar = Calendar.getInstance();
        int currentHours = calendar.get(Calendar.HOUR);
        int currentMinutes = calendar.get(Calendar.MINUTE);
        int currentSeconds = calendar.get(Calendar.SECOND);
        // This uses the same 12-hour seconds-of-day value as the unlock and ad timestamps, so the
        // stored values can be compared with each other.
        currentSeconds = currentHours * 60 * 60 + currentMinutes * 60 + currentSeconds;
        edit.putInt("recent_resume", currentSeconds);
        edit.commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On losing focus, which happens for example when the notification shade is pulled down,
        // the hidden StatusBarManager.collapse method is looked up by reflection and invoked to
        // fold the shade. Any failure is ignored.
        if (!hasFocus) {
            try {
                Object statusBarservice = getSystemService("statusbar");
                Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                Method collapse = statusBarManager.getMethod("collapse");
                collapse.setAccessible(true);
                collapse.invoke(statusBarservice);
            } catch (Exception ex) {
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
     * Ringing and off-hook both finish and run onDestroy at once, removing the overlay so it does
     * not cover the call screen. IDLE and other states do nothing.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    finish();
                    onDestroy();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    finish();
                    onDestroy();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the GSM signal in ASU units to one of six bar icons. A missing SIM forces 0, and 0 or
     * 99, where 99 means unknown, both show network0. The bands are 1–5, 6–9, 10–15 and 16–23,
     * with 24 and above showing full bars. For example, ASU 12 selects network3.
     */
    public class SignalStrengthListener extends PhoneStateListener {
        /**
         * Stored at construction and not used again. The handler below uses appContext and
         * rootView instead.
         */
        Context context;

        public SignalStrengthListener(Context context) {
            this.context = context;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int asu = signalStrength.getGsmSignalStrength();

            TelephonyManager telephonyManager = (TelephonyManager)
                    appContext.getSystemService(TELEPHONY_SERVICE);

            int state = telephonyManager.getSimState();

            // Any exception here, such as a missing icon view, is swallowed and leaves the
            // previous icon on screen.
            try {
                if (state == TelephonyManager.SIM_STATE_ABSENT) {
                    asu = 0;
                }
                ImageView image = (ImageView) rootView.findViewById(R.id.img_layout_lockscreen_network);

                if (asu == 99 || asu == 0) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.network0));
                } else {
                    if (asu < 6) {
                        image.setImageDrawable(getResources().getDrawable(R.drawable.network1));
                    } else {
                        if (asu < 10) {
                            image.setImageDrawable(getResources().getDrawable(R.drawable.network2));
                        } else {
                            if (asu < 16) {
                                image.setImageDrawable(getResources().getDrawable(R.drawable.network3));
                            } else {
                                if (asu < 24) {
                                    image.setImageDrawable(getResources().getDrawable(R.drawable.network4));
                                } else {
                                    image.setImageDrawable(getResources().getDrawable(R.drawable.network5));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
