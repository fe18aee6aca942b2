/*
 * Caches one instance per repository class in a process-wide singleton, creating each lazily
 * through its no-argument constructor on the first getRepository call; resetAll and releaseAll
 * both discard every cached instance.
 */
package com.zy.course.module.live.module;

import java.util.HashMap;

public class RepositoryManager {

    private HashMap<Class, Object> repositories;

    protected RepositoryManager() {
    }

    private static RepositoryManager getInstance() {
        return Holder.INSTANCE;
    }

    private synchronized <T> T getOrCreate(Class<T> clazz) {
        if (repositories == null) {
            repositories = new HashMap<>();
        }
        if (repositories.containsKey(clazz)) {
            return (T) repositories.get(clazz);
        } else {
            try {
                // If construction fails, null is returned and nothing is cached, so the next call
                // tries again.
                repositories.put(clazz, clazz.newInstance());
                return (T) repositories.get(clazz);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private void recreateCache() {
        if (repositories != null) {
            repositories.clear();
            repositories = null;
        }
        repositories = new HashMap<>();
    }

    private void clearCache() {
        // After releaseAll the map is null, and the next getRepository call recreates it, so
        // releasing does not stop later lookups.
        if (repositories != null) {
            repositories.clear();
            repositories = null;
        }
    }

    public static <T> T getRepository(Class<T> clazz) {
        return getInstance().getOrCreate(clazz);
    }

    public static void resetAll() {
        getInstance().recreateCache();
    }

    public static void releaseAll() {
        getInstance().clearCache();
    }

    protected static final class Holder {
        private static final RepositoryManager INSTANCE = new RepositoryManager();
    }

}
