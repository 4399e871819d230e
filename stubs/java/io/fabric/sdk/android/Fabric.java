// Stand-in for Fabric: with() records that it started and with which kits (isInitialized(), getKit()).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	private static Fabric singleton;
	private final Kit[] kits;

	private Fabric(Kit[] kits) {
		this.kits = kits;
	}

	public static synchronized Fabric with(Context context, Kit... kits) {
		if (singleton == null) singleton = new Fabric(kits);
		return singleton;
	}

	public static boolean isInitialized() {
		return singleton != null;
	}

	public static <T extends Kit> T getKit(Class<T> type) {
		if (singleton != null) for (Kit k : singleton.kits) if (type.isInstance(k)) return type.cast(k);
		return null;
	}
}
