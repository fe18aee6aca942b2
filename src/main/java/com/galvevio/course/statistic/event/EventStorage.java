/*
 * Process-wide singleton that keeps in-memory values between screens. These are course ids and
 * product ids looked up by name, the main tab position and its start time, and a customer-service
 * start time. Nothing here is persisted, so all values reset when the process starts.
 */
package com.galvevio.course.statistic.event;

import java.util.HashMap;

public class EventStorage {

    private HashMap<String, String> mCourseIdMap = new HashMap<>();

    //main_manager
    private int mMainTabPosition = 0;
    /**
     * Stays at -1 until setMainTabStartTime runs; the customer-service start time below works the
     * same way.
     */
    private long mMainTabStartTime = -1;

    //customerService
    private long mCustomerServiceStartTime = -1;

    //课程详情 productId
    private HashMap<String, String> mProductIdMap = new HashMap<>();

    /**
     * Protected, so subclasses can create their own instances. getInstance always returns the
     * holder's single object.
     */
    protected EventStorage() {

    }

    /**
     * @return instance
     */
    public static EventStorage getInstance() {
        return Holder.instance;
    }

    /**
     * The JVM initializes Holder on the first getInstance call, so the instance is created lazily
     * and exactly once.
     */
    protected static final class Holder {
        private static final EventStorage instance = new EventStorage();
    }

    /**
     * Saving a stageName again overwrites the earlier id. getCourseId returns null for a name
     * never saved.
     */
    public void saveCourseId(String stageName, String id) {
        mCourseIdMap.put(stageName, id);
    }

    public String getCourseId(String stageName) {
        return mCourseIdMap.get(stageName);
    }


    public int getMainTabPosition() {
        return mMainTabPosition;
    }

    public void setMainTabPosition(int mainTabPosition) {
        mMainTabPosition = mainTabPosition;
    }

    public long getMainTabStartTime() {
        return mMainTabStartTime;
    }

    public void setMainTabStartTime(long mainTabStartTime) {
        mMainTabStartTime = mainTabStartTime;
    }

    public long getCustomerServiceStartTime() {
        return mCustomerServiceStartTime;
    }

    public void setCustomerServiceStartTime(long customerServiceStartTime) {
        mCustomerServiceStartTime = customerServiceStartTime;
    }

    public void saveProductId(String courseName, String productId) {
        mProductIdMap.put(courseName, productId);
    }

    public String getProductId(String courseName) {
        return mProductIdMap.get(courseName);
    }
}
