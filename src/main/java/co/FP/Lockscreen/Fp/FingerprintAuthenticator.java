/*
 * Passes FingerprintManager's results to a FingerprintCallback given at construction: startAuth
 * begins a scan with this object as listener, a finger that is read but rejected calls onFailed,
 * and a match calls onAuthenticated.
 */
package co.FP.Lockscreen.Fp;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    private FingerprintCallback callback;

    public FingerprintAuthenticator(FingerprintCallback callback) {
        this.callback = callback;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // A new CancellationSignal is made on each call, with flags 0 and a null handler.
        manager.authenticate(cryptoObject, new CancellationSignal(), 0, this, null);
    }

    @Override
    public void onAuthenticationFailed() {
        callback.onFailed();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onAuthenticated();
    }
}
