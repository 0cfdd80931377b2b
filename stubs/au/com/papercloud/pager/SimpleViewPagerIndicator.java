// Stand-in for au.com.papercloud.pager.SimpleViewPagerIndicator (page indicator library, not on
// Maven Central): a row of page dots for a ViewPager, with only the members the app calls.
package au.com.papercloud.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one grey dot per adapter page with the current page's dot in white; setViewPager registers
 * the view as the pager's page listener and reads the page count and current page, while each page
 * event is passed on to any listener given to setOnPageChangeListener.
 */
public class SimpleViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener listener;

    private int pageCount;

    private int currentPage;

    public SimpleViewPagerIndicator(Context context) {
        super(context);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * The listener gets the pager's page changes through this indicator.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            pageCount = viewPager.getAdapter().getCount();
            currentPage = viewPager.getCurrentItem();
        } else {
            pageCount = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setColorFilter(int color) {
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        invalidate();
    }

    public void clearColorFilter() {
        paint.setColorFilter(null);
        invalidate();
    }

    private float dotRadius() {
        return 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = (int) Math.ceil(dotRadius() * 2);
        int width = pageCount * dot * 3 / 2 + getPaddingLeft() + getPaddingRight();
        int height = dot + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dotRadius();
        float step = radius * 3;
        float startX = (getWidth() - step * pageCount) / 2f + step / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(startX + i * step, y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
