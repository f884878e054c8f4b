/*
 * Draws one movable sticker bitmap across its whole parent and turns touches into changes of a
 * single Matrix that maps bitmap pixels to view pixels. The matrix is set once on first layout.
 * After that, drawing, hit tests and handle positions all go through it, so a move, resize or turn
 * only edits the matrix and invalidates. The bitmap must be set before the first layout and the
 * listener before the first touch.
 */
package gl.app.womanhairstyle.sticker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker. It fills its parent and draws its bitmap through its own matrix, first at half the
 * parent's shorter side in the middle. In edit it shows a frame, a delete handle on the bitmap's
 * top left corner and a resize and turn handle on its bottom right corner.
 */
public class StickerView extends View {
    public interface StickerViewListener {
        void onDelete();

        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    private Bitmap bitmap;
    /**
     * Maps bitmap coordinates to view coordinates; its inverse maps a touch back onto the bitmap
     * for hit tests.
     */
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, used both for drawing the handles and for hit-testing them; the frame's
     * stroke is a sixth of it, 2 dp.
     */
    private final float handleRadius;
    private boolean inEdit;
    private boolean resizing;
    /**
     * Previous touch point, the base for the next MOVE's drag delta or its change in angle and
     * distance.
     */
    private float lastX, lastY;
    private StickerViewListener listener;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(handleRadius / 6);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Tints the sticker with a "#RRGGBB" colour the way ColorAdapter tints its swatches.
     */
    public void setFilter(String color) {
        // MULTIPLY scales each channel by the colour's channel, so white takes the colour fully
        // and black stays black. Example: #F5F5F5 under #00EEEE becomes red 0, with green and blue
        // at 245 × 238 / 255 ≈ 228. Color.parseColor throws IllegalArgumentException on a string
        // it cannot read.
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));
    }

    public void setOperationListener(StickerViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first sizing, from 0 × 0, places the sticker; later size changes keep the
        // user's placement. Example: a 310 × 310 view and a 120 px bitmap give a scale of 155 /
        // 120 ≈ 1.29, so the sticker is 155 px wide and shifted by (310 − 155) / 2 = 77.5.
        if (oldw == 0 && oldh == 0) {
            float scale = Math.min(w, h) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        }
    }

    /**
     * The bitmap's corners on screen: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        // mapPoints rewrites the array in place, so the corners follow any rotation and scale
        // rather than just an upright box.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = corners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            // framePaint draws both the outline and the handles, so its style and colour are set
            // again on every draw.
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.GRAY);
            canvas.drawPath(frame, framePaint);
            framePaint.setStyle(Paint.Style.FILL);
            framePaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, framePaint);
            framePaint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, framePaint);
        }
    }

    /**
     * A touch outside the bitmap and its handles is not taken, so it reaches the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is tested first, so wherever it overlaps the body or the other
                // handle, a press deletes.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= handleRadius) {
                    listener.onDelete();
                    return true;
                }
                // resizing holds for the whole gesture's MOVE events and is worked out again on
                // the next DOWN.
                resizing = inEdit && Math.hypot(x - c[4], y - c[5]) <= handleRadius;
                float[] point = {x, y};
                Matrix inverse = new Matrix();
                // Mapping the touch back through the inverse matrix tests it against the turned
                // and scaled bitmap, not against an upright bounding box.
                matrix.invert(inverse);
                inverse.mapPoints(point);
                if (!resizing && (point[0] < 0 || point[1] < 0 || point[0] > bitmap.getWidth() || point[1] > bitmap.getHeight())) {
                    // When a DOWN returns false, this view gets none of the gesture's later
                    // events, and the parent offers the DOWN to the views below.
                    return false;
                }
                listener.onSelect(this);
                listener.onBringToFront(this);
                // bringToFront moves this view to the end of its parent's children, so it is drawn
                // last and offered later touches first.
                bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    // Scale and angle are both measured around the bitmap's centre on screen, from
                    // the last point to the new one. Example: with the centre at (155, 155), a
                    // move from (232, 232) to (155, 300) changes the distance from 108.9 to 145, a
                    // scale of 1.33, and the angle from 45° to 90°, a 45° turn.
                    float scale = (float) (Math.hypot(x - center[0], y - center[1]) / Math.hypot(lastX - center[0], lastY - center[1]));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]));
                    matrix.postScale(scale, scale, center[0], center[1]);
                    matrix.postRotate(degrees, center[0], center[1]);
                } else {
                    // A body drag moves the sticker by the change since the last event, in view
                    // pixels.
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                invalidate();
                break;
        }
        // UP and any other action fall through to here, so the last point is stored for every
        // event this view takes.
        lastX = x;
        lastY = y;
        return true;
    }
}
