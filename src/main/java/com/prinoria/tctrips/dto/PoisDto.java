/*
 * Wraps one answer's POI list: pois starts empty, getPois returns that live list, and setPois
 * stores the given list, null included.
 */
package com.prinoria.tctrips.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the POI API: the POIs of one trip group.
 */
public class PoisDto implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 6153958812035624118L;
    private List<PoiDto> pois = new ArrayList<PoiDto>();

    public List<PoiDto> getPois() {
        return pois;
    }

    public void setPois(List<PoiDto> pois) {
        this.pois = pois;
    }
}
