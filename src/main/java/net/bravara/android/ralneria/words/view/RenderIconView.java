package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.data.AnimalData;

/**
 * Full-screen layer of the trivia: the level's base along the bottom and one figure per word
 * standing on it side by side, plus the marks of an answer (the success picture, the arrow over
 * the right figure).
 */
public class RenderIconView extends FrameLayout {

    /**
     * Transparent button under everything, taking the taps that miss the figures; the owner may
     * remove it.
     */
    public Button button;

    private ImageView base;
    private ArrayList<FigureIcon> icons;
    private FigureIcon highlighted;
    private ImageView arrow;

    public RenderIconView(Context context, ArrayList<AnimalData> items, Bitmap baseBitmap,
            View.OnClickListener listener, View.OnClickListener backgroundListener) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        button = new Button(context);
        button.setBackground(null);
        button.setOnClickListener(backgroundListener);
        addView(button, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int baseHeight = getResources().getDimensionPixelSize(R.dimen.base_height);
        base = new ImageView(context);
        base.setScaleType(ImageView.ScaleType.FIT_XY);
        base.setImageBitmap(baseBitmap);
        addView(base, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, baseHeight, Gravity.BOTTOM));

        // The figures share the screen's width, none larger than figure_height.
        int size = Math.min(getResources().getDimensionPixelSize(R.dimen.figure_height),
                getResources().getDisplayMetrics().widthPixels / Math.max(1, items.size()));
        icons = new ArrayList<>();
        for (AnimalData item : items) {
            FigureIcon icon = new FigureIcon(context, item, listener);
            LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM);
            params.bottomMargin = baseHeight / 2;
            addView(icon, params);
            icons.add(icon);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The figures are spread evenly over the width: figure i is centred at (2i + 1) / 2n.
        int width = right - left;
        for (int i = 0; i < icons.size(); i++) {
            FigureIcon icon = icons.get(i);
            int iconLeft = width * (2 * i + 1) / (2 * icons.size()) - icon.getMeasuredWidth() / 2;
            icon.layout(iconLeft, icon.getTop(), iconLeft + icon.getMeasuredWidth(), icon.getBottom());
        }
        // The arrow points down at the highlighted figure.
        if (arrow != null && highlighted != null) {
            int centerX = (highlighted.getLeft() + highlighted.getRight()) / 2;
            arrow.layout(centerX - arrow.getMeasuredWidth() / 2, highlighted.getTop() - arrow.getMeasuredHeight(),
                    centerX + arrow.getMeasuredWidth() / 2, highlighted.getTop());
        }
    }

    public ArrayList<FigureIcon> getIcons() {
        return icons;
    }

    public void highlightIcon(FigureIcon icon) {
        highlighted = icon;
        icon.highlight();
    }

    public void addSuccessImage(ZooSuccessView.ZooSuccess success) {
        ZooSuccessView successView = new ZooSuccessView(getContext());
        successView.display(success);
        addView(successView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void addHighlightArrow() {
        arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.zoo_wrong);
        addView(arrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Lets go of the pictures. The bitmaps themselves stay: the level's words and base are shown
     * again in the next round.
     */
    public void recycle() {
        base.setImageDrawable(null);
        for (FigureIcon icon : icons) {
            icon.getImageButton().setImageDrawable(null);
        }
    }
}
