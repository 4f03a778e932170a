package com.prinoria.tctrips.utils;

/**
 * Values shared between the activities.
 */
public class Constants {

	/**
	 * Intent extra key of the current trip group id (a long).
	 */
	public static final String CURRENT_GROUP_ID = "current-group-id";

	/**
	 * Set to 1 once a purchase of the trip has been confirmed.
	 */
	public static int isBuy = 0;
}
