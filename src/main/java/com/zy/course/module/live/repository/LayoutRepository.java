/*
 * Computes and caches pixel positions for a 16:9 video area fitted to the screen and for the
 * panels inside it. A screen wider than 16:9 keeps full height and centres the video horizontally;
 * otherwise it keeps full width and centres vertically. The first 75% of the video width is the
 * side area. The remaining quarter has a top strip one third of the video height, with the chat
 * below it. Dp offsets are converted through the application context.
 */
package com.zy.course.module.live.repository;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.base.util.ScreenUtil;

public class LayoutRepository {

	public static class LayoutDataBean {

		public int screenWidth;
		public int screenHeight;

		public int videoX;
		public int videoY;
		public int videoWidth;
		public int videoHeight;

		public int contentX;
		public int contentY;
		public int sideWidth;
		public int contentHeight;

		public int sideRightX;
		public int sideY;
		public int mainWidth;
		public int topHeight;

		public int titleX;
		public int titleMargin;
		public int titleY;

		public int iconX;
		public int iconRightX;

		public int chatX;
		public int chatY;
		public int chatWidth;
		public int chatHeight;

	}

	// 布局缓存数据
	public LayoutDataBean layout = new LayoutDataBean();

	/**
	 * Example: for a 2340x1080 screen the ratio 2.17 is above 1.78, so the video is 1920x1080 at x
	 * 210. The side area is 1440 wide and the top strip 360 high, so the chat sits at (1650, 360)
	 * and is 480x720.
	 */
	public void updateLayout(int screenWidth, int screenHeight) {

		layout.screenWidth = screenWidth;
		layout.screenHeight = screenHeight;

		final float ratio = 16.0f / 9.0f;

		// A screen exactly at 16:9 takes the full-width branch.
		boolean filterRatio = (float) layout.screenWidth / layout.screenHeight > ratio;
		if (filterRatio) {
			layout.videoHeight = screenHeight;
			layout.videoWidth = (int) (layout.videoHeight * ratio);
			layout.videoX = (int) ((screenWidth - layout.videoWidth) / 2.0f);
			layout.videoY = 0;
		} else {
			layout.videoWidth = screenWidth;
			layout.videoHeight = (int) (layout.videoWidth / ratio);
			layout.videoX = 0;
			layout.videoY = (int) ((screenHeight - layout.videoHeight) / 2.0f);
		}

		layout.contentX = layout.videoX;
		layout.contentY = layout.videoY;
		layout.sideWidth = (int) (layout.videoWidth * 0.75f);
		layout.contentHeight = layout.videoHeight;

		layout.sideRightX = layout.videoX + layout.sideWidth;
		layout.sideY = layout.videoY;
		layout.mainWidth = layout.videoWidth - layout.sideWidth;
		layout.topHeight = (int) (layout.videoHeight * 0.33333334f);

		layout.chatX = layout.videoX + (layout.sideWidth);
		layout.chatY = layout.videoY + layout.topHeight;
		layout.chatWidth = layout.videoWidth - (layout.sideWidth);
		layout.chatHeight = layout.videoHeight - layout.topHeight;

		layout.titleX = layout.videoX + ScreenUtil.dpToPx(LiveApplicationLike.application, 10.0f);
		layout.titleMargin = ScreenUtil.dpToPx(LiveApplicationLike.application, 5.0f);
		// 35 dp below the bottom of the top strip.
		layout.titleY = (layout.sideY + layout.topHeight) + ScreenUtil.dpToPx(LiveApplicationLike.application, 35.0f);

		// (screenWidth - videoWidth) / 2 equals videoX in both branches, so the icon sits 15 dp
		// inside the video's left edge; iconRightX shifts that by chatWidth.
		layout.iconX = (layout.screenWidth - layout.videoWidth) / 2 + ScreenUtil.dpToPx(LiveApplicationLike.application, 15.0f);
		layout.iconRightX = (layout.screenWidth - layout.videoWidth) / 2 + layout.chatWidth + ScreenUtil.dpToPx(LiveApplicationLike.application, 15.0f);

	}

}
