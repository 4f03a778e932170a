/*
 * Wraps one answer's trip list: trips starts empty, getTrips returns the live list rather than a
 * copy, and setTrips stores any list, null included.
 */
package com.prinoria.tctrips.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the trips API: the trips of one city, language and type.
 */
public class TripsDto implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 4402917346870131561L;
    private List<TripDto> trips = new ArrayList<TripDto>();

    public List<TripDto> getTrips() {
        return trips;
    }

    public void setTrips(List<TripDto> trips) {
        this.trips = trips;
    }
}
