/*
 * Keeps the router manager so subclasses can reach sibling managers and repositories.
 */
package com.zy.course.module.video.base;

public abstract class BaseRepository {

    protected BaseVideoRouterManager router;

    public BaseRepository(BaseVideoRouterManager router) {
        this.router = router;
    }
}
