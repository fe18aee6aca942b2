/*
 * Base for aspect classes that record UI actions. It keeps static "where am I" state: the current
 * page plus per-page class ids, read by buildPageData at the moment of each call. It fills
 * ActionEntity records for native views and React Native views, and derives view path strings by
 * walking up the parent chain. saveAction then stores each record and mirrors page-enter actions
 * into Statistics. Callers must set sCurrentPage and any map entries before building an action, or
 * the record takes whatever page was set last.
 */
package com.galvevio.course.statistic.aspect;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.galvevio.course.statistic.event.EventConfig;
import com.galvevio.download.util.MD5Util;
import com.galvevio.statistics.Event;
import com.galvevio.statistics.LogUtil;
import com.galvevio.statistics.Statistics;
import com.zy.mvvm.function.database.entity.ActionEntity;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;

public class BaseAspect {

    public static String sLastRNModule;
    public static String sCurrentRNModule;
    /**
     * Stays at this default until something assigns it. Every build call copies the value current
     * at that moment into page_id.
     */
    public static String sCurrentPage = "NetSchoolMainFragment";
    public static String sCurrentDialog;

    /**
     * Keys are the page name plus "_clazz" or "_clazz_plan", for example "HomeFragment_clazz". A
     * page with no entries just leaves clazz_id and clazz_plan_id untouched.
     */
    protected static Map<String, String> sPageClazzDataMap = new HashMap<>();

    /**
     * Only the keys matter: findPocoViewType climbs a class's superclass chain until it reaches a
     * name listed here. Because android.view.View is listed, any View subclass resolves at View at
     * the latest. For example, Button resolves to android.widget.TextView.
     */
    protected static Map<String, Integer> sPocoViewTypeMap = new HashMap<>();

    static {
        sPocoViewTypeMap.put("android.view.ViewGroup", 0);
        sPocoViewTypeMap.put("android.widget.FrameLayout", 0);
        sPocoViewTypeMap.put("android.widget.LinearLayout", 0);
        sPocoViewTypeMap.put("androidx.viewpager.widget.ViewPager", 0);
        sPocoViewTypeMap.put("android.widget.ScrollView", 0);
        sPocoViewTypeMap.put("android.widget.TextView", 0);
        sPocoViewTypeMap.put("android.widget.ImageView", 0);
        sPocoViewTypeMap.put("android.view.View", 0);
    }



    /**
     * Example: owner_type "course", owner_id "12", identify "btn" and viewTag "submit" give the
     * action_id "course_12_btn_submit". Page fields are filled last, from the current static
     * state.
     */
    protected void buildViewData(ActionEntity info, String viewTag, String view_type, String owner_id, String owner_type, String identify){
        // action id: ownerType_ownerId_identify_viewTag
        info.action_id = owner_type + "_" + owner_id + "_" + identify + "_" + viewTag;
        info.view_type = view_type;
        info.owner_id = owner_id;
        info.owner_type = owner_type;
        buildPageData(info);
    }

    /**
     * The React Native variant hashes identify with MD5Util.md5 instead of joining parts, so the
     * same identify string always maps to the same action_id.
     */
    protected void buildRNViewData(ActionEntity info, String identify, String view_type, String owner_id, String owner_type){
        info.action_id = MD5Util.md5(identify);
        info.view_type = view_type;
        info.owner_id = owner_id;
        info.owner_type = owner_type;
        buildPageData(info);
    }

    /**
     * Sets page_id unconditionally. The class ids are copied only when their keys exist, so values
     * already on info survive a page without entries.
     */
    protected void buildPageData(ActionEntity info){
        info.page_id = sCurrentPage;
        if(sPageClazzDataMap!=null){
            if(sPageClazzDataMap.containsKey(sCurrentPage+"_clazz")){
                info.clazz_id = sPageClazzDataMap.get(sCurrentPage+"_clazz");
            }
            if(sPageClazzDataMap.containsKey(sCurrentPage+"_clazz_plan")){
                info.clazz_plan_id = sPageClazzDataMap.get(sCurrentPage+"_clazz_plan");
            }
        }
    }

