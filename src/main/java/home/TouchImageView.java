package home;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image can be pinch-zoomed (1x to 4x of the fitted size) and dragged. The
 * image is first fitted to the view, then moved through the image matrix.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;
    private boolean dragging;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp is relative to the fitted size. For example, at scale 3.5 a pinch
                // factor of 1.5 would give 5.25, so it is held at 4.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // Applies only the step to the clamped scale, 4 / 3.5 ≈ 1.14 in that example, so
                // the matrix never goes past MAX_SCALE times the fitted size.
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about the pinch focus can pull an edge into the view, so the image is
                // pushed back after every step.
                keepInView();
                return true;
            }
        });
        // At construction the view has no size, so this only resets the matrix. The fitting
        // happens in onSizeChanged.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from the super constructor for android:src, before init() has run.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the whole image in the view at scale 1. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // The scale is reset together with the matrix so that onScale's clamp stays relative to
        // the new fitted size.
        scale = 1f;
        matrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            RectF imageRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
            matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    /** Centres the image on an axis where it is smaller than the view, else stops it leaving a gap. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Mapping the drawable's intrinsic bounds through the matrix gives where the image now
            // lies on screen.
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
            matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private float shift(float start, float end, int size) {
        if (end - start <= size) {
            // The image fits on this axis, so it is centred. For example, image 200 wide at left
            // 10 in a 400 view gives (400 - 200) / 2 - 10 = 90, and the new left is 100.
            return (size - (end - start)) / 2 - start;
        }
        // The image is larger than the view, so it is pulled back only when an edge shows a gap.
        // Left at 30 shifts by -30, and a right edge at 350 in a 400 view shifts by 50.
        return start > 0 ? -start : (end < size ? size - end : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress() is up to date when ACTION_MOVE is
        // checked.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Once a second finger is down, lastX and lastY no longer belong to the moving
                // finger, so dragging waits for a fresh start point.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags with one finger only; after a pinch the next move sets a fresh start point.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (dragging) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        keepInView();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true keeps MOVE and UP events coming after DOWN.
        return true;
    }
}
