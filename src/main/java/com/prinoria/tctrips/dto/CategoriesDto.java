/*
 * Wraps the category list of one answer: cities starts empty, getCities hands out that live list,
 * and setCities stores whatever list it gets, null included.
 */
package com.prinoria.tctrips.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the categories API: the categories of one city.
 */
public class CategoriesDto implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 7771392510243861029L;
    private List<CategoryDto> cities = new ArrayList<CategoryDto>();

    public List<CategoryDto> getCities() {
        return cities;
    }

    public void setCities(List<CategoryDto> cities) {
        this.cities = cities;
    }
}
