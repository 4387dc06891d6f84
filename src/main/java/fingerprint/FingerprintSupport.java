package fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class FingerprintSupport
{
	// A sensor that can read and at least one enrolled print
	public static boolean isAvailable(Context context)
	{
		return isHardwareSupported(context) && hasEnrolledFingerprints(context);
	}

	public static boolean isHardwareSupported(Context context)
	{
		FingerprintManager manager = getManager(context);
		return manager != null && manager.isHardwareDetected();
	}

	public static boolean hasEnrolledFingerprints(Context context)
	{
		FingerprintManager manager = getManager(context);
		return manager != null && manager.hasEnrolledFingerprints();
	}

	// No FingerprintManager below API 23, nor on a device without the service
	private static FingerprintManager getManager(Context context)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return null;
		return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
	}
}