    /**
     * Returns a fragment that begins with ", " so it can be appended inside an existing JSON
     * object. With page "Home" and "Home_clazz" set to "7", the result is , "page":"Home",
     * "clazz_id":"7".
     */
    protected String buildPageData(){
        StringBuilder pageInfo = new StringBuilder("");
        pageInfo.append(", \"page\":" + "\"" + sCurrentPage + "\"");
        if(sPageClazzDataMap!=null){
            if(sPageClazzDataMap.containsKey(sCurrentPage+"_clazz")){
                pageInfo.append(", \"clazz_id\":" + "\"" + sPageClazzDataMap.get(sCurrentPage+"_clazz") + "\"");
            }
            if(sPageClazzDataMap.containsKey(sCurrentPage+"_clazz_plan")){
                pageInfo.append(", \"clazz_plan_id\":" + "\"" + sPageClazzDataMap.get(sCurrentPage+"_clazz_plan") + "\"");
            }
        }
        return pageInfo.toString();
    }

    /**
     * A String tag wins. Otherwise the resource entry name of the view id is used. If that lookup
     * throws, as Resources.getResourceEntryName does for an id with no entry (for example
     * View.NO_ID), the numeric id is returned instead, such as "-1". A null view gives "".
     */
    protected String getViewTag(View v){
        if(v==null) return "";
        String targetName = "";

        if(v.getTag()!=null && v.getTag() instanceof String){
            targetName = String.valueOf(v.getTag());
        }else {
            try{
                targetName = getViewResourceId(v);
            }catch (Exception e){
                int id = v.getId();
                targetName = String.valueOf(id);
            }
        }
        return targetName;
    }

    protected String getViewResourceId(View v){
        return v.getContext().getResources().getResourceEntryName(v.getId()); //view id
    }

    protected long getTimestamp(){
        return System.currentTimeMillis();
    }

    /**
     * Takes the source file name up to its first dot, so "MainActivity.java" becomes
     * "MainActivity".
     */
    protected String getImplementationClazz(JoinPoint joinPoint){
        return joinPoint.getSourceLocation().getFileName().substring(0,joinPoint.getSourceLocation().getFileName().indexOf("."));
    }

    protected String getCodeLocation(JoinPoint joinPoint){
        return joinPoint.getSourceLocation().toString();
    }

    /**
     * Builds the path bottom-up: each level prepends ",index", and the top view adds "[0".
     * Example: v is child 2 of P, P is child 1 of R, and R has no ViewGroup parent.
     * getViewHierarchy(v, "") goes to (P, ",2"), then to (R, ",1,2"), which returns "[0,1,2]".
     */
    protected String getViewHierarchy(View view, String identify){
        if(view.getParent()!=null && view.getParent() instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            int index = viewGroup.indexOfChild(view);
            return getViewHierarchy(viewGroup,","+index+""+identify);
        }else {
            return "[0"+identify+"]";
        }
    }

    /**
     * Same walk as getViewHierarchy, but it stops at a ReactRootView, so the path is relative to
     * the React root and not the window.
     */
    protected String getRNViewHierarchy(View view, String identify){
        if(view.getParent()!=null && view.getParent() instanceof ViewGroup && !(view instanceof ReactRootView)){
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            int index = viewGroup.indexOfChild(view);
            return getRNViewHierarchy(viewGroup,","+index+""+identify);
        }else {
            return "[0"+identify+"]";
        }
    }

