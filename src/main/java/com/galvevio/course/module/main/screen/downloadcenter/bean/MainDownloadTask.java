/*
 * Wraps one course's download info as a top-level list row.
 */
package com.galvevio.course.module.main.screen.downloadcenter.bean;

import com.galvevio.business.entity.ClazzDownloadInfoEntity;

/**
 * 描述：主任务，表示课程信息
 */
public class MainDownloadTask extends DownloadTaskItem {

    private ClazzDownloadInfoEntity downloadInfo;

    public MainDownloadTask(ClazzDownloadInfoEntity downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public ClazzDownloadInfoEntity getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares only the wrapped info ids and ignores the inherited flags, so two
        // wrappers of the same course match whatever their selection state.
        return o instanceof MainDownloadTask && ((MainDownloadTask) o).getDownloadInfo().getId() == downloadInfo.getId();
    }
}
