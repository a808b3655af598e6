/*
 * SSBaseConfigDao stores this bean in table SSBASE_CONFIG, and SSBaseDao sets each field by
 * reflection under its exact name. Field name fills the KEY column, status fills DATA_TYPE and
 * size fills BIG_VERSION.
 */
package com.baidu.searchcraft.model.entity;

/**
 * A server config value: name, value, config version, type (status) and group (size).
 */
public class FileEntity {

    /**
     * Null until insertion, when SSBaseDao writes the new row id into it.
     */
    private Long id;
    private String name;
    private String value;
    private String version;
    private Integer status;
    private Integer size;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
