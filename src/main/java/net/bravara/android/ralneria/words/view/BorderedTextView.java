/*
 * Draws outlined text by running the TextView drawing twice per frame with one paint, changed
 * between the passes, and it suppresses the redraw requests those changes cause. The border colour
 * and width come from XML attributes when given, else black and 4 px; the context-only constructor
 * keeps those defaults.
 */
package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import net.bravara.android.ralneria.words.R;

/**
 * TextView with outline border: the text is drawn twice, first stroked in the border colour,
 * then filled with the text paint (whose shader, if any, applies to the fill only).
 */
public class BorderedTextView extends CloudyTextView {

    private int borderColor = Color.BLACK;

    private float borderWidth = 4f;

    /**
     * True only inside onDraw, while paint and text colour are temporarily altered; invalidate()
     * reads it.
     */
    private boolean drawingBorder;

    public BorderedTextView(Context context) {
        super(context);
    }

    public BorderedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BorderedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * getDimension returns pixels already converted from the attribute's unit; the TypedArray is
     * recycled even if reading throws.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray values = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BorderedTextView, 0, 0);
        try {
            borderColor = values.getColor(R.styleable.BorderedTextView_textBorderColor, borderColor);
            borderWidth = values.getDimension(R.styleable.BorderedTextView_textBorderWidth, borderWidth);
        } finally {
            values.recycle();
        }
    }

    public TextPaint getTextPaint() {
        return getPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        Shader shader = paint.getShader();
        int textColor = getCurrentTextColor();

        // Changing the text colour invalidates the view; invalidate() ignores that while drawing.
        drawingBorder = true;
        // The stroke pass runs without the shader, so the border is a solid colour.
        paint.setShader(null);
        // The stroke is centred on the glyph outlines, so the fill pass drawn afterwards covers
        // its inner half, leaving a rim of borderWidth / 2 outside, e.g. 2 px for the default 4.
        // Round joins stop sharp corners from spiking.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(borderWidth);
        setTextColor(borderColor);
        super.onDraw(canvas);

        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColor);
        super.onDraw(canvas);
        drawingBorder = false;
    }

    @Override
    public void invalidate() {
        // Without this, the two setTextColor calls in every onDraw would each request another
        // draw, and the view would redraw itself without end.
        if (!drawingBorder) {
            super.invalidate();
        }
    }
}
