/*
 * Holds one quiz question as a serializable bean: its id, the id of its POI, the question text,
 * exactly three answer strings, the number of the right answer and one photo.
 */
package com.prinoria.tctrips.dto;

import java.io.Serializable;

/**
 * A quiz question about one POI, with its photo.
 */
public class QuestionDto implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3286011578620439870L;
    private long tq_id;
    /**
     * A separate copy of the POI id; nothing here checks it against the PoiDto whose list holds
     * the question.
     */
    private long tq_tpoi_id;
    private String tqc_question;
    private String tqc_answer;
    /**
     * Exactly three answer slots as separate fields; any slot stays null when never set.
     */
    private String tqc_answer2;
    private String tqc_answer3;
    /**
     * Number (1 to 3) of the right answer.
     */
    private int right_answer;
    /**
     * A single photo, null until set, unlike the photo list on PoiDto.
     */
    private PhotoDto foto;

    public long getTq_id() {
        return tq_id;
    }

    public void setTq_id(long tq_id) {
        this.tq_id = tq_id;
    }

    public long getTq_tpoi_id() {
        return tq_tpoi_id;
    }

    public void setTq_tpoi_id(long tq_tpoi_id) {
        this.tq_tpoi_id = tq_tpoi_id;
    }

    public String getTqc_question() {
        return tqc_question;
    }

    public void setTqc_question(String tqc_question) {
        this.tqc_question = tqc_question;
    }

    public String getTqc_answer() {
        return tqc_answer;
    }

    public void setTqc_answer(String tqc_answer) {
        this.tqc_answer = tqc_answer;
    }

    public String getTqc_answer2() {
        return tqc_answer2;
    }

    public void setTqc_answer2(String tqc_answer2) {
        this.tqc_answer2 = tqc_answer2;
    }

    public String getTqc_answer3() {
        return tqc_answer3;
    }

    public void setTqc_answer3(String tqc_answer3) {
        this.tqc_answer3 = tqc_answer3;
    }

    public int getRight_answer() {
        return right_answer;
    }

    /**
     * No range check: 0, 4 or a negative number is stored as given.
     */
    public void setRight_answer(int right_answer) {
        this.right_answer = right_answer;
    }

    public PhotoDto getFoto() {
        return foto;
    }

    public void setFoto(PhotoDto foto) {
        this.foto = foto;
    }
}
