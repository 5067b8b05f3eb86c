/*
 * A Robolectric shadow, bound by class name because the class is not in the public SDK, whose one
 * method answers false for every context and intent.
 */
package hu.fenravo.vorsten;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's package manager can't tell whether an intent is an SDK sandbox activity, which
 * LocalActivityManager asks at SDK 35: none of the app's are.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
