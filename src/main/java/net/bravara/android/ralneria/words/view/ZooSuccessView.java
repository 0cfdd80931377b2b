/*
 * Compound view that inflates a layout holding an image and four bordered labels, then shows one
 * of a fixed set of success or level-up screens. Each enum constant carries a drawable id and two
 * string ids. The display method sets the image, fills the top label when present, and routes the
 * bottom string to the middle, banner or bottom label depending on the constant. Labels that
 * receive text get a vertical colour gradient. init fills the fields that display reads, so it
 * must run first.
 */
package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.util.LanguageManager;

public class ZooSuccessView extends RelativeLayout {

	public enum ZooSuccess {
		RESPONSE_OK(R.drawable.zoo_success, 0, R.string.well_done),
		LEVEL_UP_3(R.drawable.zoolevelup_3, 0, R.string.trivia_animals),
		LEVEL_UP_4(R.drawable.zoolevelup_4, 0, R.string.trivia_animals),
		LEVEL_UP_5(R.drawable.zoolevelup_5, 0, R.string.trivia_animals),
		LEVEL_UP_SOUNDS(R.drawable.zoolevelup_sounds, 0, R.string.trivia_sounds),
		LEVEL_UP_RANDOM(R.drawable.zoolevelup_random, R.string.trivia_animals_sounds, R.string.tiger);
		
		/**
		 * Resource ids; a zero text id means no text, which display detects with a
		 * greater-than-zero test.
		 */
		private int image, textTop, textBottom;
		
		ZooSuccess(int image, int textTop) {
			this(image, textTop, 0);
		}
		ZooSuccess(int image, int textTop, int textBottom) {
			this.image = image;
			this.textTop = textTop;
			this.textBottom = textBottom;
		}

		public int getImage() {
			return image;
		}
		public int getTextTop() {
			return textTop;
		}
		public int getTextBottom() {
			return textBottom;
		}
	}
	
	private ImageView image;
	private BorderedTextView textTop, textMiddle , textBottom , textBanner;

	public ZooSuccessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	public ZooSuccessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public ZooSuccessView(Context context) {
		super(context);
		this.init(context);
	}

	public void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.zoo_success, this);
		image = (ImageView) findViewById(R.id.button_image);
		textTop = ((BorderedTextView) findViewById(R.id.button_text_top));
		textMiddle = ((BorderedTextView) findViewById(R.id.button_text_middle));
		textBottom = ((BorderedTextView) findViewById(R.id.button_text_bottom));
		textBanner = ((BorderedTextView) findViewById(R.id.button_text_banner));
	}

	public void display(ZooSuccess zooSuccess) {
		LanguageManager languageManager = LanguageManager.getInstance(this.getContext());
		Resources res = this.getContext().getResources();

		// Clearing first drops the previous screen's drawable before the new resource is loaded.
		this.image.setImageDrawable(null);
		this.image.setImageResource(zooSuccess.getImage());
		
		// Of the six constants, only LEVEL_UP_RANDOM has a nonzero top id, so every other screen
		// hides the top label.
		if (zooSuccess.getTextTop() > 0) {
			this.textTop.setVisibility(View.VISIBLE);
			this.textTop.setText(languageManager.getLocalizedResource(zooSuccess.getTextTop()));
			this.applyGradient(res, this.textTop);
		}
		else
			this.textTop.setVisibility(View.GONE);
		
		// All three lower labels are hidden first, so text left from a previous display call never
		// stays visible; at most one is shown again below.
		textBottom.setVisibility(GONE);
		textBanner.setVisibility(GONE);
		textMiddle.setVisibility(GONE);
		if (zooSuccess.getTextBottom() > 0) 
		{
			// Routing: LEVEL_UP_RANDOM goes to the banner, RESPONSE_OK and LEVEL_UP_3 to 5 go to
			// the middle, and LEVEL_UP_SOUNDS keeps the bottom label.
			BorderedTextView textView = textBottom;
			if (zooSuccess.equals(ZooSuccess.LEVEL_UP_RANDOM)) 			{	textView = textBanner;}
			if (zooSuccess.equals(ZooSuccess.RESPONSE_OK)) 				{	textView = textMiddle;}
			if (zooSuccess.equals(ZooSuccess.LEVEL_UP_3)
					|| zooSuccess.equals(ZooSuccess.LEVEL_UP_4) 
					|| zooSuccess.equals(ZooSuccess.LEVEL_UP_5)) 		{	textView = textMiddle;}
			
			textView.setVisibility(VISIBLE);
			textView.setText(languageManager.getLocalizedResource(zooSuccess.getTextBottom()));
			this.applyGradient(res, textView);
			
			// hide if level up
			if (zooSuccess.equals(ZooSuccess.LEVEL_UP_3) 
					|| zooSuccess.equals(ZooSuccess.LEVEL_UP_4) 
					|| zooSuccess.equals(ZooSuccess.LEVEL_UP_5)) 
			{
				// For LEVEL_UP_3 to 5 the middle label is filled and then hidden, so these screens
				// end up showing only the image.
				textView.setVisibility(GONE);
			}
			
		}
	}
	
	private void applyGradient(Resources res, BorderedTextView textView) {
		// The gradient runs downward from y 0 to the text size in pixels. With a 48 px size, the
		// start colour sits at the top and, because of CLAMP, the end colour holds from 48 px
		// down.
		LinearGradient gradient = new LinearGradient(0, 0, 0, textView.getTextSize(),
				res.getColor(R.color.gradient_text_start), res.getColor(R.color.gradient_text_end),
				Shader.TileMode.CLAMP);
		textView.getTextPaint().setShader(gradient);
	}

	protected void onDetachedFromWindow()  {
		super.onDetachedFromWindow();
		// Children are dropped on detach, and init runs only from the constructors.
		this.removeAllViews();
	}

}
