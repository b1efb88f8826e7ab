/*
 * Wraps the login JSON without copying it: getters read its keys, setPassword changes it in place,
 * and toString gives the changed text back for saving.
 */
package com.belnevio.gamesdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, as the login page gives it: username, password and token.
 */
public class UserBean {
	private final JSONObject json;

	public UserBean(JSONObject json) {
		this.json = json;
	}

	public String getUsername() {
		// optString returns an empty string when the key is missing, so an empty bean gives ""
		// rather than null.
		return json.optString("username");
	}

	public String getPassword() {
		return json.optString("password");
	}

	public void setPassword(String password) {
		try {
			json.put("password", password);
		} catch (JSONException e) {
			// Turns the checked JSONException into an unchecked one, so callers need no try.
			throw new IllegalArgumentException(e);
		}
	}

	public String getToken() {
		return json.optString("token");
	}

	/** The user's JSON, as setUserInfo saves it. */
	@Override
	public String toString() {
		return json.toString();
	}
}
