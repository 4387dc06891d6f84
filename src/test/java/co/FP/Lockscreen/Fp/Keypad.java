/*
 * Presses keys by digit value and idles the main looper after each press.
 */
package co.FP.Lockscreen.Fp;

import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

// Types digits on a keypad screen, letting each one's 80 ms check run
final class Keypad {
    /**
     * Ordered by digit value, 0 first, so DIGITS[d] is the key for digit d.
     */
    private static final int[] DIGITS = {R.id.zero_btn, R.id.one_btn, R.id.two_btn, R.id.three_btn, R.id.four_btn,
            R.id.five_btn, R.id.six_btn, R.id.seven_btn, R.id.eight_btn, R.id.nine_btn};

    static View key(View root, int digit) {
        return root.findViewById(DIGITS[digit]);
    }

    static void type(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns a character into its index: '7' gives 7.
            key(root, digit - '0').performClick();
            // 100 ms runs the main looper past each key's 80 ms delay before the next press.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
