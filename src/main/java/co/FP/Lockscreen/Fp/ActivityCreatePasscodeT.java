/*
 * Collects a new passcode on a ten-key pad. Each key's listener calls addDigit, which appends to
 * enteredPassword until it holds passcodeSize digits, then starts ActivityPasscodeConfirm with the
 * digits in the "new_password" extra and finishes. updateDots runs after every change and uses
 * backButton and cancelButton, which onCreate assigns after wiring the keys. Key images come from
 * the "list_image_btns" preference, with built-in backgrounds as the fallback.
 */
package co.FP.Lockscreen.Fp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

// Takes a new 4-digit passcode and hands it to ActivityPasscodeConfirm
public class ActivityCreatePasscodeT extends Activity
{
	/**
	 * Names the preferences file read here for custom key images; the tests read the saved
	 * passcode from a file of the same name.
	 */
	public static String PREFS_NAME = "MY_PREFS";
	// The length PreviewActivity's keypad takes
	private int passcodeSize = 4;
	/**
	 * Index i here, in buttonBackgrounds and in the stored image paths all refer to the same key,
	 * ordered 1 to 9 then 0.
	 */
	private int[] buttonIds = {R.id.one_btn, R.id.two_btn, R.id.three_btn, R.id.four_btn, R.id.five_btn, R.id.six_btn, R.id.seven_btn, R.id.eight_btn, R.id.nine_btn, R.id.zero_btn};
	private int[] buttonBackgrounds = {R.drawable.btn1_bg, R.drawable.btn2_bg, R.drawable.btn3_bg, R.drawable.btn4_bg, R.drawable.btn5_bg, R.drawable.btn6_bg, R.drawable.btn7_bg, R.drawable.btn8_bg, R.drawable.btn9_bg, R.drawable.btn0_bg};
	/**
	 * Six dot views exist, but onCreate shows only the first passcodeSize of them.
	 */
	private int[] dotIds = {R.id.imgpass1, R.id.imgpass2, R.id.imgpass3, R.id.imgpass4, R.id.imgpass5, R.id.imgpass6};
	/**
	 * Holds between 0 and passcodeSize digits; every change is followed by updateDots.
	 */
	private StringBuilder enteredPassword = new StringBuilder();
	private TextView backButton;
	private TextView cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcode_confirm);
		((TextView) findViewById(R.id.datetime)).setText(R.string.enter_new_password);
		// Custom button images, stored as a colon separated list of paths, buttons 1 to 9 then 0
		String[] buttonImagePaths = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("list_image_btns", "").split(":");
		for (int i = 0; i < buttonIds.length; i++)
		{
			// Maps index to digit: i = 0 gives "1", i = 8 gives "9" and i = 9 gives 10 % 10, which
			// is "0".
			final String digit = String.valueOf((i + 1) % 10);
			View button = findViewById(buttonIds[i]);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					addDigit(digit);
				}
			});
			// A custom image is used only when the list has at least ten entries, this entry is
			// not "None" and its file exists; otherwise the key keeps its built-in background.
			if (buttonImagePaths.length > 9 && !buttonImagePaths[i].equals("None") && new File(buttonImagePaths[i]).exists())
			{
				button.setBackgroundDrawable(Drawable.createFromPath(buttonImagePaths[i]));
			}
			else
			{
				button.setBackgroundResource(buttonBackgrounds[i]);
			}
		}
		for (int i = 0; i < passcodeSize; i++)
		{
			findViewById(dotIds[i]).setVisibility(View.VISIBLE);
		}
		backButton = (TextView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Guards the empty entry, where deleteCharAt(-1) would throw.
				if (enteredPassword.length() > 0)
				{
					enteredPassword.deleteCharAt(enteredPassword.length() - 1);
					updateDots();
				}
			}
		});
		backButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				enteredPassword.setLength(0);
				updateDots();
				return false;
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
	}

	public void addDigit(String digit)
	{
		if (enteredPassword.length() < passcodeSize)
		{
			enteredPassword.append(digit);
			updateDots();
		}
		// Checked after the append, so the fourth digit opens the confirm screen at once;
		// finishing means back on that screen does not return to this full entry.
		if (enteredPassword.length() == passcodeSize)
		{
			Intent intent = new Intent(this, ActivityPasscodeConfirm.class);
			intent.putExtra("new_password", enteredPassword.toString());
			startActivity(intent);
			finish();
		}
	}

	// Fills one dot per digit entered; back shows once there is a digit to delete, cancel before
	public void updateDots()
	{
		for (int i = 0; i < dotIds.length; i++)
		{
			((ImageView) findViewById(dotIds[i])).setImageResource(i < enteredPassword.length() ? R.drawable.feelpass : R.drawable.openpass);
		}
		backButton.setVisibility(enteredPassword.length() > 0 ? View.VISIBLE : View.GONE);
		cancelButton.setVisibility(enteredPassword.length() > 0 ? View.GONE : View.VISIBLE);
	}
}
