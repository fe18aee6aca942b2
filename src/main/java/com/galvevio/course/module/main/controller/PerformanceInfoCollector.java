package com.galvevio.course.module.main.controller;

import com.galvevio.course.utils.CPUUtil;
import com.galvevio.course.utils.MemoryUtil;

import rx.functions.Func1;

/**
 * Maps each tick to a two-string array: index 0 is CPU usage and index 1 is used memory, the order
 * PerformanceInfoSubscriber forwards. mainController must be set before the first call.
 */
class PerformanceInfoCollector implements Func1<Long, String[]> {

    MainController mainController;

    PerformanceInfoCollector(MainController mainController) {
        this.mainController = mainController;
    }

    @Override
    public String[] call(Long aLong) {
        return collectPerformanceInfo(aLong);
    }

    public String[] collectPerformanceInfo(Long aLong) {
        String[] memoryStrArray = new String[2];
        memoryStrArray[0] = String.valueOf(CPUUtil.getInstance()
                .getCpuUsage());
        int[] appMemory = MemoryUtil.getMemoryInfo(mainController.activity);
        int memory = MemoryUtil.getUsedMemory(appMemory);
        memoryStrArray[1] = String.valueOf(memory);

        return memoryStrArray;
    }
}
