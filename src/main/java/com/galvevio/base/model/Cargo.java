package com.galvevio.base.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Map of values keyed by int. Serialising it requires every stored value to be Serializable.
 */
public class Cargo implements IContainer, Serializable {

    private HashMap<Integer, Object> values = new HashMap<>();

    public static Cargo create() {
        return new Cargo();
    }

    /**
     * Private, so instances come only from create().
     */
    private Cargo() {

    }

    @Override
    public void put(int key, Object value) {
        values.put(key, value);
    }

    @Override
    public Object get(int key) {
        return values.get(key);
    }

    /**
     * 清除所有数据
     */
    @Override
    public void clear() {
        values.clear();
    }

    /**
     * 克隆数据
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a copy without calling super.clone(), so this never throws
        // CloneNotSupportedException.
        return copy();
    }

    /**
     * 克隆数据
     */
    @Override
    public IContainer copyContainer() {
        return copy();
    }

    @Override
    public boolean containsKey(int key) {
        return values.containsKey(key);
    }

    public void putAll(Map<Integer, Object> map) {
        // A null map is ignored.
        if (map != null) {
            values.putAll(map);
        }
    }

    /**
     * Shallow copy: the new map holds the same value objects.
     */
    public Cargo copy() {
        Cargo cargo = Cargo.create();
        cargo.putAll(values);
        return cargo;
    }
}
