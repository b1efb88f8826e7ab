/*
 * Result callback, where status is a DragonGameSDKStatusCode value and data is the payload.
 */
package com.belnevio.gamesdk;

public interface DragonCallbackListener<T> {
	void callback(int status, T data);
}
