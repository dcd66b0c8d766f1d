/*
 * Another BaseSettings screen with no behaviour of its own; onCreate only delegates upward.
 */
package com.galvitra.tlinkec;

import android.os.Bundle;

import com.galvitra.tlinkec.shared.BaseSettings;

public class SettingsActivityPhone extends BaseSettings{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

}
