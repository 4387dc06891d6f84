package co.FP.Lockscreen.Fp;

/**
 * What FingerprintAuthenticator reports to the lock screen. onFailed() is a finger that was read
 * but not recognised; onAuthenticated() is a recognised finger, and its body unlocks. The sensor's
 * own errors (its lockout after 5 failures among them) report nothing: the lock counts onFailed()
 * itself, shows the keypad after 3 and waits 30 s after 5.
 */
public interface FingerprintCallback {
    void onFailed();

    void onAuthenticated();
}
