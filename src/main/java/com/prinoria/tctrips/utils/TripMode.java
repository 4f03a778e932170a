/*
 * Four fixed party kinds, declared as single, couple, friends, family.
 */
package com.prinoria.tctrips.utils;

/**
 * The kind of party a trip is taken by. Its name travels as the "trip-type" extra.
 */
public enum TripMode {
	SINGLE, COUPLE, FRIENDS, FAMILY
}
