/*
 * Draws its own text as two StaticLayouts over the same text and width: a stroked outline,
 * transparent and 8 px by default or set from attributes, under a filled copy in the text colour.
 * onMeasure enlarges the measured size by padding and stroke width and keeps both layouts at that
 * width. onTextChanged rebuilds them once the view has a width. setGravity reduces gravity to
 * three internal codes that createShadowLayout turns into layout and paint alignment and that
 * onDraw uses to place the origin.
 */
package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import net.bravara.android.ralneria.words.R;

/**
 * TextView with outline border.
 */
public class MenuBorderedTextView extends CloudyTextView {

    /**
     * Internal alignment codes set by setGravity; only equality against them is tested.
     */
    private static final int GRAVITY_LEFT = 0;

    private static final int GRAVITY_CENTER = 2;

    private static final int GRAVITY_RIGHT = 3;

    private TextPaint shadowPaint;

    private TextPaint textPaint;

    /**
     * Built together with shadowLayout from the same text and width, so the lines match and the
     * fill sits exactly over the outline.
     */
    private StaticLayout textLayout;

    private StaticLayout shadowLayout;

    /**
     * Holds the size last passed to setMeasuredDimension; onMeasure adds padding and stroke only
     * when the base measurement differs from it.
     */
    private int lastMeasuredWidth = 0;

    private int lastMeasuredHeight = 0;

    // No initializer, which would undo the super constructor's setGravity; 0 is GRAVITY_LEFT.
    private int gravity;

    /**
     * Without attributes the outline keeps init's defaults: transparent and 8 pixels wide.
     */
    public MenuBorderedTextView(Context context) {
        super(context);
        init();
    }

    public MenuBorderedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MenuBorderedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init() {
        // Copies of the view's paint, so the stroke style set here does not alter the paint that
        // super.onMeasure measures with.
        shadowPaint = new TextPaint(getPaint());
        shadowPaint.setColor(getResources().getColor(android.R.color.transparent));
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(8f);

        textPaint = new TextPaint(getPaint());
        // The text colour is read only here; createShadowLayout later refreshes size, typeface and
        // alignment but not colour.
        textPaint.setColor(getCurrentTextColor());
    }

    private void init(final Context context, AttributeSet attrs) {
        init();

        // The stroke colour is applied when it is set. A stroke width of 0 keeps the default.
        TypedArray values = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BorderedTextView, 0, 0);
        try {
            int strokeColor = values.getColor(R.styleable.BorderedTextView_textBorderColor, -1);
            if (values.hasValue(R.styleable.BorderedTextView_textBorderColor)) {
                shadowPaint.setColor(strokeColor);
            }
            int strokeWidth = values.getDimensionPixelOffset(R.styleable.BorderedTextView_textBorderWidth, 0);
            if (strokeWidth > 0) {
                shadowPaint.setStrokeWidth(strokeWidth);
            }
        } finally {
            values.recycle();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Before the first layout getWidth() is 0, so createShadowLayout does nothing and
        // onMeasure builds the layouts instead.
        createShadowLayout(getWidth());
    }

    /**
     * super.onDraw is not called, so these two layouts are the only text drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The origin moves down a full stroke width and, unless right-aligned, right by half of
        // it, so the outer half of the outline is not cut off: with stroke 8 the shift is (4, 8).
        // Right gravity moves the origin to the right edge, where right-aligned lines end. The
        // outline is drawn first, so the fill covers its inner half.
        canvas.translate(
            gravity == GRAVITY_RIGHT ? getWidth() : shadowPaint.getStrokeWidth() / 2f,
            shadowPaint.getStrokeWidth());
        shadowLayout.draw(canvas);
        textLayout.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A zero width keeps super's size and builds no layouts.
        if ((getMeasuredWidth() <= 0)) {
            return;
        }

        int strokeWidth = (int) shadowPaint.getStrokeWidth();
        // Example: super measures 100 with padding 10 on each side and stroke 8, giving 128; if a
        // later pass measures 128, that equals lastMeasuredWidth, so nothing is added a second
        // time.
        int calculatedWidth = getMeasuredWidth();
        if (calculatedWidth != lastMeasuredWidth) {
            calculatedWidth += getPaddingLeft() + getPaddingRight() + strokeWidth;
        }
        int calculatedHeight = getMeasuredHeight();
        if (calculatedHeight != lastMeasuredHeight) {
            calculatedHeight += getPaddingTop() + getPaddingBottom() + strokeWidth;
        }

        if (shadowLayout == null) {
            // The first measurement with a positive width builds both layouts.
            createShadowLayout(calculatedWidth);
        } else {
            // A wider size is applied to both existing layouts in place. A narrower one rebuilds
            // both layouts.
            if (shadowLayout.getWidth() != calculatedWidth) {
                if (calculatedWidth > shadowLayout.getWidth()) {
                    shadowLayout.increaseWidthTo(calculatedWidth);
                    textLayout.increaseWidthTo(calculatedWidth);
                } else {
                    createShadowLayout(calculatedWidth);
                }
            }
        }

        lastMeasuredWidth = calculatedWidth;
        lastMeasuredHeight = calculatedHeight;
        setMeasuredDimension(calculatedWidth, calculatedHeight);
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);

        // Only the plain Gravity.RIGHT and Gravity.LEFT values match; combined flags such as RIGHT
        // with CENTER_VERTICAL fall to centre. The new code takes effect at the next
        // createShadowLayout.
        switch (gravity) {
            case Gravity.RIGHT:
                this.gravity = GRAVITY_RIGHT;
                break;
            case Gravity.LEFT:
                this.gravity = GRAVITY_LEFT;
                break;
            default:
                this.gravity = GRAVITY_CENTER;
                break;
        }
    }

    /**
     * Refreshes both paints from the current text size and typeface before building the two
     * layouts with single line spacing and font padding included; a width of 0 or less changes
     * nothing.
     */
    private void createShadowLayout(int width) {
        if (width > 0) {
            shadowPaint.setTextSize(getTextSize());
            shadowPaint.setTypeface(getTypeface());
            textPaint.setTextSize(getTextSize());
            textPaint.setTypeface(getTypeface());

            Layout.Alignment layoutAlignment;
            Paint.Align align;
            switch (gravity) {
                case GRAVITY_RIGHT:
                    // onDraw's origin is the right edge, where the paint's right alignment ends
                    // each line, so the layout itself must not right-align them too.
                    layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                    align = Paint.Align.RIGHT;
                    break;
                case GRAVITY_LEFT:
                    layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                    align = Paint.Align.LEFT;
                    break;
                default:
                    // The layout centres each line from onDraw's left origin, so the paint must
                    // not centre them again around their start.
                    layoutAlignment = Layout.Alignment.ALIGN_CENTER;
                    align = Paint.Align.LEFT;
                    break;
            }
            shadowPaint.setTextAlign(align);
            textPaint.setTextAlign(align);

            shadowLayout = new StaticLayout(getText(), shadowPaint, width, layoutAlignment, 1.0f, 0.0f, true);
            textLayout = new StaticLayout(getText(), textPaint, width, layoutAlignment, 1.0f, 0.0f, true);
        }
    }
}
