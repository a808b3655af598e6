/*
 * SSFileEntityDao stores this bean in table SSFILE_ENTITY. SSBaseDao reads and writes every field
 * except extra by reflection under its exact name, with name stored in FILE_NAME and index in
 * SLOT_INDEX. Boxed fields map null to SQL NULL in both directions.
 */
package com.baidu.searchcraft.model.entity;

/**
 * A downloaded file: server url, local path, status, sizes and the slot index among files of the same name.
 */
public class ResourceConfig {

    /**
     * Filled with the row id after insertion; while it is null the entity has no key.
     */
    private Long id;
    private String name;
    private String serverUrl;
    private String localPath;
    private String mimeType;
    private Integer status;
    private Integer index;
    /**
     * Both lengths are Long columns, and SSBaseDao binds and reads them as full 64-bit values.
     */
    private Long validLength;
    private Long contentLength;
    /**
     * Stored as 0 or 1; any nonzero column value reads back as true.
     */
    private Boolean isSelf;
    /** The running download, not stored. */
    private transient Object extra;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Long getValidLength() {
        return validLength;
    }

    public void setValidLength(Long validLength) {
        this.validLength = validLength;
    }

    public Long getContentLength() {
        return contentLength;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }

    public Boolean getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(Boolean isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * This field is absent from the DAO's properties, so reading a row into an existing entity
     * leaves the value unchanged.
     */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
