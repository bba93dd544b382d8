package com.calsavio.videos.common.winset.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.calsavio.videos.R;

import e5.StyleableIds;

/**
 * A {@link android.widget.ImageView} that draws a bitmap as a circle, optionally having
 * a border stroke around the circle and a fill color behind it.
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * The only scale type accepted. getScaleType always reports it and setScaleType throws for any
     * other value, because updateMatrix does its own center crop.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    // Drawing variables for image
    private boolean ready;
    /**
     * Set when updateShader runs before initialize(), for example from a setter the superclass
     * constructor calls. initialize() then repeats the setup once this class's fields are
     * assigned.
     */
    private boolean pendingSetup;
    private boolean disableCircularTransformation;

    private final RectF imageRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();

    private BitmapShader shader;
    private Bitmap bitmap;

    private ColorFilter colorFilter;

    private int bitmapHeight;
    private int bitmapWidth;

    private float circleRadius;

    // Drawing variables for border
    private final Paint borderPaint = new Paint();

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private float borderRadius;

    // Drawing variables for fill
    private final Paint fillPaint = new Paint();
    private int fillColor = Color.TRANSPARENT;

    private boolean borderOverlay;

    /**
     * Initialize variables and control settings
     *
     * @param context The {@link Context}
     * @param attrs   The {@link AttributeSet}
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The indices below are positions within StyleableIds.attrs, which is
        // R.styleable.CircleImageView.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrs, defStyle, 0);

        // A width of 0 means no border is drawn, because onDraw only strokes when borderWidth > 0.
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderColor = typedArray.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        borderOverlay = typedArray.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        fillColor = typedArray.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);

        typedArray.recycle();

        initialize();
    }

    /**
     * Applies the fixed scale type and runs any setup that was deferred until construction finished
     */
    private void initialize() {
        // This calls super because the overridden setScaleType only validates and never applies
        // the type.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    /**
     * Return the color drawn behind the circle-shaped drawable.
     *
     * @return The color drawn behind the drawable
     */
    @Deprecated
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Set a color to be drawn behind the circle-shaped drawable. Note that
     * this has no effect if the drawable is opaque or no drawable is set.
     *
     * @param fillColor The color to be drawn behind the drawable
     */
    @Deprecated
    public void setFillColor(int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }

        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * Set a color to be drawn behind the circle-shaped drawable, from the specified
     * color resource. Note that this has no effect if the drawable is opaque
     * or no drawable is set.
     *
     * @param fillColorRes The color resource to be resolved to a color and
     * drawn behind the drawable
     */
    @Deprecated
    public void setFillColorResource(int fillColorRes) {
        // The single-argument Resources.getColor throws Resources.NotFoundException for an unknown
        // id.
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    /**
     * Return the color of the border.
     *
     * @return The color of the border.
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Set the color for border
     *
     * @param borderColor The color that is used for border
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    /**
     * Return the width of the border.
     *
     * @return the width of the border
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Set the width for border
     *
     * @param borderWidth the width of the border
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // Border width changes the circle geometry, so the rects, radii and matrix must be
        // recomputed, not just redrawn.
        updateShader();
    }

    /**
     * Controls whether the border is drawn over the image instead of
     * insetting the image inside the border.
     *
     * @param borderOverlay true if the border should be drawn over the drawable
     */
    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        updateShader();
    }

    /**
     * This method is used to disable the circular transformation
     * applied to the bitmap. Set to true if you want the CircleImageView to behave as
     * a normal ImageView.
     *
     * @param disable true if you want the `CircleImageView` to behave as a normal ImageView
     */
    public void setDisableCircularTransformation(boolean disable) {
        if (disableCircularTransformation == disable) {
            return;
        }

        disableCircularTransformation = disable;
        // Disabling clears the bitmap so onDraw falls through to ImageView. Enabling rebuilds the
        // bitmap from the current drawable.
        updateBitmap();
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    /**
     * Change drawable ColorFilter
     *
     * @param colorFilter The ColorFilter to apply to the drawable
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // This is a reference comparison, so an equal but distinct filter is still applied again.
        if (colorFilter == this.colorFilter) {
            return;
        }

        this.colorFilter = colorFilter;
        applyColorFilter();

        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    /**
     * Fixed to always be {@link ScaleType#CENTER_CROP}.
     *
     * @param scaleType The ScaleType that is being set
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * Throws an {@link IllegalArgumentException} when enabled, as cropping to a circle will not work.
     *
     * @param adjustViewBounds Must be false
     */
    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (disableCircularTransformation) {
            super.onDraw(canvas);
            return;
        }

        // With no usable bitmap, nothing is drawn at all, not even the fill or the border.
        if (bitmap == null) {
            return;
        }

        // The fill uses the same circle as the image and is drawn first, so it only shows through
        // transparent bitmap pixels.
        if (fillColor != Color.TRANSPARENT) {
            canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), circleRadius, fillPaint);
        }

        canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), circleRadius, bitmapPaint);
        // The border is drawn last so that it sits on top of the image edge, which matters when
        // borderOverlay is set.
        if (borderWidth > 0) {
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding shrinks the area the circle is fitted into, so the geometry is rebuilt.
        updateShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        updateShader();
    }

    /**
     * This method calculates the drawable bounds and applies the shader to the bitmap.
     * border, fill, and bitmap stuff are taken into account
     */
    private void updateShader() {
        if (!ready) {
            pendingSetup = true;
            return;
        }

        // Before the first layout both sizes are 0, and there is nothing to fit the circle into
        // yet.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        if (bitmap == null) {
            invalidate();
            return;
        }

        // A new shader is created on every call because the bitmap may have been replaced since
        // the last one.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        borderRect.set(calculateCircleBounds());
        // The stroke is centered on the path, so the radius drops by half the width to keep the
        // stroke inside borderRect. For a 100px square with a 4px border, the radius is 48 and the
        // stroke spans 46..50.
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2.0f, (borderRect.width() - borderWidth) / 2.0f);

        imageRect.set(borderRect);
        // The inset is one pixel less than the border so the image runs slightly under the stroke.
        // With 100px and a 4px border, imageRect is 94px wide, circleRadius is 47, and the
        // stroke's inner edge is at 46.
        if (!borderOverlay && borderWidth > 0) {
            // Inset the rect to compensate for the width of the border
            imageRect.inset(borderWidth - 1.0f, borderWidth - 1.0f);
        }

        circleRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

        applyColorFilter();
        updateMatrix();

        invalidate();
    }

    /**
     * Scales and centers the bitmap shader so that the bitmap covers the image bounds (center crop).
     */
    private void updateMatrix() {
        final float dx;
        final float dy;

        float scale;
        shaderMatrix.set(null);

        // This compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to
        // the height and centered horizontally. For example, 200x100 into 94x94 gives scale 0.94,
        // a scaled width of 188, and dx = -47.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dx = 0;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are truncated to whole pixels after adding 0.5, then shifted to the image rect's
        // origin.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);

        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * Update the variables that are related to the bitmap
     */
    private void updateBitmap() {
        if (disableCircularTransformation) {
            bitmap = null;
        } else {
            // Every image setter ends up here, because ImageView does not tell this class when its
            // drawable changes.
            bitmap = getBitmapFromDrawable(getDrawable());
        }

        updateShader();
    }

    /**
     * Fetches a {@link Bitmap} from a given {@link Drawable}
     *
     * @param drawable The {@link Drawable} from which the {@link Bitmap} will be obtained
     * @return a {@link Bitmap} or {@code null} in case it could not be obtained
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // ColorDrawable has no intrinsic size. A 2x2 bitmap holds a solid color, and the
                // center-crop matrix scales it up.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                // A drawable without a positive intrinsic size makes createBitmap throw. The catch
                // below then returns null, and nothing is drawn.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calculate the bounds for the circle that will be used to
     * shape the image.
     *
     * @return The result bounds of the circle
     */
    private RectF calculateCircleBounds() {
        int availableWidth  = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // The circle is bounded by the largest square centered in the padded area. For a 200x100
        // view with no padding, side is 100, left is 50 and top is 0.
        int sideLength = Math.min(availableWidth, availableHeight);

        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;

        return new RectF(left, top, left + sideLength, top + sideLength);
    }

    /**
     * Apply the color filter to the bitmap paint
     */
    private void applyColorFilter() {
        // bitmapPaint is still null if this runs from the superclass constructor, because field
        // initializers have not run yet.
        if (bitmapPaint != null) {
            bitmapPaint.setColorFilter(colorFilter);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }
}
