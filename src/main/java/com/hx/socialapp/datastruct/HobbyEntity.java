/*
 * Holds the name of one hobby in a Serializable object; the name stays null until setName is
 * called.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 兴趣爱好
 */
public class HobbyEntity implements Serializable {
    private String name;//名称

    public HobbyEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "HobbyEntity [name=" + name + "]";
    }
}
