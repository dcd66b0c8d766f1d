package com.galvitra.tlinkec;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix: Android's resource lookup skips a leading '@' in a name such as "@drawable/status_1",
 * as the app's adapters write it; Robolectric's does not and finds nothing. Registered for every
 * run in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ResourceNameShadow extends ShadowArscAssetManager14 {

	@Implementation
	protected static int nativeGetResourceIdentifier(long ptr, String name, String defType, String defPackage) {
		return ShadowArscAssetManager14.nativeGetResourceIdentifier(ptr, name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
	}
}
