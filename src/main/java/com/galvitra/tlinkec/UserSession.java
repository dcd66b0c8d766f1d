package com.galvitra.tlinkec;

/**
 * App-wide session: the logged-in user's context, the service address chosen at login, the
 * screen kind and the PIN flags.
 */
public class UserSession {

	private static UserSession instance;

	public UserContext context;
	public String base_url;
	public boolean isTablet;
	public boolean NeedsConfirmPin;
	public boolean ConfirmingPin;
	public boolean AddingPin;
	public boolean NeedsToAddPin;

	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}
}
