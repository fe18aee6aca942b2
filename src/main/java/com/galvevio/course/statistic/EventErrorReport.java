/*
 * Builders for error report events. Each factory method returns a fresh builder whose constructor
 * sets the event class error_report and an action for its category. Setters add entries and return
 * the concrete builder type so calls can be chained. Some entries go into numbered slots k1 to k4
 * under a name; others go under plain keys.
 */
package com.galvevio.course.statistic;

import com.galvevio.common.oss.OSSExceptionBean;
import com.galvevio.course.statistic.action.ActionMap;

public class EventErrorReport {

    // 系统错误
    public System System() {
        // This System is the nested error builder below, which hides java.lang.System everywhere
        // inside EventErrorReport.
        return new System();
    }

    public WebView WebView() {
        return new WebView();
    }

    public ReactNative ReactNative() {
        return new ReactNative();
    }

    public HomeWork HomeWork() {
        return new HomeWork();
    }

    public Permission Permission() {
        return new Permission();
    }

    public Oss Oss() {
        return new Oss();
    }

    public Picture Picture() {
        return new Picture();
    }

    /**
     * The self-referencing type parameter lets the shared setters return the concrete subclass. A
     * chain such as Oss().setErrorMessage(m).setType(t) therefore keeps access to Oss methods.
     */
    public static class ActionErrorReport<T extends ActionErrorReport> extends ActionMap<T> {

        public ActionErrorReport() {
            setEventClass("error_report");
        }

        @SuppressWarnings("unchecked")
        public T setClazzPlanId(String clazzPlanId) {
            put("clazz_plan_id", clazzPlanId);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setId(String id) {
            put("id", id);
            return (T) this;
        }

        /**
         * Every category puts the error message in slot k1, which is why the subclasses start
         * their own named entries at k2.
         */
        @SuppressWarnings("unchecked")
        public T setErrorMessage(String msg) {
            put("k1", "error_message", msg);
            return (T) this;
        }

    }

    // 图片 错误
    public static class Picture extends ActionErrorReport<Picture> {
        public Picture() {
            setEventAction("picture");
        }
    }

    // oss 错误
    public static class Oss extends ActionErrorReport<Oss> {

        public Oss() {
            setEventAction("oss");
        }

        public Oss setType(String type) {
            put("type", type);
            return this;
        }

        /**
         * The error code is always set as type, even when it is null. The message, request id and
         * host id are each added only when non-null: the request id goes under code, and the host
         * id goes in slot k2 under the name request_id.
         */
        public Oss setExceptionBean(OSSExceptionBean ossExceptionBean) {
            setType(ossExceptionBean.getErrorCode());
            if (ossExceptionBean.getErrorMessage() != null) {
                setErrorMessage(ossExceptionBean.getErrorMessage());
            }
            if (ossExceptionBean.getRequestId() != null) {
                put("code", ossExceptionBean.getRequestId());
            }
            if (ossExceptionBean.getHostId() != null) {
                put("k2", "request_id", ossExceptionBean.getHostId());
            }
            return this;
        }

    }

    // 权限 错误
    public static class Permission extends ActionErrorReport<Permission> {
        /**
         * Unlike the other categories, this constructor sets the event name as well as the action.
         */
        public Permission() {
            setEventAction("permission");
            setEventName("error_permission_request");
        }

        public Permission setPermissionName(String permissionName) {
            put("k2", "permission_name", permissionName);
            return this;
        }

        public Permission setScene(String scene) {
            put("k3", "scene", scene);
            return this;
        }

        /**
         * The int is stored as its decimal string, so 2 becomes "2".
         */
        public Permission setRefuseType(int refuseType) {
            put("k4", "refuse_type", String.valueOf(refuseType));
            return this;
        }

    }

    // 作业 错误
    public static class HomeWork extends ActionErrorReport<HomeWork> {

        public HomeWork() {
            setEventAction("homeWork");
        }

        public HomeWork setQuestionId(String questionId) {
            put("k2", "question_id", questionId);
            return this;
        }

        public HomeWork setFailStep(String failStep) {
            put("k3", "fail_step", failStep);
            return this;
        }

    }

    // ReactNative 错误
    public static class ReactNative extends ActionErrorReport<ReactNative> {

        public ReactNative() {
            setEventAction("reactnative");
        }

    }

    // WebView 错误
    public static class WebView extends ActionErrorReport<WebView> {

        public WebView() {
            setEventAction("webview");
        }

        /**
         * Stored as a decimal string, so 404 becomes "404".
         */
        public WebView setCode(int code) {
            put("code", String.valueOf(code));
            return this;
        }

        public WebView setUrl(String url) {
            put("url", url);
            return this;
        }

    }

    // System 错误
    public static class System extends ActionErrorReport<System> {

        public System() {
            setEventAction("system");
        }

        /**
         * Writes the same clazz_plan_id entry as the inherited setter.
         */
        @Override
        public System setClazzPlanId(String clazzPlanId) {
            put("clazz_plan_id", clazzPlanId);
            return this;
        }

    }


}
