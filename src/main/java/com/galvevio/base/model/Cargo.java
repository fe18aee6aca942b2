package com.galvevio.base.model;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Map of values keyed by int. Serialising it requires every stored value to be Serializable.
 */
public class Cargo implements IContainer, Serializable {

    private HashMap<Integer, Object> values = new HashMap<>();

    private static final int MAX_POOL_SIZE = 50;
    private static final Object POOL_LOCK = new Object();
    private static final ArrayDeque<Cargo> POOL = new ArrayDeque<>();

    public static Cargo create() {
        return new Cargo();
    }

    /**
     * A cleared Cargo from the pool, or a new one when the pool is empty. Give it back with
     * release() once nothing holds it any more.
     */
    public static Cargo obtain() {
        synchronized (POOL_LOCK) {
            Cargo cargo = POOL.pollFirst();
            if (cargo != null) {
                return cargo;
            }
        }
        return new Cargo();
    }

    /**
     * Clears the values and returns this Cargo to the pool (up to 50 are kept).
     */
    @Override
    public void release() {
        values.clear();
        synchronized (POOL_LOCK) {
            if (POOL.size() < MAX_POOL_SIZE && !POOL.contains(this)) {
                POOL.addFirst(this);
            }
        }
    }

    /**
     * Private, so instances come only from create() and obtain().
     */
    private Cargo() {

    }

    @Override
    public void put(int key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(int key) {
        return (T) values.get(key);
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
