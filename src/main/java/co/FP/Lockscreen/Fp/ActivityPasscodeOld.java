/*
 * Shows a numeric keypad that checks the typed code against the "password" string kept in shared
 * preferences and, on a match, opens ActivityCreatePasscodeT and closes itself. Each digit tap
 * goes through addDigit, which caps input at the stored password's length and fills the dots
 * through updateDots, then scheduleVerify queues verifyPasscode 80 ms later. enteredPassword and
 * enteredCount are shared state that every handler changes together, so the count always equals
 * the builder's length. A wrong code of full length vibrates, shakes the dot row and is cleared by
 * resetTask. lockIfIdle separately locks the device through the device policy service when the
 * PDAM admin is active.
 */
package co.FP.Lockscreen.Fp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fingerprint.FingerprintSupport;

import com.sma.main.main.PDAM;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityPasscodeOld extends Activity {
	/**
	 * Name of the preferences file read for both the stored "password" and the "list_image_btns"
	 * path list; public and static so other classes can reach the same file.
	 */
	public static String PREFS_NAME = "MY_PREFS";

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
	/**
	 * One tap removes the last digit, a long press clears them all.
	 */
	private TextView backButton;
	private TextView cancelButton;

	TextView datetimeText;
	ImageView passDot1;
	ImageView passDot2;
	ImageView passDot3;
	ImageView passDot4;
	ImageView passDot5;
	ImageView passDot6;
	TextView backHint;


	String buttonImagePaths;
	private int passcodeSize = 6;
	int prefsMode = MODE_PRIVATE;

	private SharedPreferences prefs;

	/**
	 * Digits typed so far; addDigit grows it, resetTask and the back button shrink it, and
	 * verifyPasscode compares it whole with the stored password.
	 */
	private StringBuilder enteredPassword;
	/**
	 * Mirror of enteredPassword's length, used to pick how many dots updateDots fills.
	 */
	private int enteredCount;

	// Minimum seconds since the last unlock and the last resume before the device is locked
	private int unlockIntervalSec = 60;
	private int resumeIntervalSec = 30;
	private int [] dotColors = new int [] {Color.BLUE, Color.RED, Color.GREEN, Color.CYAN};
	private SharedPreferences photoKeypadPrefs;
	String btn1ImagePath = "None";
	String btn2ImagePath = "None";
	String btn3ImagePath = "None";
	String btn4ImagePath = "None";
	String btn5ImagePath = "None";
	String btn6ImagePath = "None";
	String btn7ImagePath = "None";
	String btn8ImagePath = "None";
	String btn9ImagePath = "None";
	String btn0ImagePath = "None";

	//not using
	String extraImagePath = "None";

	String extraImagePath2 = "None";
	String extraImagePath3 = "None";
	String extraImagePath4 = "None";
	String extraImagePath5 = "None";
	String extraImagePath6 = "None";
	String extraImagePath7 = "None";
	String extraImagePath8 = "None";
	String extraImagePath9 = "None";
	String extraImagePath10 = "None";

	/**
	 * Filled by lockIfIdle on each run: the policy service, the PDAM admin component and whether
	 * that admin is active.
	 */
	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;
	boolean adminActive = false;

	// Checks if the device lock needs to be activated
	Runnable lockCheckTask = new Runnable() {
		public void run() {
			lockIfIdle();
		}
	};

	// Removes all entered digits and clears top buttons
	private Runnable resetTask = new Runnable() {
		public void run() {	
			// Clearing the same builder in place together with the count keeps both in step;
			// updateDots(0) then empties the dots and swaps the back control for cancel.
			enteredPassword.setLength(0);
			updateDots(0);
			enteredCount = 0; 
		}
	};

	// Used to keep a pause after last digit is typed
	private Runnable verifyTask = new Runnable() {
		public void run() {	
			// Runs on the handler that scheduleVerify creates, once per tap, so several queued
			// checks may run in a row; each one re-reads the stored password.
			verifyPasscode();
		}
	};

	// Activity Event Handlers ---------------------------------------------------------------------------

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcode_old);


		// Created before any listener is attached, so no tap can reach a null builder.
		enteredPassword = new StringBuilder();

		datetimeText = (TextView) findViewById(R.id.datetime);
		// With a fingerprint reader available this keypad serves as the backup entry, so both the
		// on-screen heading and the action bar title switch to the backup-password text.
		if(FingerprintSupport.isAvailable(ActivityPasscodeOld.this)){
			datetimeText.setText(R.string.enter_backup_password );
			ActivityPasscodeOld.this.getActionBar().setTitle(R.string.enter_backup_password);

		}


		oneButton = (RelativeLayout) findViewById(R.id.one_btn);
		// Each digit button follows the same order: append the digit first, then queue a check, so
		// verifyPasscode sees the code including this tap.
		oneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDigit("1");
				scheduleVerify();
			}
		});

		twoButton = (RelativeLayout) findViewById(R.id.two_btn);
		twoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDigit("2");
				scheduleVerify();
			}
		});

		threeButton = (RelativeLayout) findViewById(R.id.three_btn);
		threeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDigit("3");
				scheduleVerify();
			}
		});

		fourButton = (RelativeLayout) findViewById(R.id.four_btn);
		fourButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDigit("4");
				scheduleVerify();
			}
		});

		fiveButton = (RelativeLayout) findViewById(R.id.five_btn);
		fiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDigit("5");
				scheduleVerify();
			}
		});

		sixButton = (RelativeLayout) findViewById(R.id.six_btn);
		sixButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDigit("6");
				scheduleVerify();
			}
		});

		sevenButton = (RelativeLayout) findViewById(R.id.seven_btn);
		sevenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDigit("7");
				scheduleVerify();
			}
		});

		eightButton = (RelativeLayout) findViewById(R.id.eight_btn);
		eightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDigit("8");
				scheduleVerify();
			}
		});

		nineButton = (RelativeLayout) findViewById(R.id.nine_btn);
		nineButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDigit("9");
				scheduleVerify();
			}
		});

		zeroButton = (RelativeLayout) findViewById(R.id.zero_btn);
		zeroButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDigit("0");
				scheduleVerify();
			}
		});

		backButton = (TextView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The empty check stops deleteCharAt from throwing and keeps enteredCount from
				// going below zero; both are reduced together to stay in step.
				if (enteredPassword.length() > 0) {
					enteredCount--;
					enteredPassword.deleteCharAt(enteredPassword.length() - 1);
					updateDots(enteredCount);
				}
			}
		});
		cancelButton = (TextView) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Long press wipes all input at once and redraws the empty dot row. Returning false leaves
		// the long press unconsumed, so the ordinary tap handler may follow; with the code now
		// empty, its length check makes it do nothing.
		backButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				enteredCount=0 ;
				enteredPassword = new StringBuilder () ;

				updateDots(enteredCount);
				return false;
			}
		}) ;


		// Custom button images, stored as a colon separated list of paths
		prefs = getSharedPreferences(PREFS_NAME, prefsMode);
		// The default "" splits into one empty entry, so the length test below fails and every
		// button keeps "None".
		buttonImagePaths = prefs.getString("list_image_btns", "");   
		String [] buttonImagePathsArray = buttonImagePaths.split(":");

		// At least ten entries are needed; entries 0 to 8 go to buttons 1 to 9 and entry 9 to the
		// zero button, e.g. "a:b:c:d:e:f:g:h:i:j" gives btn0ImagePath "j". Further entries are
		// ignored.
		if(buttonImagePathsArray.length>9)
		{
			btn1ImagePath = buttonImagePathsArray[0] ;
			btn2ImagePath = buttonImagePathsArray[1] ;
			btn3ImagePath = buttonImagePathsArray[2] ;
			btn4ImagePath = buttonImagePathsArray[3] ;
			btn5ImagePath = buttonImagePathsArray[4] ;
			btn6ImagePath = buttonImagePathsArray[5] ;
			btn7ImagePath = buttonImagePathsArray[6] ;
			btn8ImagePath = buttonImagePathsArray[7] ;
			btn9ImagePath = buttonImagePathsArray[8] ;
			btn0ImagePath = buttonImagePathsArray[9] ;

		}
		// Every digit button follows the same three-way rule: a set path to an existing file
		// becomes a background drawn from that file, while a missing file or "None" falls back to
		// the bundled btnN_bg image.
		if(!btn1ImagePath.equals("None")&&btn1ImagePath != null)
		{
			if(new File(btn1ImagePath).exists())
			{
				Drawable img = Drawable.createFromPath(btn1ImagePath);
				oneButton.setBackgroundDrawable(img);
			}
			else
			{
				oneButton.setBackgroundResource(R.drawable.btn1_bg);

			}
		}
		else
		{
			oneButton.setBackgroundResource(R.drawable.btn1_bg);

		}

		if(!btn2ImagePath.equals("None")&&btn2ImagePath != null)
		{
			if(new File(btn2ImagePath).exists())
			{

				Drawable img = Drawable.createFromPath(btn2ImagePath);
				twoButton.setBackgroundDrawable(img);
			}
			else
			{

				twoButton.setBackgroundResource(R.drawable.btn2_bg);

			}

		}
		else
		{

			twoButton.setBackgroundResource(R.drawable.btn2_bg);

		}


		if(!btn3ImagePath.equals("None")&&btn3ImagePath != null)
		{
			if(new File(btn3ImagePath).exists())
			{
				Drawable img;
				img = Drawable.createFromPath(btn3ImagePath);
				threeButton.setBackgroundDrawable(img);
			}
			else
			{

				threeButton.setBackgroundResource(R.drawable.btn3_bg);

			}
		}
		else
		{

			threeButton.setBackgroundResource(R.drawable.btn3_bg);

		}


		if(!btn4ImagePath.equals("None")&&btn4ImagePath != null)
		{
			if(new File(btn4ImagePath).exists())
			{
				Drawable img = Drawable.createFromPath(btn4ImagePath);
				fourButton.setBackgroundDrawable(img);
			}
			else
			{

				fourButton.setBackgroundResource(R.drawable.btn4_bg);

			}
		}
		else
		{

			fourButton.setBackgroundResource(R.drawable.btn4_bg);

		}

		if(!btn5ImagePath.equals("None")&&btn5ImagePath != null)
		{

			if(new File(btn5ImagePath).exists())
			{
				Drawable img = Drawable.createFromPath(btn5ImagePath);
				fiveButton.setBackgroundDrawable(img);
			}
			else
			{
				fiveButton.setBackgroundResource(R.drawable.btn5_bg);

			}
		}
		else
		{

			fiveButton.setBackgroundResource(R.drawable.btn5_bg);


		}

		if(!btn6ImagePath.equals("None")&&btn6ImagePath != null)
		{

			if(new File(btn6ImagePath).exists())
			{
				Drawable img = Drawable.createFromPath(btn6ImagePath);

				sixButton.setBackgroundDrawable(img);
			}
			else
			{
				sixButton.setBackgroundResource(R.drawable.btn6_bg);

			}
		}
		else
		{

			sixButton.setBackgroundResource(R.drawable.btn6_bg);


		}


		if(!btn7ImagePath.equals("None")&&btn7ImagePath != null)
		{
			// These debug tags record which branch button 7 took: "1" path set, "2" file found,
			// "3" file missing, "4" no path.
			Log.d("img_btn7", "1") ;
			if(new File(btn7ImagePath).exists())
			{
				Log.d("img_btn7", "2") ;

				Drawable img = Drawable.createFromPath(btn7ImagePath);
				sevenButton.setBackgroundDrawable(img);
			}
			else
			{
				Log.d("img_btn7", "3") ;

				sevenButton.setBackgroundResource(R.drawable.btn7_bg);
			}
		}
		else
		{
			Log.d("img_btn7", "4") ;

			sevenButton.setBackgroundResource(R.drawable.btn7_bg);

		}


		if(!btn8ImagePath.equals("None")&&btn8ImagePath != null)
		{
			if(new File(btn8ImagePath).exists())
			{
				Drawable img = Drawable.createFromPath(btn8ImagePath);
				eightButton.setBackgroundDrawable(img);

			}
			else
			{
				eightButton.setBackgroundResource(R.drawable.btn8_bg);

			}
		}
		else
		{
			eightButton.setBackgroundResource(R.drawable.btn8_bg);

		}



		if(!btn9ImagePath.equals("None")&&btn9ImagePath != null)
		{
			if(new File(btn9ImagePath).exists())
			{
				Drawable img = Drawable.createFromPath(btn9ImagePath);
				nineButton.setBackgroundDrawable(img);

			}
			else
			{
				nineButton.setBackgroundResource(R.drawable.btn9_bg);

			}

		}
		else
		{
			nineButton.setBackgroundResource(R.drawable.btn9_bg);

		}



		if(!btn0ImagePath.equals("None")&&btn0ImagePath != null)
		{

			if(new File(btn0ImagePath).exists())
			{
				Drawable img = Drawable.createFromPath(btn0ImagePath);
				zeroButton.setBackgroundDrawable(img);

			}
			else
			{
				zeroButton.setBackgroundResource(R.drawable.btn0_bg);

			}
		}
		else
		{
			zeroButton.setBackgroundResource(R.drawable.btn0_bg);

		}



		passDot1 = (ImageView) findViewById(R.id.imgpass1);
		passDot2 = (ImageView) findViewById(R.id.imgpass2);
		passDot3 = (ImageView) findViewById(R.id.imgpass3);
		passDot4 = (ImageView) findViewById(R.id.imgpass4);
		passDot5 = (ImageView) findViewById(R.id.imgpass5);
		passDot6 = (ImageView) findViewById(R.id.imgpass6);
		// Same view as backButton; updateDots shows or hides the back control through this
		// reference while moving the cancel button the opposite way.
		backHint = (TextView) findViewById(R.id.back_btn);

		ArrayList <ImageView> imageViewList = new ArrayList <ImageView> ();
		imageViewList.add(passDot1); imageViewList .add(passDot2);
		imageViewList.add(passDot3); imageViewList.add(passDot4);
		imageViewList.add(passDot5); imageViewList .add(passDot6);


		prefs = getSharedPreferences(PREFS_NAME, prefsMode);
		String password = prefs.getString("password", "");
		// Only as many dots as the stored password has digits are made visible, so a 4-digit code
		// shows dots 1 to 4 and an empty password shows none. The list holds six dots, matching
		// the six filled cases in updateDots.
		for ( int i = 0; i < password.length(); i ++) {
			imageViewList.get(i).setVisibility(View.VISIBLE);

		}
	}

	// Start of Menu ------------------------------------------------------------------------------------
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returning false from both menu callbacks keeps the options menu from being shown.
		return false;    
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	// Locks the device if enough time has passed since the last unlock and resume
	void lockIfIdle() {
		// Reads the recent unlock and resume marks from a separate preferences file, compared
		// below as seconds on the same clock as currentTimeSec; a missing key counts as 0.
		photoKeypadPrefs = getSharedPreferences("passcode.photokeypad.preferences", prefsMode);
		int recentUnlockSec = photoKeypadPrefs.getInt("recent_unlock", 0);
		int recentResumeSec = photoKeypadPrefs.getInt("recent_resume", 0);

		Calendar cal = Calendar.getInstance();
		// Calendar.HOUR is the 12-hour field (0 to 11), so currentTimeSec runs from 0 to 43199;
		// for 3:05:10 it is 3*3600 + 5*60 + 10 = 11110.
		int hoursInSec = 60*60*cal.get(Calendar.HOUR);
		int minInSec = 60*cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		int currentTimeSec = hoursInSec + minInSec + sec;

		// If current time is not within the allowed interval of the last unlock and last
		// resume times then lock the device, provided the device admin is active
		if (currentTimeSec - recentUnlockSec >= unlockIntervalSec+2 && currentTimeSec - recentResumeSec >= resumeIntervalSec) {


			// Example: with currentTimeSec 11110, an unlock at 11000 (110 s ago, at least the 62 s
			// that unlockIntervalSec plus 2 requires) and a resume at 11050 (60 s ago, at least
			// 30) both pass, so a lock is attempted. The service and component are looked up
			// afresh on each run.
			devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			adminComponent = new ComponentName(this, PDAM.class);
			adminActive = devicePolicyManager.isAdminActive(adminComponent);
			// lockNow is called only when the PDAM component is an active device admin; otherwise
			// nothing happens.
			if (adminActive){
				devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
				devicePolicyManager.lockNow();
			}
		}
	}

	// Verifies the entered passcode after an 80 ms delay
	public void scheduleVerify() {
		// The Handler binds to the calling thread's looper, here the UI thread running the click,
		// and each tap posts verifyTask again, so checks queue one per tap.
		Handler handler = new Handler();
		handler.postDelayed(verifyTask, 80);
	}

	// Checks if the entered password is correct or not
	public void verifyPasscode() {
		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		prefs = getSharedPreferences(PREFS_NAME, prefsMode);
		String password = prefs.getString("password", "");
		// With an empty stored password addDigit never appends, so the first tap's check compares
		// two empty strings and opens the next screen.
		if (enteredPassword.toString().equals(password)) {
			// Finishing after the start means going back from the next screen does not return to
			// this keypad.
			startActivity(new Intent(this, ActivityCreatePasscodeT.class));
			this.finish();
		} else if (enteredPassword.length() == password.length()){


			// Only a full-length wrong code reaches this branch; shorter partial input falls
			// through with no feedback. The 200 ms vibration and the shake of the dot row start
			// first, and resetTask clears the input 220 ms later.
			v.vibrate(200);
			Handler handler = new Handler();
			Animation shakeanimation = AnimationUtils.loadAnimation(this, R.anim.shake);
			findViewById(R.id.lout_dot).startAnimation(shakeanimation);      
			handler.postDelayed(resetTask, 220);
			Toast.makeText(this, getString(R.string.error_password), Toast.LENGTH_SHORT).show();

		}

	}

	public void addDigit(String digit) {
		// Increments first and undoes it if the new count exceeds the stored length, so a fifth
		// tap on a 4-digit code leaves the count at 4 and drops the digit. updateDots reads only
		// the count, so drawing before the append gives the same picture.
		enteredCount++;

		prefs = getSharedPreferences(PREFS_NAME, prefsMode);
		String password = prefs.getString("password", "");
		if (enteredCount <= password.length()) {
			updateDots(enteredCount);
			enteredPassword.append(digit);
		} else {
			enteredCount--;
		}
	}






	// Updates the specified pass code top ImageViews with the correct look
	public void updateDots(Integer passcodeCount) {
		// Counts 1 to 6 fill that many leading dots and leave the rest open; counts 1 to 4 also
		// show back and hide cancel, while 5 and 6 keep whatever those two views already show. Any
		// other value, 0 included, empties every dot and swaps back for cancel.
		if (passcodeCount == 1) {
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.openpass);
			passDot3.setImageResource(R.drawable.openpass);
			passDot4.setImageResource(R.drawable.openpass);
			passDot5.setImageResource(R.drawable.openpass);
			passDot6.setImageResource(R.drawable.openpass);
			backHint.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		} else if (passcodeCount == 2) {
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.feelpass);
			passDot3.setImageResource(R.drawable.openpass);
			passDot4.setImageResource(R.drawable.openpass);
			passDot5.setImageResource(R.drawable.openpass);
			passDot6.setImageResource(R.drawable.openpass);
			backHint.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		} else if (passcodeCount == 3) {
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.feelpass);
			passDot3.setImageResource(R.drawable.feelpass);
			passDot4.setImageResource(R.drawable.openpass);
			passDot5.setImageResource(R.drawable.openpass);
			passDot6.setImageResource(R.drawable.openpass);
			backHint.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		} else if (passcodeCount == 4) {
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.feelpass);
			passDot3.setImageResource(R.drawable.feelpass);
			passDot4.setImageResource(R.drawable.feelpass);
			passDot5.setImageResource(R.drawable.openpass);
			passDot6.setImageResource(R.drawable.openpass);
			backHint.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		} else if (passcodeCount == 5) {
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.feelpass);
			passDot3.setImageResource(R.drawable.feelpass);
			passDot4.setImageResource(R.drawable.feelpass);
			passDot5.setImageResource(R.drawable.feelpass);
			passDot6.setImageResource(R.drawable.openpass);

		} else if (passcodeCount == 6) {

			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.feelpass);
			passDot3.setImageResource(R.drawable.feelpass);
			passDot4.setImageResource(R.drawable.feelpass);
			passDot5.setImageResource(R.drawable.feelpass);
			passDot6.setImageResource(R.drawable.feelpass);
		}else
		{
			passDot1.setImageResource(R.drawable.openpass);
			passDot2.setImageResource(R.drawable.openpass);
			passDot3.setImageResource(R.drawable.openpass);
			passDot4.setImageResource(R.drawable.openpass);
			passDot5.setImageResource(R.drawable.openpass);
			passDot6.setImageResource(R.drawable.openpass);
			backHint.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);



		}
	}



	@Override
	public void onBackPressed() {

		super.onBackPressed();
		this.finish();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();


	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);


	}


}
