/*
 * Decides whether the current user and class plan get the native game instead of the web one,
 * using the native-game entry of the stored function switch. The checks run in order. A missing
 * switch or config gives false. A current user id or this device's brand and model on an ignore
 * list also gives false. Otherwise the result is true only if the config opens all plans or lists
 * the current class plan id.
 */
package com.galvevio.course.game;

import android.os.Build;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ClientConfigResultBean.DataBean.FunctionSwitch;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.module.live.repository.TempRepository;

import java.util.List;

public class NativeGameGrayUtil {
    public static boolean isNativeGame() {
        StorageService storageService = StorageService.getInstance(LiveApplicationLike.application);
        FunctionSwitch functionSwitch = storageService.getUserPreferences().getFunctionSwitch();
        if (functionSwitch == null) {
            return false;
        }

        FunctionSwitch.NativeGameBean nativeGameBean = functionSwitch.getNativeGameConfig();
        if (nativeGameBean == null) {
            return false;
        }
        if (isUserBlackList(nativeGameBean.getIgnoreUids())) {
            return false;
        }
        if (isDeviceBlackList(nativeGameBean.getIgnoreList())) {
            return false;
        }
        if (isClassPlanList(nativeGameBean)) {
            return true;
        }
        return false;

    }

    /**
     * A missing or empty list excludes nobody; otherwise each listed id is compared with the
     * current user's id.
     */
    private static boolean isUserBlackList(List<Integer> uids) {
        if (uids == null || uids.isEmpty()) {
            return false;
        }
        for (Integer uid : uids) {
            if (uid == PersonManager.getInstance().getUserId()) {
                return true;
            }
        }
        return false;

    }

    private static boolean isDeviceBlackList(List<FunctionSwitch.DeviceBean> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (FunctionSwitch.DeviceBean deviceBean : list) {
            // Brand and model must both match the device, ignoring case.
            if (deviceBean.getBrand().equalsIgnoreCase(Build.BRAND) && deviceBean.getModel().equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;

    }

    private static boolean isClassPlanList(FunctionSwitch.NativeGameBean nativeGameBean) {
        // A getIsOpenAll value of 1 enables every class plan and skips the id list.
        if (nativeGameBean.getIsOpenAll() == 1) {
            return true;
        }

        List<Integer> classPlanList = nativeGameBean.getOpenClazzPlanIds();

        if (classPlanList == null || classPlanList.isEmpty()) {
            return false;
        }
        for (Integer classPlanId : classPlanList) {
            // Ids are compared as strings, so plan 1234 matches a TempRepository.clazzPlanId of
            // "1234".
            if (TempRepository.clazzPlanId.equals(String.valueOf(classPlanId))) {
                return true;
            }
        }
        return false;

    }
}
