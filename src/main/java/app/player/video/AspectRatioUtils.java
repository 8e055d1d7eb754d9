/*
 * Computes, in the video's own coordinates, a rectangle with the surface's aspect ratio, centred
 * on the video. The fit variant enlarges the video rectangle so all of it shows, and the fill
 * variant shrinks it so the surface is covered.
 */
package app.player.video;

public class AspectRatioUtils {
    public static class FloatRect {
        public float left;
        public float top;
        public float width;
        public float height;

        public FloatRect(float left, float top, float width, float height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Same size as computeFitRect, with the offsets zeroed; when the ratios are equal this also
     * zeroes originRect, which is the object returned.
     */
    public static FloatRect fitRect(FloatRect surfaceRect, FloatRect originRect) {
        FloatRect rect = computeFitRect(surfaceRect, originRect);
        rect.left = 0;
        rect.top = 0;
        return rect;
    }

    public static FloatRect computeFitRect(FloatRect surfaceRect, FloatRect originRect) {
        if (originRect.width == 0 || originRect.height == 0) {
            return new FloatRect(0, 0, 0, 0);
        }

        // A larger xRatio means the surface is relatively wider than the video. Example: surface
        // 200x100 and video 100x100 give xRatio 2 and yRatio 1, so targetWidth is 100/100*200 =
        // 200 and dx is -(200-100)/2 = -50, giving (-50, 0, 200, 100).
        float xRatio = surfaceRect.width / originRect.width;
        float yRatio = surfaceRect.height / originRect.height;

        if (xRatio > yRatio) {
            float targetWidth = originRect.height / surfaceRect.height * surfaceRect.width;
            float dx = -(targetWidth - originRect.width) / 2;
            return new FloatRect(dx, 0, targetWidth, originRect.height);
        } else if (xRatio < yRatio) {
            float targetHeight = originRect.width / surfaceRect.width * surfaceRect.height;
            float dy = -(targetHeight - originRect.height) / 2;
            return new FloatRect(0, dy, originRect.width, targetHeight);
        } else {
            // Equal ratios return originRect itself, with left and top set to 0, rather than a new
            // object.
            originRect.left = 0;
            originRect.top = 0;
            return originRect;
        }
    }

    public static FloatRect computeFillRect(FloatRect surfaceRect, FloatRect originRect) {
        if (originRect.width == 0 || originRect.height == 0) {
            return new FloatRect(0, 0, 0, 0);
        }

        float xRatio = surfaceRect.width / originRect.width;
        float yRatio = surfaceRect.height / originRect.height;

        if (xRatio > yRatio) {
            // Crops instead of padding. With surface 200x100 and video 100x100, targetHeight is
            // 100/200*100 = 50 and dy is -(50-100)/2 = 25, giving (0, 25, 100, 50).
            float targetHeight = originRect.width / surfaceRect.width * surfaceRect.height;
            float dy = -(targetHeight - originRect.height) / 2;
            return new FloatRect(0, dy, originRect.width, targetHeight);
        } else if (xRatio < yRatio) {
            float targetWidth = originRect.height / surfaceRect.height * surfaceRect.width;
            float dx = -(targetWidth - originRect.width) / 2;
            return new FloatRect(dx, 0, targetWidth, originRect.height);
        } else {
            originRect.left = 0;
            originRect.top = 0;
            return originRect;
        }
    }


}
