/*
 * Invokes the private item-click listeners of two download-center lists through reflection and
 * checks the command each sends to its observer. In delete mode, tapping a lesson whose download
 * task has no stored row sends command 3802 with 0 under key 47. Tapping a class in
 * DownloadCenterContentView sends command 3801 with the class id under key 88.
 */
package com.galvevio.course.module.main.screen.downloadcenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.business.entity.ClazzDownloadInfoEntity;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.common.adapter.BaseSingleTypeRecyclerAdapter;
import com.galvevio.common.adapter.ComRecyclerViewAdapter;
import com.galvevio.course.module.main.screen.downloadcenter.bean.SubDownloadTask;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Taps in the download center's lists and the commands they send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadCenterRulesTest {

    @Test
    public void deleteModeTapOnALessonWithoutItsTaskPicksIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourcesManager.getInstance().setContext(app); // as the app's start does; the downloader's dialog reads it
        // Sets up the CourseDownloader singleton with a plain OkHttpClient before the adapter is
        // built.
        CourseDownloader.getInstance().initWithClient(app, 1, new OkHttpClient());
        // task 404 has no row
        LessonReplayDownloadTaskEntity lesson = new LessonReplayDownloadTaskEntity(1, 404, "501", "7");
        // The lesson is stored in the replay DAO before the adapter sees it.
        LessonReplayDownloadDaoManager.getInstance().insert(lesson);
        List<String> sent = new ArrayList<>();
        // The observer records the command id and the value under key 47, so "3802:0" means
        // command 3802 with 0 under that key.
        SubDownloadTaskListAdapter adapter = new SubDownloadTaskListAdapter(app, null, (id, data, extra) -> sent.add(id + ":" + data.get(47)));
        adapter.setDeleteMode();

        // The click listener is a private field of ComRecyclerViewAdapter and is read
        // reflectively, so renaming that field breaks this test.
        Field listener = ComRecyclerViewAdapter.class.getDeclaredField("itemClickListener");
        listener.setAccessible(true);
        ((BaseSingleTypeRecyclerAdapter.OnListItemClickListener) listener.get(adapter)).onItemChildClick(null, null, new SubDownloadTask(lesson), 0);
        assertEquals("[3802:0]", sent.toString());
    }

    @Test
    public void tapOnAClassSendsItsId() throws Exception {
        // Built with no arguments; only the observer field is set before the listener runs.
        DownloadCenterContentView view = new DownloadCenterContentView();
        List<String> sent = new ArrayList<>();
        view.observer = (id, data, extra) -> sent.add(id + ":" + data.get(88));
        ClazzDownloadInfoEntity clazz = new ClazzDownloadInfoEntity();
        clazz.setClazzId("501");

        // DownloadItemClickListener is a private inner class, so its constructor, which takes the
        // outer view, is found by its binary name with $ and opened reflectively.
        Constructor<?> listener = Class.forName(DownloadCenterContentView.class.getName() + "$DownloadItemClickListener")
                .getDeclaredConstructor(DownloadCenterContentView.class);
        listener.setAccessible(true);
        ((BaseSingleTypeRecyclerAdapter.OnListItemClickListener) listener.newInstance(view)).onItemChildClick(null, null, clazz, 0);
        // The class id 501 is sent as the command's value.
        assertEquals("[3801:501]", sent.toString());
    }
}
