/*
 * Confirms a numeric passcode by having the user type it again and comparing it with the one
 * passed in the launching intent's "new_password" extra. Each keypad press goes through
 * appendDigit, which grows the input and the filled dots, and then postVerify schedules
 * verifyPassword 80 ms later. A full match stores the passcode in MY_PREFS, restarts MainService,
 * sets the passcode flags and returns to MainActivity. A full-length mismatch vibrates, shakes the
 * dots and clears the input. Keypad button backgrounds come from image paths saved in preferences,
 * with bundled drawables as the fallback.
 */
package co.FP.Lockscreen.Fp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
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

import com.sma.main.main.MainActivity;
import com.sma.main.main.MainService;
import com.sma.main.main.PDAM;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityPasscodeConfirm extends Activity
{
	/**
	 * Digits typed so far. The keypad, back button, long press and reset runnable all change it
	 * together with enteredLength, so the two stay equal.
	 */
	private StringBuilder enteredPassword;
	private SharedPreferences prefs, lockPrefs;
	/**
	 * MY_PREFS holds the button image list and, after a successful confirmation, the password. The
	 * passcode file holds the service flags and the recent_unlock and recent_resume times.
	 */
	public static String PREFS_FILE_NAME = "MY_PREFS";
	public static String PASSCODE_PREFS_FILE_NAME = "passcode.photokeypad.preferences";
	TextView headerText;
	String buttonImagesConfig;
	ImageView dot1, dot2, dot3, dot4, dot5, dot6;
	TextView backLabel;
	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;
	boolean adminActive = false;
	int privateMode = MODE_PRIVATE;
	/**
	 * The passcode being confirmed. Its length caps how many digits can be typed and sets how many
	 * dots are shown.
	 */
	String expectedPassword;
	private RelativeLayout oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;
	private TextView backButton;
	private TextView cancelButton;
	private int enteredLength;
	/**
	 * Both timeouts are in seconds and are compared with the seconds-since-half-day timestamp
	 * built in checkAutoLock.
	 */
	private int unlockTimeoutSeconds = 60;
	private int resumeTimeoutSeconds = 30;
	private int[] highlightColors = {Color.BLUE, Color.RED, Color.GREEN, Color.CYAN };

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcode_confirm);
		headerText = (TextView) findViewById(R.id.datetime);
		// With fingerprint support, the header and action bar title change to the backup-password
		// confirmation text; otherwise the layout's default header text stays.
		if(FingerprintSupport.isAvailable(this))
		{
			headerText.setText(R.string.confirm_backup_password);
			getActionBar().setTitle(R.string.confirm_backup_password);
		}
		// Later code calls length() on this value, so the launching intent is expected to supply
		// the extra.
		expectedPassword = getIntent().getStringExtra("new_password");
		Log.d("new_password", "received");
		enteredPassword = new StringBuilder();
		oneButton = (RelativeLayout) findViewById(R.id.one_btn);
		// Each digit button first appends its digit and then only posts a verification 80 ms
		// later, so the match check never runs inside the click itself.
		oneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				appendDigit("1");
				postVerify();
			}
		});
		twoButton = (RelativeLayout) findViewById(R.id.two_btn);
		twoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				appendDigit("2");
				postVerify();
			}
		});
		threeButton = (RelativeLayout) findViewById(R.id.three_btn);
		threeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendDigit("3");
				postVerify();
			}
		});
		fourButton = (RelativeLayout) findViewById(R.id.four_btn);
		fourButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				appendDigit("4");
				postVerify();
			}
		});
		fiveButton = (RelativeLayout) findViewById(R.id.five_btn);
		fiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendDigit("5");
				postVerify();
			}
		});
		sixButton = (RelativeLayout) findViewById(R.id.six_btn);
		sixButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				appendDigit("6");
				postVerify();
			}
		});
		sevenButton = (RelativeLayout) findViewById(R.id.seven_btn);
		sevenButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				appendDigit("7");
				postVerify();
			}
		});
		eightButton = (RelativeLayout) findViewById(R.id.eight_btn);
		eightButton.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				appendDigit("8");
				postVerify();
			}
		});
		nineButton = (RelativeLayout) findViewById(R.id.nine_btn);
		nineButton.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				appendDigit("9");
				postVerify();
			}
		});
		zeroButton = (RelativeLayout) findViewById(R.id.zero_btn);
		zeroButton.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				appendDigit("0");
				postVerify();
			}
		});
		backButton = (TextView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// A back press with no input does nothing. Otherwise the count, the last character
				// and the dots are all reduced by one together.
				if(enteredPassword.length() > 0)
				{
					enteredLength = enteredLength - 1;
					enteredPassword.deleteCharAt(enteredPassword.length() - 1);
					updateDots(enteredLength);
				}
			}
		});
		cancelButton = (TextView) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Long press clears all input. Returning false leaves the event unconsumed, so the plain
		// back click may also run, which on empty input does nothing.
		backButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v) 
			{
				enteredLength = 0;
				enteredPassword = new StringBuilder();
				updateDots(enteredLength);
				return false;
			}
		});
		prefs = getSharedPreferences(PREFS_FILE_NAME, privateMode);
		// list_image_btns is a colon-separated list of paths in button order 1 to 9 and then 0.
		// Fewer than ten parts leaves every button field at "None".
		buttonImagesConfig = prefs.getString("list_image_btns", "");
		String[] buttonImages = buttonImagesConfig.split(":");
		if(buttonImages.length > 9)
		{
			btn1Image = buttonImages[0];
			btn2Image = buttonImages[1];
			btn3Image = buttonImages[2];
			btn4Image = buttonImages[3];
			btn5Image = buttonImages[4];
			btn6Image = buttonImages[5];
			btn7Image = buttonImages[6];
			btn8Image = buttonImages[7];
			btn9Image = buttonImages[8];
			btn0Image = buttonImages[9];
		}
		// Every button takes its bundled drawable when its entry is "None" or the path does not
		// exist on disk. Otherwise the file is decoded from that path and set as the background.
		if(btn1Image.equals("None") || btn1Image == null)
		{
			oneButton.setBackgroundResource(R.drawable.btn1_bg);
		}
		else
		{
			File f1 = new File(btn1Image);
			if(f1.exists())
			{
				Drawable b1Drawable = Drawable.createFromPath(btn1Image);
				oneButton.setBackgroundDrawable(b1Drawable);
			}
			else
			{
				oneButton.setBackgroundResource(R.drawable.btn1_bg);
			}
		}
		if(btn2Image.equals("None")|| btn2Image == null)
		{
			twoButton.setBackgroundResource(R.drawable.btn2_bg);
		}
		else
		{
			File f2 = new File(btn2Image);
			if(f2.exists())
			{
				Drawable b2Drawable = Drawable.createFromPath(btn2Image);
				twoButton.setBackgroundDrawable(b2Drawable);
			}
			else
			{
				twoButton.setBackgroundResource(R.drawable.btn2_bg);
			}
		}
		if(btn3Image.equals("None") || btn3Image == null)
		{
			threeButton.setBackgroundResource(R.drawable.btn3_bg);
		}
		else
		{
			File f3 = new File(btn3Image);
			if(f3.exists())
			{
				Drawable b3Drawable = Drawable.createFromPath(btn3Image);
				threeButton.setBackgroundDrawable(b3Drawable);
			}
			else
			{
				threeButton.setBackgroundResource(R.drawable.btn3_bg);
			}
		}
		if(btn4Image.equals("None") || btn4Image == null)
		{
			fourButton.setBackgroundResource(R.drawable.btn4_bg);
		}
		else
		{
			File f4 = new File(btn4Image);		
			if(f4.exists())
			{
				Drawable b4Drawable = Drawable.createFromPath(btn4Image);
				fourButton.setBackgroundDrawable(b4Drawable);
			}
			else
			{
				fourButton.setBackgroundResource(R.drawable.btn4_bg);
			}
		}
		if(btn5Image.equals("None")|| btn5Image == null)
		{
			fiveButton.setBackgroundResource(R.drawable.btn5_bg);
		}
		else
		{
			File f5 = new File(btn5Image);
			if(f5.exists())
			{
				Drawable b5Drawable = Drawable.createFromPath(btn5Image);
				fiveButton.setBackgroundDrawable(b5Drawable);
			}
			else
			{fiveButton.setBackgroundResource(R.drawable.btn5_bg);}
		}
		if(btn6Image.equals("None") || btn6Image == null)
		{
			sixButton.setBackgroundResource(R.drawable.btn6_bg);
		}
		else
		{
			File f6 = new File(btn6Image);	
			if(f6.exists())
			{
				Drawable b6Drawable = Drawable.createFromPath(btn6Image);	
				sixButton.setBackgroundDrawable(b6Drawable);
			}
			else
			{
				sixButton.setBackgroundResource(R.drawable.btn6_bg);
			}
		}
		if(btn7Image.equals("None") || btn7Image == null)
		{
			// These log tags record which branch picked button seven's background: 4 is the
			// default, 1 is a custom path, 2 means the file was found and 3 means it was missing.
			Log.d("img_btn7", "4");
			sevenButton.setBackgroundResource(R.drawable.btn7_bg);
		}
		else
		{
			Log.d("img_btn7", "1");
			File f7 = new File(btn7Image);
			if(f7.exists())
			{
				Log.d("img_btn7", "2");
				Drawable b7Drawable = Drawable.createFromPath(btn7Image);	
				sevenButton.setBackgroundDrawable(b7Drawable);
			}
			else
			{
				Log.d("img_btn7", "3");
				sevenButton.setBackgroundResource(R.drawable.btn7_bg);		
			}
		}
		if(btn8Image.equals("None") || btn8Image == null)
		{
			eightButton.setBackgroundResource(R.drawable.btn8_bg);
		}
		else
		{
			File f8 = new File(btn8Image);	
			if(f8.exists())
			{
				Drawable b8Drawable = Drawable.createFromPath(btn8Image);	
				eightButton.setBackgroundDrawable(b8Drawable);
			}	
			else
			{
				eightButton.setBackgroundResource(R.drawable.btn8_bg);
			}
		}
		if(btn9Image.equals("None") || btn9Image == null)
		{
			nineButton.setBackgroundResource(R.drawable.btn9_bg);
		}
		else
		{
			File f9 = new File(btn9Image);	
			if(f9.exists())
			{
				Drawable b9Drawable = Drawable.createFromPath(btn9Image);	
				nineButton.setBackgroundDrawable(b9Drawable);
			}
			else
			{
				nineButton.setBackgroundResource(R.drawable.btn9_bg);
			}		
		}
		if(btn0Image.equals("None") || btn0Image == null)
		{
			zeroButton.setBackgroundResource(R.drawable.btn0_bg);
		}
		else
		{
			File f0 = new File(btn0Image);	
			if(f0.exists())
			{
				Drawable b0Drawable = Drawable.createFromPath(btn0Image);	
				zeroButton.setBackgroundDrawable(b0Drawable);
			}
			else
			{
				zeroButton.setBackgroundResource(R.drawable.btn0_bg);
			}		
		}
		dot1 = (ImageView) findViewById(R.id.imgpass1);
		dot2 = (ImageView) findViewById(R.id.imgpass2);
		dot3 = (ImageView) findViewById(R.id.imgpass3);
		dot4 = (ImageView) findViewById(R.id.imgpass4);
		dot5 = (ImageView) findViewById(R.id.imgpass5);
		dot6 = (ImageView) findViewById(R.id.imgpass6);
		backLabel = (TextView) findViewById(R.id.back_btn);
		// Dots are listed in order, so the first expectedPassword.length() of them are made
		// visible. For a 4-digit passcode dot1 to dot4 appear, and dot5 and dot6 keep their layout
		// visibility.
		List<ImageView> dotList = new ArrayList<ImageView>();
		dotList.add(dot1);
		dotList.add(dot2);
		dotList.add(dot3);
		dotList.add(dot4);
		dotList.add(dot5);
		dotList.add(dot6);
		for(int i = 0; i < expectedPassword.length(); i++)
		{
			dotList.get(i).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * These per-button image paths are declared after onCreate but are initialised when the object
	 * is built, so they already hold "None" before onCreate reads the preferences.
	 */
	String btn1Image = "None";
	String btn2Image = "None";
	String btn3Image = "None";
	String btn4Image = "None";
	String btn5Image = "None";
	String btn6Image = "None";
	String btn7Image = "None";
	String btn8Image = "None";
	String btn9Image = "None";
	String btn0Image = "None";
	String reservedSlot1 = "None";
	String reservedSlot2 = "None";
	String reservedSlot3 = "None";
	String reservedSlot4 = "None";
	String reservedSlot5 = "None";
	String reservedSlot6 = "None";
	String reservedSlot7 = "None";
	String reservedSlot8 = "None";
	String reservedSlot9 = "None";
	String reservedSlot10 = "None";
	/**
	 * Returning false here and in onCreateOptionsMenu keeps the options menu from being shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return false;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}
	/**
	 * Wraps checkAutoLock so it can be posted to a Handler.
	 */
	Runnable lockRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			checkAutoLock();
		}
	};
	// Locks the device when neither a recent unlock nor a recent resume is within its timeout
	void checkAutoLock()
	{
		// Both times default to 0 when they have never been stored.
		lockPrefs = getSharedPreferences(PASSCODE_PREFS_FILE_NAME, privateMode);
		int recentUnlock = lockPrefs.getInt("recent_unlock", 0);
		int recentResume = lockPrefs.getInt("recent_resume", 0);
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR);
		int minute = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
		// Calendar.HOUR runs from 0 to 11, so this counts seconds from the start of the current
		// 12-hour half. For example, 3:15:20 gives 3*3600 + 15*60 + 20 = 11720.
		int timestamp = hour * 60 * 60 + minute * 60 + seconds;
		// The unlock window gets two extra seconds. With unlock at 11650, resume at 11600 and now
		// at 11720, 70 >= 62 and 120 >= 30, so the lock path runs.
		if(timestamp - recentUnlock >= unlockTimeoutSeconds + 2 && timestamp - recentResume >= resumeTimeoutSeconds)
		{
			devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
			adminComponent = new ComponentName(this, PDAM.class);
			// lockNow is called only when the PDAM component is an active device admin.
			adminActive = devicePolicyManager.isAdminActive(adminComponent);
			if(adminActive)
			{
				devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
				devicePolicyManager.lockNow();
			}
		}
	}

	/**
	 * Clears the builder, the dots and the count together, so the next attempt starts from zero.
	 */
	private Runnable resetInputRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			enteredPassword.setLength(0);
			updateDots(0);
			enteredLength = 0;
		}
	};
	private Runnable verifyRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			verifyPassword();
		}
	};
	public void postVerify()
	{
		// A new Handler is bound to the looper of the calling thread, which here is the main
		// thread of the click handlers. Every press posts its own delayed check.
		new Handler().postDelayed(verifyRunnable, 80);  
	}
	public void verifyPassword()
	{
		Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// A match compares the whole string. commit() writes the password synchronously before the
		// service is restarted.
		if(enteredPassword.toString().equals(expectedPassword))
		{
			prefs = getSharedPreferences(PREFS_FILE_NAME, privateMode);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("password", expectedPassword);
			editor.commit();
			enableService();
			Toast.makeText(this, getString(R.string.success), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP removes any activities above an existing MainActivity, and this screen
			// then finishes itself.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		else if(enteredPassword.length() == expectedPassword.length())
		{
			vb.vibrate(200);
			Handler hndlr = new Handler();
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			findViewById(R.id.lout_dot).startAnimation(shake);
			hndlr.postDelayed(resetInputRunnable, 220);
			Toast.makeText(this, getString(R.string.error_password),Toast.LENGTH_SHORT).show();
		}
	}
	private void enableService() 
	{
		// Stopping and then starting MainService restarts it. The flags go to the passcode
		// preferences file, not to MY_PREFS where the password was saved.
		stopService(new Intent(this, MainService.class));
		startService(new Intent(this, MainService.class));
        prefs = getSharedPreferences(PASSCODE_PREFS_FILE_NAME, privateMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("service_enabled", true);
        editor.putBoolean("enable_passcode", true);
        editor.commit();
    }
	public void appendDigit(String digit)
	{
		// The count is raised first and rolled back if it passes the expected length, so presses
		// after the input is full are ignored. For a length of 4, a fifth press gives 5 > 4, the
		// count returns to 4 and nothing is appended.
		enteredLength = enteredLength + 1;
		if(enteredLength <= expectedPassword.length())
		{
			updateDots(enteredLength);
			enteredPassword.append(digit);
		}
		else
		{
			enteredLength = enteredLength - 1;
		}
	}
	/**
	 * Counts 1 to 4 fill that many dots, show the back label and hide cancel. Counts 5 and 6 fill
	 * dots without changing either control's visibility. Any other count, including 0, empties all
	 * six dots, hides the back label and shows cancel. backLabel and backButton both refer to
	 * R.id.back_btn.
	 */
	public void updateDots(Integer count)
	{
		if(count == 1)
		{
			dot1.setImageResource(R.drawable.feelpass);
			dot2.setImageResource(R.drawable.openpass);
			dot3.setImageResource(R.drawable.openpass);
			dot4.setImageResource(R.drawable.openpass);
			dot5.setImageResource(R.drawable.openpass);
			dot6.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		}
		else if(count == 2)
		{
			dot1.setImageResource(R.drawable.feelpass);
			dot2.setImageResource(R.drawable.feelpass);
			dot3.setImageResource(R.drawable.openpass);
			dot4.setImageResource(R.drawable.openpass);
			dot5.setImageResource(R.drawable.openpass);
			dot6.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		}
		else if(count == 3)
		{
			dot1.setImageResource(R.drawable.feelpass);
			dot2.setImageResource(R.drawable.feelpass);
			dot3.setImageResource(R.drawable.feelpass);
			dot4.setImageResource(R.drawable.openpass);
			dot5.setImageResource(R.drawable.openpass);
			dot6.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		}
		else if(count == 4)
		{
			dot1.setImageResource(R.drawable.feelpass);
			dot2.setImageResource(R.drawable.feelpass);
			dot3.setImageResource(R.drawable.feelpass);
			dot4.setImageResource(R.drawable.feelpass);
			dot5.setImageResource(R.drawable.openpass);
			dot6.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		}
		else if(count == 5)
		{
			dot1.setImageResource(R.drawable.feelpass);
			dot2.setImageResource(R.drawable.feelpass);
			dot3.setImageResource(R.drawable.feelpass);
			dot4.setImageResource(R.drawable.feelpass);
			dot5.setImageResource(R.drawable.feelpass);
			dot6.setImageResource(R.drawable.openpass);
		}
		else if(count == 6)
		{
			dot1.setImageResource(R.drawable.feelpass);
			dot2.setImageResource(R.drawable.feelpass);
			dot3.setImageResource(R.drawable.feelpass);
			dot4.setImageResource(R.drawable.feelpass);
			dot5.setImageResource(R.drawable.feelpass);
			dot6.setImageResource(R.drawable.feelpass);
		}
		else
		{
			dot1.setImageResource(R.drawable.openpass);
			dot2.setImageResource(R.drawable.openpass);
			dot3.setImageResource(R.drawable.openpass);
			dot4.setImageResource(R.drawable.openpass);
			dot5.setImageResource(R.drawable.openpass);
			dot6.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onBackPressed()
	{
		// finish() is called after the default back handling ends the activity.
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	@Override
	protected void onResume() 
	{

		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onUserLeaveHint() 
	{
		super.onUserLeaveHint();
	}
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
	}
}
