/*
 * Wraps a map from string keys to lists of lists of UserEntity in a serializable bean. The map
 * passed in is kept without copying, so edits made through the returned map show up in this
 * object.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MapEntity implements Serializable{
    private Map<String,List<List<UserEntity>>> map;
    public MapEntity() {
        super();
    }
    public MapEntity(Map<String, List<List<UserEntity>>> map) {
        super();
        this.map = map;
    }
    public Map<String, List<List<UserEntity>>> getMap() {
        return map;
    }
    public void setMap(Map<String, List<List<UserEntity>>> map) {
        this.map = map;
    }
    @Override
    public String toString() {
        return "MapEntity [map=" + map + "]";
    }
}
