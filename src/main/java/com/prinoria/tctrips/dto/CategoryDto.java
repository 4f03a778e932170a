/*
 * Holds one category record as a serializable bean: a Long id and three strings, read and written
 * through plain accessors with no checks, all null until set.
 */
package com.prinoria.tctrips.dto;

import java.io.Serializable;

public class CategoryDto implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -9158217371576510959L;
    private Long id;
    private String acn_name;
    private String abcc_text;
    private String foto;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAcn_name() {
        return acn_name;
    }

    public void setAcn_name(String acn_name) {
        this.acn_name = acn_name;
    }

    public String getAbcc_text() {
        return abcc_text;
    }

    public void setAbcc_text(String abcc_text) {
        this.abcc_text = abcc_text;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }
}
