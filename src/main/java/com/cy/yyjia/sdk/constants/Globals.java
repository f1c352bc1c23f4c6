/*
 * Mutable process-wide game, version and channel values; URL_CHANNEL is built once at class load,
 * giving "&channelUid=0".
 */
package com.cy.yyjia.sdk.constants;

public class Globals {

	public static int GAME_ID = 0;
	public static int GAME_VERSION = 0;
	public static int SDK_VERSION = 0;

	public static String CHANNEL_ID = "0";
	public static String FROM_TYPE_ID = "";

	public static String CHANNEL_UID = "channelUid";

	public static String URL_CHANNEL = "&" + CHANNEL_UID + "=" + CHANNEL_ID;

}
