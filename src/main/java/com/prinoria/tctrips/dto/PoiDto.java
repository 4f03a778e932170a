/*
 * Holds one POI of a trip as a plain serializable bean: ids and position, two int flags, creation
 * date, map orientation, texts in general and per-mode forms, and its questions and photos. No
 * method computes anything and no value is checked; each getter returns the stored value and each
 * setter replaces it. The question and photo lists start empty and are handed out live, so adding
 * to them changes this object.
 */
package com.prinoria.tctrips.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One POI of a trip with its questions and photos.
 */
public class PoiDto implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -5521790212845566102L;
    /**
     * Primitive ids read 0 until set, so an unset id cannot be told from a real 0.
     */
    private long tpoic_tpoi_id;
    /**
     * Held apart from tpoic_tpoi_id; nothing here links the two or checks that the parent exists.
     */
    private long tpoi_parent_tpoi_id;
    /**
     * Stored as given; this class neither sorts by position nor checks for gaps or duplicates.
     */
    private int tpoi_pos;
    /**
     * This and tpoi_invalid are plain ints with no range check; any value supplied is kept.
     */
    private int tpoi_active;
    private int tpoi_invalid;
    /**
     * Kept as text; no date parsing or format check happens here.
     */
    private String tpoi_date_create;
    /**
     * Coordinates are text, as the poi table stores them.
     */
    private String tpoi_orient_map_lat;
    /**
     * Text like the latitude, so both must be parsed before use as numbers; a malformed string
     * fails only at that point.
     */
    private String tpoi_orient_map_lng;
    /**
     * The only numeric map value, stored as given.
     */
    private int tpoi_orient_map_zoom;
    /**
     * Name and orientation name are independent strings; either stays null when never set.
     */
    private String tpoic_name;
    private String tpoic_orient_name;
    /**
     * General, child and route texts stand apart from the per-mode fields below; nothing here
     * falls back from one to another when a value is null.
     */
    private String tpoic_text;
    private String tpoic_child_text;
    private String tpoic_route_from_poi_prev;
    /**
     * The per-mode text, idea and see-elements fields each come as four, single, couple, friends
     * and family; a new mode needs a field and accessor pair in every set.
     */
    private String tpoic_text_single;
    private String tpoic_text_couple;
    private String tpoic_text_friends;
    private String tpoic_text_family;
    private String tpoic_text_idea_single;
    private String tpoic_text_idea_couple;
    private String tpoic_text_idea_friends;
    private String tpoic_text_idea_family;
    /**
     * General see-elements text, again with no fallback to or from the per-mode versions.
     */
    private String tpoic_see_elements;
    private String tpoic_see_elements_single;
    private String tpoic_see_elements_couple;
    private String tpoic_see_elements_friends;
    private String tpoic_see_elements_family;
    /**
     * Each question carries its own tq_tpoi_id and its own PhotoDto; nothing here checks that id
     * against tpoic_tpoi_id or ties the photo to the foto list.
     */
    private List<QuestionDto> questionPOI = new ArrayList<QuestionDto>();
    /**
     * Order is whatever order the list was filled in; nothing here sorts it.
     */
    private List<PhotoDto> foto = new ArrayList<PhotoDto>();

    public long getTpoic_tpoi_id() {
        return tpoic_tpoi_id;
    }

    public void setTpoic_tpoi_id(long tpoic_tpoi_id) {
        this.tpoic_tpoi_id = tpoic_tpoi_id;
    }

    public long getTpoi_parent_tpoi_id() {
        return tpoi_parent_tpoi_id;
    }

    public void setTpoi_parent_tpoi_id(long tpoi_parent_tpoi_id) {
        this.tpoi_parent_tpoi_id = tpoi_parent_tpoi_id;
    }

    public int getTpoi_pos() {
        return tpoi_pos;
    }

    public void setTpoi_pos(int tpoi_pos) {
        this.tpoi_pos = tpoi_pos;
    }

    public int getTpoi_active() {
        return tpoi_active;
    }

    public void setTpoi_active(int tpoi_active) {
        this.tpoi_active = tpoi_active;
    }

    public int getTpoi_invalid() {
        return tpoi_invalid;
    }

    public void setTpoi_invalid(int tpoi_invalid) {
        this.tpoi_invalid = tpoi_invalid;
    }

    public String getTpoi_date_create() {
        return tpoi_date_create;
    }

    public void setTpoi_date_create(String tpoi_date_create) {
        this.tpoi_date_create = tpoi_date_create;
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

    public int getTpoi_orient_map_zoom() {
        return tpoi_orient_map_zoom;
    }

    public void setTpoi_orient_map_zoom(int tpoi_orient_map_zoom) {
        this.tpoi_orient_map_zoom = tpoi_orient_map_zoom;
    }

    public String getTpoic_name() {
        return tpoic_name;
    }

    public void setTpoic_name(String tpoic_name) {
        this.tpoic_name = tpoic_name;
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

    public String getTpoic_child_text() {
        return tpoic_child_text;
    }

    public void setTpoic_child_text(String tpoic_child_text) {
        this.tpoic_child_text = tpoic_child_text;
    }

    public String getTpoic_route_from_poi_prev() {
        return tpoic_route_from_poi_prev;
    }

    public void setTpoic_route_from_poi_prev(String tpoic_route_from_poi_prev) {
        this.tpoic_route_from_poi_prev = tpoic_route_from_poi_prev;
    }

    public String getTpoic_text_single() {
        return tpoic_text_single;
    }

    public void setTpoic_text_single(String tpoic_text_single) {
        this.tpoic_text_single = tpoic_text_single;
    }

    public String getTpoic_text_couple() {
        return tpoic_text_couple;
    }

    public void setTpoic_text_couple(String tpoic_text_couple) {
        this.tpoic_text_couple = tpoic_text_couple;
    }

    public String getTpoic_text_friends() {
        return tpoic_text_friends;
    }

    public void setTpoic_text_friends(String tpoic_text_friends) {
        this.tpoic_text_friends = tpoic_text_friends;
    }

    public String getTpoic_text_family() {
        return tpoic_text_family;
    }

    public void setTpoic_text_family(String tpoic_text_family) {
        this.tpoic_text_family = tpoic_text_family;
    }

    public String getTpoic_text_idea_single() {
        return tpoic_text_idea_single;
    }

    public void setTpoic_text_idea_single(String tpoic_text_idea_single) {
        this.tpoic_text_idea_single = tpoic_text_idea_single;
    }

    public String getTpoic_text_idea_couple() {
        return tpoic_text_idea_couple;
    }

    public void setTpoic_text_idea_couple(String tpoic_text_idea_couple) {
        this.tpoic_text_idea_couple = tpoic_text_idea_couple;
    }

    public String getTpoic_text_idea_friends() {
        return tpoic_text_idea_friends;
    }

    public void setTpoic_text_idea_friends(String tpoic_text_idea_friends) {
        this.tpoic_text_idea_friends = tpoic_text_idea_friends;
    }

    public String getTpoic_text_idea_family() {
        return tpoic_text_idea_family;
    }

    public void setTpoic_text_idea_family(String tpoic_text_idea_family) {
        this.tpoic_text_idea_family = tpoic_text_idea_family;
    }

    public String getTpoic_see_elements() {
        return tpoic_see_elements;
    }

    public void setTpoic_see_elements(String tpoic_see_elements) {
        this.tpoic_see_elements = tpoic_see_elements;
    }

    public String getTpoic_see_elements_single() {
        return tpoic_see_elements_single;
    }

    public void setTpoic_see_elements_single(String tpoic_see_elements_single) {
        this.tpoic_see_elements_single = tpoic_see_elements_single;
    }

    public String getTpoic_see_elements_couple() {
        return tpoic_see_elements_couple;
    }

    public void setTpoic_see_elements_couple(String tpoic_see_elements_couple) {
        this.tpoic_see_elements_couple = tpoic_see_elements_couple;
    }

    public String getTpoic_see_elements_friends() {
        return tpoic_see_elements_friends;
    }

    public void setTpoic_see_elements_friends(String tpoic_see_elements_friends) {
        this.tpoic_see_elements_friends = tpoic_see_elements_friends;
    }

    public String getTpoic_see_elements_family() {
        return tpoic_see_elements_family;
    }

    public void setTpoic_see_elements_family(String tpoic_see_elements_family) {
        this.tpoic_see_elements_family = tpoic_see_elements_family;
    }

    public List<QuestionDto> getQuestionPOI() {
        return questionPOI;
    }

    /**
     * Stores the caller's list itself; passing null makes getQuestionPOI return null instead of an
     * empty list.
     */
    public void setQuestionPOI(List<QuestionDto> questionPOI) {
        this.questionPOI = questionPOI;
    }

    public List<PhotoDto> getFoto() {
        return foto;
    }

    /**
     * Same for photos: the given list, null included, replaces the default empty one.
     */
    public void setFoto(List<PhotoDto> foto) {
        this.foto = foto;
    }
}
