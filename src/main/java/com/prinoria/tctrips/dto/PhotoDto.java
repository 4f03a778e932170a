/*
 * Holds one photo's id, server and on-screen file names, description, path and miniature as a
 * plain serializable bean whose accessors only store and return values.
 */
package com.prinoria.tctrips.dto;

import java.io.Serializable;

/**
 * A photo of a POI or a question. path and miniature are relative to the server.
 */
public class PhotoDto implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -8093176529301646853L;
    /**
     * Primitive, so it reads 0 until setId runs; an unset id and a real 0 look the same.
     */
    private long id;
    /**
     * The two file names are kept separately; nothing here derives one from the other or from
     * path.
     */
    private String filename_on_server;
    private String filename_onscreen;
    private String description;
    /**
     * path and miniature are stored as received; building a full address from them is left to
     * callers.
     */
    private String path;
    private String miniature;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilename_on_server() {
        return filename_on_server;
    }

    public void setFilename_on_server(String filename_on_server) {
        this.filename_on_server = filename_on_server;
    }

    public String getFilename_onscreen() {
        return filename_onscreen;
    }

    public void setFilename_onscreen(String filename_onscreen) {
        this.filename_onscreen = filename_onscreen;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMiniature() {
        return miniature;
    }

    public void setMiniature(String miniature) {
        this.miniature = miniature;
    }
}
