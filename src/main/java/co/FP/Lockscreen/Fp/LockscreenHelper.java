package co.FP.Lockscreen.Fp;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Keeps the system keyguard off while a lock overlay shows, so that only the overlay stands
 * between the user and the phone.
 */
public class LockscreenHelper {

    private KeyguardManager.KeyguardLock keyguardLock;

    public void start(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("FP lockscreen");
        keyguardLock.disableKeyguard();
    }

    public void stop() {
        keyguardLock.reenableKeyguard();
    }
}
