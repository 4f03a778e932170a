/*
 * Wraps the POI list of one category answer: categorypois starts empty, its getter returns the
 * live list so additions change this object, and the setter stores any list, null included.
 */
package com.prinoria.tctrips.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the commerce POI API: the POIs of one category.
 */
public class CategoriesPoisDto implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -1348962250587315407L;
    private List<CategoryPoiDto> categorypois = new ArrayList<CategoryPoiDto>();

    public List<CategoryPoiDto> getCategorypois() {
        return categorypois;
    }

    public void setCategorypois(List<CategoryPoiDto> categorypois) {
        this.categorypois = categorypois;
    }
}
