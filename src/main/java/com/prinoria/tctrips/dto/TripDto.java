/*
 * Carries one trip of a trips answer as a plain serializable bean: ids, city, type, names and
 * descriptions, photo names, per-mode lead, text and handicap texts, and four per-mode flags.
 * Accessors only store and return; no field is derived from another and nothing is range-checked.
 * Because each JSON key comes from an accessor name, a field must be renamed together with its
 * getter and setter, and renaming them changes its JSON key.
 */
package com.prinoria.tctrips.dto;

import java.io.Serializable;

/**
 * One trip as the trips API sends it. The JSON property names are the bean names of
 * the accessors, for example getT_group_id gives "t_group_id".
 */
public class TripDto implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -2714394718457092315L;
    /**
     * The trip id; each language version of a trip has its own id.
     */
    private long t_id;
    /**
     * The same for every language version of one trip.
     */
    private long t_group_id;
    /**
     * The id of the trip's city.
     */
    private long group;
    /**
     * An int kept as given; nothing here lists or checks the allowed values.
     */
    private int type;
    /**
     * tc_name and title are separate strings; nothing here picks one over the other.
     */
    private String tc_name;
    private String title;
    private String short_desc;
    private String city_desc;
    /**
     * Stored beside group but neither derived from it nor checked against it.
     */
    private String city_name;
    /**
     * One general photo name and four per-mode ones, each kept as given; nothing here falls back
     * to foto when a per-mode one is null.
     */
    private String foto;
    private String foto_single;
    private String foto_couple;
    /**
     * Spelled foto_friend, while the lead and text fields below use friends; the JSON keys follow
     * each spelling exactly.
     */
    private String foto_friend;
    private String foto_family;
    /**
     * Lead and text come in the same four modes, and each mode's pair is independent of the
     * others.
     */
    private String tc_lead_single;
    private String tc_lead_couple;
    private String tc_lead_friends;
    private String tc_lead_family;
    private String tc_text_single;
    private String tc_text_couple;
    private String tc_text_friends;
    private String tc_text_family;
    /**
     * The handicap texts use the suffixes single, lovers and friend, and ts_handicap_desc has
     * none, so their keys cannot be built from the same suffix list as the flags below.
     */
    private String ts_handicap_desc_single;
    private String ts_handicap_desc_lovers;
    private String ts_handicap_desc_friend;
    private String ts_handicap_desc;
    /**
     * This and the three flags below are 1 when the trip is offered for that mode, else 0.
     */
    private int ts_ios_single_active;
    private int ts_ios_couple_active;
    /**
     * Like the other flags, stored as any int; nothing here enforces 0 or 1.
     */
    private int ts_ios_friend_active;
    private int ts_ios_family_active;

    public long getT_id() {
        return t_id;
    }

    /**
     * Primitive, so an unset trip id reads 0, as do t_group_id and group.
     */
    public void setT_id(long t_id) {
        this.t_id = t_id;
    }

    public long getT_group_id() {
        return t_group_id;
    }

    public void setT_group_id(long t_group_id) {
        this.t_group_id = t_group_id;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    /**
     * Returns the raw int; this class maps it to no names.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTc_name() {
        return tc_name;
    }

    public void setTc_name(String tc_name) {
        this.tc_name = tc_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public String getCity_desc() {
        return city_desc;
    }

    public void setCity_desc(String city_desc) {
        this.city_desc = city_desc;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getFoto_single() {
        return foto_single;
    }

    public void setFoto_single(String foto_single) {
        this.foto_single = foto_single;
    }

    public String getFoto_couple() {
        return foto_couple;
    }

    public void setFoto_couple(String foto_couple) {
        this.foto_couple = foto_couple;
    }

    public String getFoto_friend() {
        return foto_friend;
    }

    public void setFoto_friend(String foto_friend) {
        this.foto_friend = foto_friend;
    }

    public String getFoto_family() {
        return foto_family;
    }

    public void setFoto_family(String foto_family) {
        this.foto_family = foto_family;
    }

    public String getTc_lead_single() {
        return tc_lead_single;
    }

    public void setTc_lead_single(String tc_lead_single) {
        this.tc_lead_single = tc_lead_single;
    }

    public String getTc_lead_couple() {
        return tc_lead_couple;
    }

    public void setTc_lead_couple(String tc_lead_couple) {
        this.tc_lead_couple = tc_lead_couple;
    }

    public String getTc_lead_friends() {
        return tc_lead_friends;
    }

    public void setTc_lead_friends(String tc_lead_friends) {
        this.tc_lead_friends = tc_lead_friends;
    }

    public String getTc_lead_family() {
        return tc_lead_family;
    }

    public void setTc_lead_family(String tc_lead_family) {
        this.tc_lead_family = tc_lead_family;
    }

    public String getTc_text_single() {
        return tc_text_single;
    }

    public void setTc_text_single(String tc_text_single) {
        this.tc_text_single = tc_text_single;
    }

    public String getTc_text_couple() {
        return tc_text_couple;
    }

    public void setTc_text_couple(String tc_text_couple) {
        this.tc_text_couple = tc_text_couple;
    }

    public String getTc_text_friends() {
        return tc_text_friends;
    }

    public void setTc_text_friends(String tc_text_friends) {
        this.tc_text_friends = tc_text_friends;
    }

    public String getTc_text_family() {
        return tc_text_family;
    }

    public void setTc_text_family(String tc_text_family) {
        this.tc_text_family = tc_text_family;
    }

    public String getTs_handicap_desc_single() {
        return ts_handicap_desc_single;
    }

    public void setTs_handicap_desc_single(String ts_handicap_desc_single) {
        this.ts_handicap_desc_single = ts_handicap_desc_single;
    }

    public String getTs_handicap_desc_lovers() {
        return ts_handicap_desc_lovers;
    }

    public void setTs_handicap_desc_lovers(String ts_handicap_desc_lovers) {
        this.ts_handicap_desc_lovers = ts_handicap_desc_lovers;
    }

    public String getTs_handicap_desc_friend() {
        return ts_handicap_desc_friend;
    }

    public void setTs_handicap_desc_friend(String ts_handicap_desc_friend) {
        this.ts_handicap_desc_friend = ts_handicap_desc_friend;
    }

    public String getTs_handicap_desc() {
        return ts_handicap_desc;
    }

    public void setTs_handicap_desc(String ts_handicap_desc) {
        this.ts_handicap_desc = ts_handicap_desc;
    }

    /**
     * Returns the raw flag; values other than 0 and 1 are passed through untouched.
     */
    public int getTs_ios_single_active() {
        return ts_ios_single_active;
    }

    public void setTs_ios_single_active(int ts_ios_single_active) {
        this.ts_ios_single_active = ts_ios_single_active;
    }

    public int getTs_ios_couple_active() {
        return ts_ios_couple_active;
    }

    public void setTs_ios_couple_active(int ts_ios_couple_active) {
        this.ts_ios_couple_active = ts_ios_couple_active;
    }

    public int getTs_ios_friend_active() {
        return ts_ios_friend_active;
    }

    public void setTs_ios_friend_active(int ts_ios_friend_active) {
        this.ts_ios_friend_active = ts_ios_friend_active;
    }

    public int getTs_ios_family_active() {
        return ts_ios_family_active;
    }

    public void setTs_ios_family_active(int ts_ios_family_active) {
        this.ts_ios_family_active = ts_ios_family_active;
    }
}