    /**
     * Each level adds ",ClassName[n]", where n counts earlier siblings of the same class. The loop
     * includes the view itself and then subtracts one. Example: the siblings are TextView,
     * ImageView, TextView, and the view is the last one. The count is 2, so n is 1, giving
     * ",android.widget.TextView[1]". The top is always labelled ReactRootView[0].
     */
    protected String getRNViewHierarchyCountRepetition(View view, String identify){
        if(view.getParent()!=null && view.getParent() instanceof ViewGroup && !(view instanceof ReactRootView)){
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            int index = viewGroup.indexOfChild(view);
            String clazz = view.getClass().getName();
            int repeation = 0;
            for(int i=0;i<=index;i++){
                View brotherView = viewGroup.getChildAt(i);
                if(clazz.equals(brotherView.getClass().getName())){
                    repeation++;
                }
            }
            repeation--;
            return getRNViewHierarchyCountRepetition(viewGroup,","+clazz+"["+repeation+"]"+""+identify);
        }else {
            //reactRootView
            return "com.facebook.react.ReactRootView[0]"+identify;
        }
    }

    /**
     * Works like getRNViewHierarchyCountRepetition, but names come from findPocoViewType, so a
     * custom subclass counts as its nearest listed base class. The walk goes to the topmost
     * ViewGroup, which is always labelled "android.widget.FrameLayout[0]" whatever its real type.
     */
    protected String getPocoTag(View view, String identify){
        if(view.getParent()!=null && view.getParent() instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            int index = viewGroup.indexOfChild(view);
            String clazz = findPocoViewType(view.getClass());
            int repeation = 0;
            for(int i=0;i<=index;i++){
                View brotherView = viewGroup.getChildAt(i);
                if(clazz.equals(findPocoViewType(brotherView.getClass()))){
                    repeation++;
                }
            }
            repeation--;
            return getPocoTag(viewGroup,","+clazz+"["+repeation+"]"+""+identify);
        }else {
            return "android.widget.FrameLayout[0]"+identify;
        }
    }

    protected String findPocoViewType(Class clazz){
        String clazzName = clazz.getName();
        if(sPocoViewTypeMap.containsKey(clazz.getName())){
            return clazzName;

        }else {
            clazz = clazz.getSuperclass();
            return findPocoViewType(clazz);
        }

    }


    /**
     * Every action is stored. A "page_enter" action also becomes the Statistics current page, and
     * is recorded as an Event. That Event's category and action are the simple names of the
     * EventConfig nested classes ("app_page", "enter_page"), and its name is the action_id.
     */
    protected void saveAction(ActionEntity info){

        AspectStorageManager.getInstance().saveAction(info);

        if("page_enter".equals(info.action)){
            Statistics.getInstance().setPage(info.action_id);
            Event e = new Event();
            e.setEventCategory(EventConfig.app_page.class.getSimpleName());
            e.setEventAction(EventConfig.app_page.enter_page.class.getSimpleName());
            e.setEventName(info.action_id);
            Statistics.getInstance().recordEvent(e);
        }
    }

    /**
     * Logs only the current time and the join point's source location.
     */
    protected void statisticsCommonParams(JoinPoint joinPoint) {

        LogUtil.info("lly_log", "--time:               " + System.currentTimeMillis());
        LogUtil.info("lly_log", "--location:           " + joinPoint.getSourceLocation());
    }

    protected void logJoinPoint(JoinPoint joinPoint) {

        LogUtil.info("AspectAction", "------------------------------start------------------------------");
        LogUtil.info("AspectAction", "JoinPoint toString: " + joinPoint.toString());
        LogUtil.info("AspectAction", "JoinPoint getSourceLocation: " + joinPoint.getSourceLocation()); //源码位置
        LogUtil.info("AspectAction", "JoinPoint getKind: " + joinPoint.getKind());  //连接点类型
        if (joinPoint.getTarget() != null) {
            LogUtil.info("AspectAction", "JoinPoint getTarget: " + joinPoint.getTarget().getClass().getName());
            LogUtil.info("AspectAction", "JoinPoint getTarget Class: " + joinPoint.getTarget().getClass().toString());
        }
        if (joinPoint.getThis() != null) {
            LogUtil.info("AspectAction", "JoinPoint getThis: " + joinPoint.getThis().getClass().getName());
        }
        if (joinPoint.getSignature() != null) {
            LogUtil.info("AspectAction", "JoinPoint getSignature: " + joinPoint.getSourceLocation());
        }
        LogUtil.info("AspectAction", "------------------------------end------------------------------");

    }
}
