/*
 * Gathers several prefixed groups of fields into a single serializable bean: a tpoi_ group, a
 * tpoic_ group whose text and see_elements fields come in base, family, friends, couple and single
 * forms, an acab_ group, and a list of CategoryPhotoDto entries. Every scalar is a String with a
 * plain accessor pair that does no checking, so values keep whatever form they arrive in and stay
 * null until set. Only the foto list starts non-null, as an empty ArrayList, and its accessors
 * hand the same list instance in and out. Any agreement between the id fields of the groups is
 * left to the code that fills the bean.
 */
package com.prinoria.tctrips.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryPoiDto implements Serializable {
	/**
	 * Changing it makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8977880389027050711L;
	/**
	 * The tpoi_ fields form the first group; tpoi_id also appears by name in tpoic_tpoi_id and
	 * acab_tpoi_id below, but nothing here keeps those values in step.
	 */
	private String tpoi_id;
    /**
     * The lat, lng and zoom values are plain strings; nothing parses them, so a caller reading
     * them as numbers must handle null, empty or malformed text itself.
     */
    private String tpoi_orient_map_lat;
    private String tpoi_orient_map_lng;
    private String tpoi_orient_map_zoom;
    private String tpoi_date_create;
    /**
     * Flags are kept as strings rather than booleans, so each caller decides how to read the
     * stored value; null means the setter was never called or was given null.
     */
    private String tpoi_active;
    private String tpoi_deleted;
    private String tpoi_ac_cat;
    private String tpoi_group_code;
    private String tpoi_city_id;
    /**
     * The tpoic_ fields form the second group, with their own id, a tpoic_tpoi_id and a lang_id.
     */
    private String tpoic_id;
    private String tpoic_tpoi_id;
    private String tpoic_lang_id;
    private String tpoic_orient_name;
    private String tpoic_text;
    /**
     * text_idea and see_elements have base fields here and family, friends, couple and single
     * fields below, as does text; each is a separate field, so setting one never fills another.
     */
    private String tpoic_text_idea;
    private String tpoic_see_elements;
    private String tpoic_text_idea_family;
    private String tpoic_text_idea_friends;
    private String tpoic_text_idea_couple;
    private String tpoic_text_idea_single;
    private String tpoic_text_family;
    private String tpoic_text_friends;
    private String tpoic_text_couple;
    private String tpoic_text_single;
    private String tpoic_see_elements_family;
    private String tpoic_see_elements_friends;
    private String tpoic_see_elements_couple;
    private String tpoic_see_elements_single;
    
    /**
     * tpoic_name is independent of tpoic_orient_name; neither setter touches the other field.
     */
    private String tpoic_name;
    /**
     * The acab_ fields form the third group, holding their own id, an abc_id, a tpoi_id and a
     * lang_id, all as strings.
     */
    private String acab_id;
    private String acab_abc_id;
    private String acab_tpoi_id;
    private String acab_lang_id;

    /**
     * Starts as an empty ArrayList so getFoto returns a usable list on a fresh instance; only
     * setFoto(null) can make it null. Serializing the bean serializes this list and each
     * CategoryPhotoDto in it.
     */
    private List<CategoryPhotoDto> foto = new ArrayList<CategoryPhotoDto>();


    /**
     * Accessor names copy the underscored field names, so JavaBeans introspection derives property
     * names such as tpoi_id from them; renaming either side changes the property name seen by
     * bean-based tools.
     */
    public String getTpoi_id() {
        return tpoi_id;
    }

    public void setTpoi_id(String tpoi_id) {
        this.tpoi_id = tpoi_id;
    }

    public String getTpoi_orient_map_lat() {
        return tpoi_orient_map_lat;
    }

    public void setTpoi_orient_map_lat(String tpoi_orient_map_lat) {
        this.tpoi_orient_map_lat = tpoi_orient_map_lat;
    }

    public String getTpoi_orient_map_lng() {
        return tpoi_orient_map_lng;
    }

    public void setTpoi_orient_map_lng(String tpoi_orient_map_lng) {
        this.tpoi_orient_map_lng = tpoi_orient_map_lng;
    }

    public String getTpoi_orient_map_zoom() {
        return tpoi_orient_map_zoom;
    }

    public void setTpoi_orient_map_zoom(String tpoi_orient_map_zoom) {
        this.tpoi_orient_map_zoom = tpoi_orient_map_zoom;
    }

    public String getTpoi_date_create() {
        return tpoi_date_create;
    }

    public void setTpoi_date_create(String tpoi_date_create) {
        this.tpoi_date_create = tpoi_date_create;
    }

    public String getTpoi_active() {
        return tpoi_active;
    }

    public void setTpoi_active(String tpoi_active) {
        this.tpoi_active = tpoi_active;
    }

    public String getTpoi_deleted() {
        return tpoi_deleted;
    }

    public void setTpoi_deleted(String tpoi_deleted) {
        this.tpoi_deleted = tpoi_deleted;
    }

    public String getTpoi_ac_cat() {
        return tpoi_ac_cat;
    }

    public void setTpoi_ac_cat(String tpoi_ac_cat) {
        this.tpoi_ac_cat = tpoi_ac_cat;
    }

    public String getTpoi_group_code() {
        return tpoi_group_code;
    }

    public void setTpoi_group_code(String tpoi_group_code) {
        this.tpoi_group_code = tpoi_group_code;
    }

    public String getTpoi_city_id() {
        return tpoi_city_id;
    }

    public void setTpoi_city_id(String tpoi_city_id) {
        this.tpoi_city_id = tpoi_city_id;
    }

    public String getTpoic_id() {
        return tpoic_id;
    }

    public void setTpoic_id(String tpoic_id) {
        this.tpoic_id = tpoic_id;
    }

    public String getTpoic_tpoi_id() {
        return tpoic_tpoi_id;
    }

    public void setTpoic_tpoi_id(String tpoic_tpoi_id) {
        this.tpoic_tpoi_id = tpoic_tpoi_id;
    }

    public String getTpoic_lang_id() {
        return tpoic_lang_id;
    }

    public void setTpoic_lang_id(String tpoic_lang_id) {
        this.tpoic_lang_id = tpoic_lang_id;
    }

    public String getTpoic_orient_name() {
        return tpoic_orient_name;
    }

    public void setTpoic_orient_name(String tpoic_orient_name) {
        this.tpoic_orient_name = tpoic_orient_name;
    }

    public String getTpoic_text() {
        return tpoic_text;
    }

    public void setTpoic_text(String tpoic_text) {
        this.tpoic_text = tpoic_text;
    }

    public String getTpoic_text_idea() {
        return tpoic_text_idea;
    }

    public void setTpoic_text_idea(String tpoic_text_idea) {
        this.tpoic_text_idea = tpoic_text_idea;
    }

    public String getTpoic_see_elements() {
        return tpoic_see_elements;
    }

    public void setTpoic_see_elements(String tpoic_see_elements) {
        this.tpoic_see_elements = tpoic_see_elements;
    }

    public String getTpoic_text_idea_family() {
        return tpoic_text_idea_family;
    }

    public void setTpoic_text_idea_family(String tpoic_text_idea_family) {
        this.tpoic_text_idea_family = tpoic_text_idea_family;
    }

    public String getTpoic_text_idea_friends() {
        return tpoic_text_idea_friends;
    }

    public void setTpoic_text_idea_friends(String tpoic_text_idea_friends) {
        this.tpoic_text_idea_friends = tpoic_text_idea_friends;
    }

    public String getTpoic_text_idea_couple() {
        return tpoic_text_idea_couple;
    }

    public void setTpoic_text_idea_couple(String tpoic_text_idea_couple) {
        this.tpoic_text_idea_couple = tpoic_text_idea_couple;
    }

    public String getTpoic_text_idea_single() {
        return tpoic_text_idea_single;
    }

    public void setTpoic_text_idea_single(String tpoic_text_idea_single) {
        this.tpoic_text_idea_single = tpoic_text_idea_single;
    }

    public String getTpoic_text_family() {
        return tpoic_text_family;
    }

    public void setTpoic_text_family(String tpoic_text_family) {
        this.tpoic_text_family = tpoic_text_family;
    }

    public String getTpoic_text_friends() {
        return tpoic_text_friends;
    }

    public void setTpoic_text_friends(String tpoic_text_friends) {
        this.tpoic_text_friends = tpoic_text_friends;
    }

    public String getTpoic_text_couple() {
        return tpoic_text_couple;
    }

    public void setTpoic_text_couple(String tpoic_text_couple) {
        this.tpoic_text_couple = tpoic_text_couple;
    }

    public String getTpoic_text_single() {
        return tpoic_text_single;
    }

    public void setTpoic_text_single(String tpoic_text_single) {
        this.tpoic_text_single = tpoic_text_single;
    }

    public String getTpoic_see_elements_family() {
        return tpoic_see_elements_family;
    }

    public void setTpoic_see_elements_family(String tpoic_see_elements_family) {
        this.tpoic_see_elements_family = tpoic_see_elements_family;
    }

    public String getTpoic_see_elements_friends() {
        return tpoic_see_elements_friends;
    }

    public void setTpoic_see_elements_friends(String tpoic_see_elements_friends) {
        this.tpoic_see_elements_friends = tpoic_see_elements_friends;
    }

    public String getTpoic_see_elements_couple() {
        return tpoic_see_elements_couple;
    }

    public void setTpoic_see_elements_couple(String tpoic_see_elements_couple) {
        this.tpoic_see_elements_couple = tpoic_see_elements_couple;
    }

    public String getTpoic_see_elements_single() {
        return tpoic_see_elements_single;
    }

    public void setTpoic_see_elements_single(String tpoic_see_elements_single) {
        this.tpoic_see_elements_single = tpoic_see_elements_single;
    }

    public String getTpoic_name() {
        return tpoic_name;
    }

    public void setTpoic_name(String tpoic_name) {
        this.tpoic_name = tpoic_name;
    }

    public String getAcab_id() {
        return acab_id;
    }

    public void setAcab_id(String acab_id) {
        this.acab_id = acab_id;
    }

    public String getAcab_abc_id() {
        return acab_abc_id;
    }

    public void setAcab_abc_id(String acab_abc_id) {
        this.acab_abc_id = acab_abc_id;
    }

    public String getAcab_tpoi_id() {
        return acab_tpoi_id;
    }

    public void setAcab_tpoi_id(String acab_tpoi_id) {
        this.acab_tpoi_id = acab_tpoi_id;
    }

    public String getAcab_lang_id() {
        return acab_lang_id;
    }

    public void setAcab_lang_id(String acab_lang_id) {
        this.acab_lang_id = acab_lang_id;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean.
     */
    public List<CategoryPhotoDto> getFoto() {
        return foto;
    }

    /**
     * Stores the given reference as is: later changes the caller makes to that list show up here,
     * and passing null replaces the default empty list.
     */
    public void setFoto(List<CategoryPhotoDto> foto) {
        this.foto = foto;
    }
}
