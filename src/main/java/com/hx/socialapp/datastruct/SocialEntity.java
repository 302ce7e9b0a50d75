/*
 * Serializable id-and-name pair for one residential community. The id is a boxed Integer, so it
 * stays null until set and must be null-checked before unboxing, unlike the int smallareaid in
 * UserEntity.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 小区
 */
public class SocialEntity implements Serializable {
    private Integer id;//小区id
    private String name;//小区名称

    public SocialEntity() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SocialEntity [id=" + id + ", name=" + name + "]";
    }
}
