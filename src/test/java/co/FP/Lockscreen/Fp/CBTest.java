/*
 * Checks that a CB built from attributes setting buttonColor to red and shadowColor to green
 * reports each colour from its own attribute, so swapping the two would fail the test.
 */
package co.FP.Lockscreen.Fp;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CBTest {
    @Test
    public void takesButtonColourFromTheFirstAttributeAndShadowFromTheSecond() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonColor, "#FF0000")
                .addAttribute(R.attr.shadowColor, "#00FF00")
                .build();
        CB button = new CB(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(Color.RED, button.getButtonColor());
        assertEquals(Color.GREEN, button.getShadowColor());
    }
}
