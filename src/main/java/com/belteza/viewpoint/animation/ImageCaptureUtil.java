/*
 * Renders one image per viewpoint by resizing the viewer frame, then for each viewpoint setting
 * the clock if enabled, switching to ortho mode, aligning the camera, redrawing and grabbing the
 * frame. Afterwards the frame size is reset with -1, -1. Calling stop() during a run makes the
 * loop skip the remaining viewpoints.
 */
package com.belteza.viewpoint.animation;

import com.belteza.api.data.DataObject;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.local.LocalViewer;
import com.belteza.api.time.SystemClock;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.viewpoint.ViewpointObject;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class ImageCaptureUtil {

	private static boolean stop = false;

	public static List<BufferedImage> getScreenshots(
			ArrayList<DataObject> viewPoints, int width, int height) {
		// Cleared at the start so an earlier stop() call does not block a new run.
		stop = false;
		ArrayList<BufferedImage> images = new ArrayList<BufferedImage>();
		((LocalViewer) RenderSettings.getRenderingComponent()).setupFrame(
				width, height);

		for (DataObject dataObject : viewPoints) {
			ViewpointObject obj = (ViewpointObject) dataObject;
			// Skipped items add no image, so a stopped run returns only the frames captured so
			// far.
			if (stop)
				continue;
			if (obj.getViewTimeEnable()) {
				SystemClock.setTime(obj.getViewTime().getTime());
			}
			obj.setOrthoMode();
			RenderSettings.alignView(obj.getLocationAsVec4(), obj.getFocalPoint(),
					obj.getUpVector());

			// The redraw must finish before grabFrame, or the image would show the previous view.
			LayoutHelper.forceRedrawNow();

			images.add(((LocalViewer) RenderSettings.getRenderingComponent())
					.grabFrame(true));
		}
		((LocalViewer) RenderSettings.getRenderingComponent()).setupFrame(-1,
				-1);
		return images;
	}

	public static void stop() {
		stop = true;
	}
}
