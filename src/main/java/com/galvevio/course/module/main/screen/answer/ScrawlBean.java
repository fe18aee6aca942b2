/*
 * Holds one mark drawn over an answer image: its id, an optional sequence number, audio flags,
 * several rectangles, visibility flags and the track points of its stroke. A static counter shared
 * by every instance hands out sequence numbers, so callers reset it before building a fresh set
 * and call assignIndex only on marks that should be numbered.
 */
package com.galvevio.course.module.main.screen.answer;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ScrawlBean
{
	/**
	 * Shared by all instances; it starts at 1 so the first assigned index is 1, leaving 0 to mean
	 * unassigned.
	 */
	private static int sequenceCounter = 1;

	private String beanId;
	private int index;
	private boolean hasAudio;
	private String audioDuration;
	private RectF touchRect;
	private RectF boundsRect;
	private RectF clipRect;
	private RectF viewRect;
	private RectF scrollRect;
	private boolean hidden;
	private boolean erased;
	private boolean drawn;
	private int pageIndex;
	private List<TrackPoint> trackPoints;

	public static class TrackPoint
	{
		/**
		 * The -1 defaults lie outside the normalized range, so a point built without arguments
		 * fails isNormalized.
		 */
		public float pointX = -1;
		public float pointY = -1;

		public TrackPoint()
		{
		}

		public TrackPoint(float pointX, float pointY)
		{
			this.pointX = pointX;
			this.pointY = pointY;
		}

		public void setPosition(float pointX, float pointY)
		{
			this.pointX = pointX;
			this.pointY = pointY;
		}

		/**
		 * True only when both coordinates lie strictly between 0 and 1: (0.5, 0.25) passes, while
		 * (0, 0.5) or (1, 0.5) fail because both ends are excluded.
		 */
		public boolean isNormalized()
		{
			boolean x = Float.compare(pointX, 0) > 0 && Float.compare(pointX, 1) < 0;
			boolean y = Float.compare(pointY, 0f) > 0 && Float.compare(pointY, 1) < 0;
			return x && y;
		}
	}

	public ScrawlBean()
	{
		index = 0;
		trackPoints = new ArrayList<>();
		beanId = UUID.randomUUID().toString();
	}

	public String getBeanId()
	{
		return beanId;
	}

	public void addTrackPoints(List<TrackPoint> points)
	{
		if (points != null)
		{
			trackPoints.addAll(points);
		}
	}

	public RectF getBoundsRect()
	{
		return boundsRect;
	}

	public void setBoundsRect(RectF boundsRect)
	{
		this.boundsRect = boundsRect;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	public int getIndex()
	{
		return index;
	}


	/**
	 * Takes the current counter value and then advances it, so three calls after resetCounter give
	 * 1, 2 and 3.
	 */
	public void assignIndex()
	{
		index = sequenceCounter++;
	}


	public boolean hasIndex()
	{
		return index > 0;
	}

	public RectF getTouchRect()
	{
		return touchRect;
	}

	public void setTouchRect(RectF rect)
	{
		touchRect = rect;
	}

	public RectF getClipRect()
	{
		return clipRect;
	}

	public void setClipRect(RectF clipRect)
	{
		this.clipRect = clipRect;
	}

	public RectF getViewRect()
	{
		return viewRect;
	}

	public void setViewRect(RectF viewRect)
	{
		this.viewRect = viewRect;
	}

	public boolean isErased()
	{
		return erased;
	}

	public void setErased(boolean erased)
	{
		this.erased = erased;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public List<TrackPoint> getTrackPoints()
	{
		return trackPoints;
	}

	public void setAudioDuration(String audioDuration)
	{
		this.audioDuration = audioDuration;
	}

	public void setHasAudio(boolean hasAudio)
	{
		this.hasAudio = hasAudio;
	}

	public boolean isDrawn()
	{
		return drawn;
	}

	public void setDrawn(boolean drawn)
	{
		this.drawn = drawn;
	}

	public RectF getScrollRect()
	{
		return scrollRect;
	}

	public void setScrollRect(RectF scrollRect)
	{
		this.scrollRect = scrollRect;
	}

	public final static void resetCounter()
	{
		sequenceCounter = 1;
	}
}
