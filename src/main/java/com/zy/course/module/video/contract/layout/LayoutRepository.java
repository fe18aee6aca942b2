/*
 * Recomputes the class layout on each screen size change: a centred 16:9 video area is split into
 * a PPT area three quarters wide on the left, a camera area one third high at top right, and the
 * space below it. Margins for inner content and the function area are added. Results go into one
 * reused LayoutDataBean and are then pushed to the router's layout view manager.
 */
package com.zy.course.module.video.contract.layout;

import com.galvevio.course.application.LiveApplicationLike;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.bean.LayoutDataBean;
import com.galvevio.base.util.ScreenUtil;

public class LayoutRepository extends BaseRepository implements LayoutContract.IRepository {

    private LayoutDataBean layoutData = new LayoutDataBean();

    public LayoutRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
    }

    /**
     * Example 2400x1080: ratio 2.22 exceeds 1.78, so height rules, giving video 1920x1080 with
     * left margin 240, PPT 1440x1080, camera 480x360 and lower area 480x720.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        layoutData.screenWidth = w;
        layoutData.screenHeight = h;
        // 视频区域保持16:9并居中
        if ((float) layoutData.screenWidth / (float) layoutData.screenHeight > 16f / 9f) {
            // 以高度为准
            layoutData.videoAreaHeight = layoutData.screenHeight;
            layoutData.videoAreaWidth = (int) (layoutData.videoAreaHeight * (16f / 9f));
            layoutData.videoAreaLeftMargin = (int) ((layoutData.screenWidth - layoutData.videoAreaWidth) / 2f);
            layoutData.videoAreaTopMargin = 0;
        } else {
            // 以宽度为准
            layoutData.videoAreaWidth = layoutData.screenWidth;
            // Example 1080x1920: 1080/1.7778 = 607.5 truncates to 607, and the top margin is
            // (1920-607)/2 = 656.5, truncated to 656.
            layoutData.videoAreaHeight = (int) (layoutData.videoAreaWidth / (16f / 9f));
            layoutData.videoAreaLeftMargin = 0;
            layoutData.videoAreaTopMargin = (int) ((layoutData.screenHeight - layoutData.videoAreaHeight) / 2f);
        }

        // pptArea: 视频区域左侧3/4
        layoutData.pptAreaLeft = layoutData.videoAreaLeftMargin;
        layoutData.pptAreaTop = layoutData.videoAreaTopMargin;
        layoutData.pptAreaWidth = (int) (layoutData.videoAreaWidth * 0.75f);
        layoutData.pptAreaHeight = (layoutData.videoAreaHeight);

        // cameraArea: 右上, 高度为视频区域的1/3
        layoutData.cameraAreaLeft = layoutData.videoAreaLeftMargin + layoutData.pptAreaWidth;
        layoutData.cameraAreaTop = layoutData.videoAreaTopMargin;
        // Camera width is the remainder, so PPT and camera widths always sum to the video width
        // despite truncation.
        layoutData.cameraAreaWidth = layoutData.videoAreaWidth - layoutData.pptAreaWidth;
        layoutData.cameraAreaHeight = (int) (layoutData.videoAreaHeight * 0.33333333f);

        // cameraArea下方的剩余区域
        layoutData.lowerAreaLeft = layoutData.videoAreaLeftMargin + layoutData.pptAreaWidth;
        layoutData.lowerAreaTop = layoutData.videoAreaTopMargin + layoutData.cameraAreaHeight;
        layoutData.lowerAreaWidth = layoutData.videoAreaWidth - layoutData.pptAreaWidth;
        layoutData.lowerAreaHeight = layoutData.videoAreaHeight - layoutData.cameraAreaHeight;

        // dp values are converted to pixels with the application context, so these margins scale
        // with screen density.
        layoutData.innerLeftMargin = layoutData.videoAreaLeftMargin + ScreenUtil.dpToPx(LiveApplicationLike.application, 10f);
        layoutData.innerTopMargin = ScreenUtil.dpToPx(LiveApplicationLike.application, 5f);

        layoutData.functionAreaTopMargin = layoutData.cameraAreaTop + layoutData.cameraAreaHeight + ScreenUtil.dpToPx(LiveApplicationLike.application, 35f);
        // (screen width - video width)/2 is the side gap, so the function area sits 15dp inside
        // the video's right edge, and it sits 35dp below the camera area.
        layoutData.functionAreaRightMargin = (layoutData.screenWidth - layoutData.videoAreaWidth) / 2 + ScreenUtil.dpToPx(LiveApplicationLike.application, 15f);
        layoutData.lowerAreaRightMargin = (layoutData.screenWidth - layoutData.videoAreaWidth) / 2 + layoutData.lowerAreaWidth + ScreenUtil.dpToPx(LiveApplicationLike.application, 15f);

        router.layoutViewManager.setVideoLayout(layoutData.videoAreaWidth, layoutData.videoAreaHeight, layoutData.videoAreaLeftMargin, layoutData.videoAreaTopMargin);
        router.layoutViewManager.setPptSize(layoutData.pptAreaWidth, layoutData.pptAreaHeight);
        router.layoutViewManager.setCameraSize(layoutData.cameraAreaWidth, layoutData.cameraAreaHeight);
        // The keyboard area takes 67% of video height, computed apart from lowerAreaHeight: 723
        // versus 720 for a 1080-high video.
        router.layoutViewManager.setBottomHeight((int) (layoutData.videoAreaHeight * 0.67));
        router.layoutViewManager.setTopRightMargin(layoutData.functionAreaTopMargin, layoutData.functionAreaRightMargin);
    }
}
