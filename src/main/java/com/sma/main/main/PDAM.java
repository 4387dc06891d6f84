package com.sma.main.main;

import android.app.admin.DeviceAdminReceiver;

// Device admin with the force-lock policy, for DevicePolicyManager.lockNow()
public class PDAM extends DeviceAdminReceiver {
}
