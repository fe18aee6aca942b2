/*
 * Reacts to a pick in PlaybackSpeedView by always removing that view. When a control layout
 * exists, it forwards the label, stores the parsed rate and shows the controls again.
 */
package com.galvevio.course.module.main.screen.playback;

import com.galvevio.course.module.main.screen.playback.component.PlaybackSpeedView;

class SpeedSelectListener implements PlaybackSpeedView.PlaybackSpeedListener {
    ScreenLiveIJKPlayback.ContentView contentView;

    @Override
    public void onSpeedSelected(String speed) {
        contentView.removeView(contentView.speedView);
        contentView.speedView = null;
        if (contentView.controlLayout != null) {
            contentView.controlLayout.onSpeedChanged(speed);
            // Strips the X suffix first, so "1.5X" parses to 1.5f. A label with no number throws
            // NumberFormatException.
            float newSpeed = Float.parseFloat(speed.replace("X", ""));
            if (contentView.speed != newSpeed) {
                contentView.speed = newSpeed;
            }
            contentView.setControlsVisible(true);
        }
    }
}
