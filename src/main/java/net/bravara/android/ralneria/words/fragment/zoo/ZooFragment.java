/*
 * Runs a picture-guessing round game: several animal figures stand on a level base, one animal's
 * name is played, and the player taps the matching figure. The loader started in onAttach and the
 * view built in onCreateView can finish in either order, and the background and first round start
 * only after both are done. Each round ends with an answer tap that shows a dim overlay, a name
 * banner and sounds. The sound listener callback then removes the overlay and starts the next
 * round with a figure count that rises or falls with the player's streak. Back presses play an
 * exit animation and pop this fragment, waiting for onResume if the fragment is paused.
 */
package net.bravara.android.ralneria.words.fragment.zoo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.activity.main.OnBackPressedListener;
import net.bravara.android.ralneria.words.data.AnimalData;
import net.bravara.android.ralneria.words.data.LevelData;
import net.bravara.android.ralneria.words.launchers.TriviaLoader;
import net.bravara.android.ralneria.words.launchers.interfaces.OnDataLoadListener;
import net.bravara.android.ralneria.words.util.BackgroundSoundPlayer;
import net.bravara.android.ralneria.words.util.BitmapUtil;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.SoundPlayer;
import net.bravara.android.ralneria.words.view.AnimalImageButton;
import net.bravara.android.ralneria.words.view.FigureIcon;
import net.bravara.android.ralneria.words.view.NameBanner;
import net.bravara.android.ralneria.words.view.RenderIconView;
import net.bravara.android.ralneria.words.view.TouchHighlightImageButton;
import net.bravara.android.ralneria.words.view.ZooSuccessView;

/**
 * Zoo game fragment
 *
 * Shows a number of figures over the level base and asks
 * the player to choose the right one.
 * 
 */
public class ZooFragment extends Fragment implements
		View.OnClickListener, OnDataLoadListener<ArrayList<LevelData>>,
		OnBackPressedListener, 
		SoundPlayer.SoundPlayerListener {
	
	/**
	 * Argument keys: BACKGROUND holds the drawable resource for the base image and is read in
	 * onCreateView.
	 */
	public static final String BACKGROUND = "zooBackground";
	public static final String BASE = "zooBase";
	public static final String LEVEL_NUMBER = "zooLevel";
	
	/**
	 * Figures shown per round, kept between INITIAL_NUMBER_OF_FIGURES and
	 * MAXIMUM_NUMBER_OF_FIGURES by the streak logic in onClick.
	 */
	byte numOfFigures = INITIAL_NUMBER_OF_FIGURES;
	
	private static final byte INITIAL_NUMBER_OF_FIGURES = 2;
	private static final byte MAXIMUM_NUMBER_OF_FIGURES = 5;
	/**
	 * Sound variant selectors: INDEX_NAME means the animal's spoken name is the prompt, and
	 * INDEX_SOUND means the animal's own sound is the prompt.
	 */
	private static final int INDEX_SOUND = 1;
	private static final int INDEX_NAME = 0;
	private static final int INDEX_RANDOM = 2;
	
	private LevelData level;
	
	// Views
	private RelativeLayout layout;
	private RenderIconView renderIconView;
	private TouchHighlightImageButton play;
	private TouchHighlightImageButton back;
	private NameBanner nameBanner;
	
	private MediaPlayer player;
	
	// Items here
	private ArrayList<AnimalData> mItemsWithSound;
	/**
	 * Draw pools for startGame: animals are moved from mItems into used, and from mItemsWithSound
	 * into usedWithSound, until a pool empties and is refilled.
	 */
	private ArrayList<AnimalData> mItems;
	private ArrayList<AnimalData> used;
	private ArrayList<AnimalData> usedWithSound;
	/**
	 * Consecutive correct answers; reset to 0 on a wrong answer or when it reaches 3 and triggers
	 * a level up.
	 */
	private int streak = 0;
	/**
	 * The figure the player must find in the current round, picked at random in startGame.
	 */
	private FigureIcon theChosenOne;
	private int soundIndex;
	private ArrayList<AnimalData> currentItems;
	/**
	 * False while an answer is being resolved, so further taps are ignored until
	 * onAllSoundsFinished starts the next round.
	 */
	private boolean playFlag = true;
	private Button button;
	private boolean isViewCreated;
	private boolean isDataLoaded;
	private Bitmap backgroundBitmap;
	/**
	 * Set only when every figure's entry animation has ended; onClick ignores taps until then.
	 */
	private boolean iconViewAnimationFinished;
	private ImageView dim;
	private LayoutInflater layoutInflater;
	private ArrayList<FigureIcon> displayedIcons;
	public ZooFragment() {
		super();
		
		// Created once and refilled each round, because the same list is handed to each new
		// RenderIconView.
		currentItems = new ArrayList<>();
		iconViewAnimationFinished = false;
	}

	/**
	 * Registers this fragment as the activity's back-press listener and starts loading the level
	 * file named by the levelName argument; onDataLoaded or onDataLoadFailure reports the result.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both flags are cleared so initializeBackground waits for this attach's data and view.
		isDataLoaded = false;
		isViewCreated = false;
		
		((MainActivity)getActivity()).listener = this;
		
		final Bundle bundle = new Bundle();
		bundle.putString("fileName", getArguments().getString("levelName"));
		loader = new TriviaLoader((FragmentActivity) activity, this, bundle);
		loader.load();
	}
	
	/**
	 * Unregisters the back-press listener and destroys the loader so it cannot call back into a
	 * detached fragment.
	 */
	@Override
	public void onDetach() {
		((MainActivity)getActivity()).listener = null;
		if(loader != null) {
			loader.destroy();
			loader = null;
		}
		super.onDetach();
	}
	
	/**
	 * Removes Pig (El Cerdo) from the Levels List.
	 * @param levels Levels List
	 */
	private void removePig(ArrayList<LevelData> levels) {
		// Animals are matched by their localized display name, so the comparison depends on the
		// current language.
		final String pig = LanguageManager.getInstance(getActivity()).getLocalizedName("pig", null, null);
		ArrayList<AnimalData> animals;
		
		AnimalData animal;
		for(int i = 0; i < levels.size(); i++) {
			animals = levels.get(i).getAnimals();
			for(int j = 0; j < animals.size(); j++) {
				animal = animals.get(j);
				
				if(animal.getName().equals(pig)) {
					animals.remove(j);
				}
				
			}
		}		
	}
	
	/**
	 *	If should, removes Pig (El Cerdo)
	 * @param levels Levels List
	 */
	private void removePigIfShould(ArrayList<LevelData> levels) {
		// Only levels whose file name contains level_animals, played in ar_SA or tr_TR, have the
		// pig removed.
		final String levelName = getArguments().getString("levelName");
		if(levelName != null && levelName.contains("level_animals")) {
			final String language = LanguageManager.getInstance(getActivity()).getCurrentLanguage();
			if(language.equals("ar_SA") || language.equals("tr_TR")) {
				removePig(levels);
			}
		}
	}

	/**
	 * Called from the loader
	 */
	@Override
	public void onDataLoaded(final ArrayList<LevelData> data) {
		// Collects every animal of every loaded level into the draw pools, then tries to start the
		// background, which succeeds only if the view already exists.
		Log.i("Trivia", "onDataLoaded");
		// Remove the pig
		removePigIfShould(data);
		
		// Include all items
		level = data.get(0);
		isSuperTrivia = data.size() != 1;
		
		mItemsWithSound = new ArrayList<>();
		mItems = new ArrayList<>();
		used = new ArrayList<>();
		usedWithSound = new ArrayList<>();
		for(LevelData ld : data) {
			for(AnimalData ad : ld.getAnimals()) {
				mItems.add(ad);
				
				// If the AnimalData object has sound, 
				// add it to the items with sounds
				if(ad.haveSound()) {
					mItemsWithSound.add(ad);
				}
			}
		}
		
		// Set before initializeBackground, because its guard checks this flag.
		isDataLoaded = true;

		initializeBackground();
	}
	
	/**
	 * Only logs; no round starts when loading fails.
	 */
	@Override
	public void onDataLoadFailure(int loaderId, Exception e) {
		Log.e("Trivia", "onDataLoadFailure", e);
	}
	
	private int backgroundRes = 0;
	/**
	 * Reads the background argument, inflates the layout with the top buttons hidden until their
	 * entry animation, and tries to start the background.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		backgroundRes = getArguments().getInt(BACKGROUND);
		
		layoutInflater = inflater;
		
		// The play button and the wrong-answer sound read this index, so it is reset to the
		// spoken-name prompt for each new view.
		currentSoundIndex = INDEX_NAME;
		
		isViewCreated = true;
		
		layout = (RelativeLayout) inflater.inflate(R.layout.zoo_base, null);
		layout.findViewById(R.id.layout_ZooTop).setVisibility(View.INVISIBLE);
		button = (Button) layout.findViewById(R.id.button_background); 
		
		initializeBackground();
		buildControls();
		
		return layout;
	}
	
	private boolean isPaused = false;
	/**
	 * Completes a close that was requested while paused, since handleClose(false) acts only when
	 * shouldEnd is already set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
		
		handleClose(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
	}
	
	/**
	 * Removes listeners, animations and views and recycles bitmaps, so none of these outlive the
	 * view or call back into this fragment.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Unregistering here stops onAllSoundsFinished from running against views that are about
		// to be cleared.
		SoundPlayer.getInstance(getActivity()).setSoundPlayerListener(null);
		isViewCreated = false;
		
		// Dim overlay
		if(dim != null) {
			layout.removeView(dim);
			dim = null;
		}
		
		// Clear Zoo Top Animation
		final LinearLayout zooTop = (LinearLayout)layout.findViewById(R.id.layout_ZooTop);
		if(zooTop != null) {
			zooTop.setLayoutAnimation(null);
		}
		
		// Name Banner
		if(nameBanner != null) {
			layout.removeView(nameBanner);
			if(nameBanner.getAnimation() != null) {
				nameBanner.getAnimation().setAnimationListener(null);
				nameBanner.setAnimation(null);
			}
			nameBanner.setOnClickListener(null);
			nameBanner = null;
		}

		// Background Zoo Base
		final ImageView zooBase = (ImageView)layout.findViewById(R.id.imageViewZooBaseBackground);
		if(zooBase != null) {
			// The image is detached before backgroundBitmap is recycled further down, so the
			// ImageView never draws a recycled bitmap.
			zooBase.setImageBitmap(null);
			if(zooBase.getAnimation() != null) {
				zooBase.getAnimation().setAnimationListener(null);
				zooBase.setAnimation(null);
			}
		}
		
		// Controls
		if(play != null) {
			play.setOnClickListener(null);
			play = null;
		}
		
		if(back != null) {
			if(back.getAnimation() != null) {
				back.getAnimation().setAnimationListener(null);
				back.setAnimation(null);
			}
			back.setOnClickListener(null);
			back = null;
		}
		
		// Render Icons
		if(renderIconView != null) {
			if(renderIconView.getLayoutAnimation() != null) {
				if(renderIconView.getLayoutAnimation().getAnimation() != null) {
					renderIconView.getLayoutAnimation().getAnimation().setAnimationListener(null);
				}
				renderIconView.setLayoutAnimation(null);
			}
			
			layout.removeView(renderIconView);
			renderIconView.removeAllViews();
			// The same teardown also runs in startGame before each new round's icon view is built.
			renderIconView.recycle();
			renderIconView = null;
		}
		
		// Base layout
		if(layout != null) {
			if(layout.getParent() != null) {
				((ViewGroup)layout.getParent()).removeView(layout);
			}
			
			layout = null;
		}
		
		// Bitmap
		if(backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		
		if(getView() != null) {
			if(getView().getParent() != null) {
				((ViewGroup)getView().getParent()).removeView(getView());
			}
		}
	}
	
	private void buildControls() {
		// The back button runs the same exit path as the system back key.
		back = (TouchHighlightImageButton) layout.findViewById(R.id.imageButtonZooTopBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	
		play = (TouchHighlightImageButton) layout.findViewById(R.id.imageButtonZooTopPlay);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replays the prompt for the chosen figure, but never over a sound that is already
				// playing.
				if(SoundPlayer.getInstance(getActivity()).isPlaying()) {
					return;
				}
				
				if(theChosenOne != null) {
					if(theChosenOne.getImageButton() != null) {
						if(theChosenOne.getImageButton().getItemData() != null) {
							final AnimalData itemData = theChosenOne.getImageButton().getItemData();
							if((soundIndex != INDEX_NAME && itemData.haveSound()) || soundIndex == INDEX_NAME) {
								playSound(currentSoundIndex == INDEX_NAME ? itemData.getSoundName() : itemData.getSound());
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Starts only when both the view and the data are ready; it is called from both onDataLoaded
	 * and onCreateView, so whichever finishes second does the work.
	 */
	private void initializeBackground() {
		if(!isViewCreated || !isDataLoaded) {
			return;
		}
		
		final String levelName = getArguments().getString("levelName");
		Arrays.asList(new String[] { "level_colors", "level_numbers", "level_body" }).contains(levelName);

		// Starts the level's background loop at volume 85.
		BackgroundSoundPlayer.getInstance(getActivity()).setVolume(85);
		BackgroundSoundPlayer.getInstance(getActivity()).playBackgroundSound(level.getBackgroundSound());
		
		// Background Zoo Base
		final ImageView zooBase = (ImageView)layout.findViewById(R.id.imageViewZooBaseBackground);
		
		
		// A bitmap left from an earlier call is recycled before a new one is decoded in its place.
		if(backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		
		this.backgroundBitmap = BitmapUtil.createFromResource(getResources(), backgroundRes, R.dimen.background_height);
		zooBase.setImageBitmap(backgroundBitmap);
		
		// Animate base
		Animation baseIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_from_bottom);
		zooBase.setAnimation(baseIn);
		
		// Animate buttons
		final Animation buttonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.buttons_in);
		// A delay of 1 starts each top button's animation one full animation length after the
		// previous button's.
		LayoutAnimationController controller = new LayoutAnimationController(buttonAnimation);
		controller.setDelay(1);
		
		final LinearLayout zooTop = (LinearLayout) layout.findViewById(R.id.layout_ZooTop);
		zooTop.setVisibility(View.VISIBLE);
		zooTop.setLayoutAnimation(controller);
		// The first round starts only after the base has faded in.
		baseIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Start the game
				startGame(numOfFigures);
			}
		});
	}
	
	private int currentSoundIndex;
	
	private boolean isSuperTrivia;
	private TriviaLoader loader;
	
	/**
	 * Draws number distinct animals, builds a new icon view for them and picks the target. For
	 * example, with pool A, B, C and number 2, drawing B then C leaves pool A and used B, C. The
	 * next round takes A, the pool empties, it is refilled with B, C, A, and drawing continues. So
	 * animals do not repeat across rounds until the pool runs out. The retry loop needs at least
	 * number distinct animals across pool and used.
	 */
	private void startGame(byte number) {
		final ArrayList<AnimalData> selected = new ArrayList<AnimalData>();
		final Random random = new Random();
		AnimalData animal;
		
		// Each round prompts with the spoken name, so the INDEX_NAME branch below does the
		// drawing.
		soundIndex = INDEX_NAME;
					
		
		for(int i = 0; i < number; i++) {
			if(soundIndex == INDEX_SOUND) {
				do {
					 animal = mItemsWithSound.remove(random.nextInt(mItemsWithSound.size()));
					 usedWithSound.add(animal);
					
					// If already used all animals
					// recharge the items to allow 
					// repetition of the animal in
					// the selected list.
					if(mItemsWithSound.size() <= 0) {
						mItemsWithSound.addAll(usedWithSound);
						usedWithSound.clear();
					}
				} while(selected.contains(animal));
			}
			else {
				do {
					 animal = mItems.remove(random.nextInt(mItems.size()));
					 used.add(animal);
					
					// If already used all animals
					// recharge the items to allow 
					// repetition of the animal in
					// the selected list.
					if(mItems.size() <= 0) {
						mItems.addAll(used);
						used.clear();
					}
				} while(selected.contains(animal));
			}
			
			selected.add(animal);
		}
		
		// Apply changes
		displayedIcons = new ArrayList<FigureIcon>();
		
		// Cleared in place rather than replaced, because currentItems is the list passed to
		// RenderIconView.
		currentItems.clear();
		currentItems.addAll(selected);
		
		if(renderIconView != null) {
			if(renderIconView.getLayoutAnimation() != null) {
				if(renderIconView.getLayoutAnimation().getAnimation() != null) {
					renderIconView.getLayoutAnimation().getAnimation().setAnimationListener(null);
				}
				renderIconView.setLayoutAnimation(null);
			}
			
			layout.removeView(renderIconView);
			renderIconView.removeAllViews();
			renderIconView.recycle();
			renderIconView = null;
		}
		
		Bitmap baseBitmap = level.getBaseImage(); 
		// Super trivia mixes several levels, so a shared base drawable replaces the first level's
		// base.
		if(isSuperTrivia) {
			baseBitmap = BitmapUtil.createFromResource(getResources(), R.drawable.base_supertrivia, R.dimen.base_height);
		}
		renderIconView = new RenderIconView(getActivity(), currentItems, baseBitmap, this, null);
		iconViewAnimationFinished = false;
		final LayoutAnimationController layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.fadeinfromtop_controller);
		renderIconView.setLayoutAnimation(layoutAnimation);
		renderIconView.getLayoutAnimation().getAnimation().setAnimationListener(new Animation.AnimationListener() {
			
			
			// Counts end callbacks from the figures' entry animations; when the count reaches the
			// view's child count, all figures have arrived, the prompt plays and taps are
			// accepted.
			int count = 0;
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				count++;
				if(count == renderIconView.getChildCount()) {
					if((soundIndex != INDEX_NAME && theChosenOne.getImageButton().getItemData().haveSound()) || soundIndex == INDEX_NAME) {
				    	playSound(soundIndex == INDEX_NAME ? theChosenOne.getImageButton().getItemData().getSoundName() : theChosenOne.getImageButton().getItemData().getSound());
				    }
					
					// We can continue from this point
					iconViewAnimationFinished = true;
				}
			}
			
		});
		
		displayedIcons = renderIconView.getIcons();
		
		// The target index is taken from currentItems.size(), which assumes getIcons returns one
		// icon per selected animal in the same order.
		Random secondRandom = new Random(random.nextLong());
		theChosenOne = displayedIcons.get(secondRandom.nextInt(currentItems.size()));
		
		// The background button is raised above the base, then the icon view is raised above
		// everything so its figures get the taps.
		layout.addView(renderIconView);
		button.bringToFront();
		
		renderIconView.removeView(renderIconView.button);
		renderIconView.bringToFront();
	}
	
	/**
	 * Skipped when the fragment is detached or being removed, or when another sound is playing, so
	 * prompts never overlap.
	 */
	private void playSound(SoundPlayer.SoundFile sound) {
		if(!this.isDetached() && !this.isRemoving() && !SoundPlayer.getInstance(getActivity()).isPlaying()) {
			SoundPlayer.getInstance(getActivity()).playSound(sound);
		}
	}
	
	private void playSoundAndNotify(SoundPlayer.SoundFile sound) {
		SoundPlayer.getInstance(getActivity()).playSoundAndNotify(sound);
	}
	
	/**
	 * Plays two sounds one after the other; the end of the sequence is reported to the listener
	 * set in onClick.
	 */
	private void playSoundAndNotify(SoundPlayer.SoundFile first, SoundPlayer.SoundFile second) {
		SoundPlayer.getInstance(getActivity()).playSound(first, second);
	}

	/**
	 * Handles a tap on a figure. A tap is ignored while a sound plays, while an answer is pending,
	 * or before the figures finish entering. It dims the screen, highlights the target, shows its
	 * name, and plays feedback. It then adjusts streak and numOfFigures, and the next round waits
	 * for onAllSoundsFinished.
	 */
	@Override
	public void onClick(View v) {
		if(SoundPlayer.getInstance(getActivity()).isPlaying()) {
			return;
		}
		
		if(!playFlag || !iconViewAnimationFinished) {
			return;
		}
		playFlag = false;
		
		this.dim = new ImageView(getActivity());
		
		dim.setImageDrawable(getResources().getDrawable(R.drawable.dim_shape));
		layout.addView(dim, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		renderIconView.bringToFront();
		// Back and play stay disabled until onAllSoundsFinished re-enables them.
		back.setEnabled(false);
		play.setEnabled(false);

		// Highlight the table
		renderIconView.highlightIcon(theChosenOne);
		
		// Show Name Banner
		nameBanner = new NameBanner(getActivity());
		nameBanner.setName(theChosenOne.getImageButton().getItemData().getName());
		Animation tableInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.table_in);
		nameBanner.setAnimation(tableInAnimation);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	layout.addView(nameBanner, params);
    	
    	SoundPlayer.SoundFile sound = null;
    	// With the spoken-name prompt, the feedback sound is the animal's own sound, and it is
    	// null when the animal has none. With the sound prompt, the feedback sound is the spoken
    	// name.
    	if((soundIndex == INDEX_NAME && theChosenOne.getImageButton().getItemData().haveSound()) || soundIndex != INDEX_NAME) {
    		sound = soundIndex == INDEX_NAME ? theChosenOne.getImageButton().getItemData().getSound() : theChosenOne.getImageButton().getItemData().getSoundName();
    	}
    	
    	// Registering here lets onAllSoundsFinished end the round once the feedback sounds finish.
    	SoundPlayer.getInstance(getActivity()).setSoundPlayerListener(this);
    	
		AnimalImageButton sourceButton = (AnimalImageButton) v;
		if(theChosenOne.getImageButton().getItemData().haveImageAlt()) {
			theChosenOne.getImageButton().displayAlternativeImage();
		}
		if(sourceButton.getItemData().equals(theChosenOne.getImageButton().getItemData())){
			
			streak++;
			
			// If streak is == 3 then level up
			ZooSuccessView.ZooSuccess success = ZooSuccessView.ZooSuccess.RESPONSE_OK;
			int levelUpSound = R.raw.sonido_resp_ok_1;
			// Example: with 2 figures and a streak reaching 3, numOfFigures becomes 3, LEVEL_UP_3
			// is shown, and zoolevelup_3 is queued after the ok sound. At 5 figures the streak
			// still resets, but only RESPONSE_OK and the ok sound follow.
			if(streak == 3) {
				streak = 0;
				if(numOfFigures < MAXIMUM_NUMBER_OF_FIGURES) {
					if(++numOfFigures == 3) {
						success = ZooSuccessView.ZooSuccess.LEVEL_UP_3;
						levelUpSound = R.raw.zoolevelup_3;
					}
					else if(numOfFigures == 4) {
						success = ZooSuccessView.ZooSuccess.LEVEL_UP_4;
						levelUpSound = R.raw.zoolevelup_4;
					}
					else if(numOfFigures == 5) {
						success = ZooSuccessView.ZooSuccess.LEVEL_UP_5;
						levelUpSound = R.raw.zoolevelup_5;
					}
				}
				
				// Add the success image
				renderIconView.addSuccessImage(success);
				
				// levelUpSound keeps its default only when no level up happened, in which case the
				// ok sound plays alone.
				if(levelUpSound != R.raw.sonido_resp_ok_1) {
					// Queue a sound when a level up ocurs
					playSoundAndNotify(SoundPlayer.getFileFromRes(getActivity(), R.raw.sonido_resp_ok_1), SoundPlayer.getFileFromRes(getActivity(), levelUpSound, true));
				}
				else {
					// Play only the Good Boy sound
					playSoundAndNotify(SoundPlayer.getFileFromRes(getActivity(), R.raw.sonido_resp_ok_1));
				}
			}
			else {
				// Add the success image
				renderIconView.addSuccessImage(success);
				
				if(sound != null) {
					playSoundAndNotify(sound, SoundPlayer.getFileFromRes(getActivity(), R.raw.sonido_resp_ok_1));
				}
				else {
					playSoundAndNotify(SoundPlayer.getFileFromRes(getActivity(), R.raw.sonido_resp_ok_1));
				}
			}
		}
		else {
			// Add the highlight (arrow)
			renderIconView.addHighlightArrow();
			// With the spoken-name prompt this plays the plain wrong-answer sound, then the
			// target's own sound if it has one.
			final SoundPlayer.SoundFile wrongAnswerSound = SoundPlayer.getFileFromRes(getActivity(), currentSoundIndex == INDEX_SOUND ? R.raw.zoo_wrongprefix : R.raw.sonido_resp_nok_1, currentSoundIndex == INDEX_SOUND);
			if(sound != null) {
				// If wrong variation was choosen then play "wrong prefix"
				// message and the animal
				playSoundAndNotify(wrongAnswerSound, sound);
			}
			else {
				playSoundAndNotify(wrongAnswerSound);
			}
			
        	// A wrong answer clears the streak and removes one figure, but never below
        	// INITIAL_NUMBER_OF_FIGURES.
        	streak = 0;
        	if(numOfFigures > INITIAL_NUMBER_OF_FIGURES) {
        		numOfFigures--;
        	}
		}
		
	}
	
	/**
	 * Releases the sound player and ends any pending answer here, since its end-of-sounds callback
	 * would otherwise be left waiting.
	 */
	@Override
	public void onStop() {
		if(getActivity() != null) {
			SoundPlayer.getInstance(getActivity()).releasePlayer();
			this.onAllSoundsFinished();
		}
		super.onStop();
	}
	
	/**
	 * Always consumes the back press. The fragment closes after the back button's scale-out
	 * animation, and nothing happens if the activity is already gone.
	 */
	@Override
	public boolean onBackPressed() {
		final MainActivity activity = (MainActivity) getActivity();
		
		if(activity != null) {
			final Animation scaleDown = AnimationUtils.loadAnimation(activity, R.anim.button_out);
			back.startAnimation(scaleDown);
			back.getAnimation().setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					back.setVisibility(View.INVISIBLE);
					handleClose(true);
				}
			});
		}
		return true;
	}
	
	/**
	 * Remembers a close request made while paused, so onResume can finish it.
	 */
	private boolean shouldEnd = false;
	private void handleClose(boolean closeRequested) {
		if(shouldEnd || closeRequested) {
    		if(closeRequested) {
    			shouldEnd = true;
    		}
    		
    		// The back stack is not popped while paused; shouldEnd stays set for onResume.
    		if(isPaused) {
    			return;
    		}
    		
    		if(player != null) {
    			player.stop();
        		player.release();
    		}
    		final MainActivity activity = (MainActivity) getActivity();
    		
    		SoundPlayer.getInstance(getActivity()).releasePlayer();
    		
    		activity.listener = null;
    		activity.getSupportFragmentManager().popBackStack();
    		
    		// Cleared after popping so later resumes do not close again.
    		shouldEnd = false;
    	}
	}

	/**
	 * Ends an answered round: removes the banner and dim overlay, re-enables the top buttons and
	 * starts a new round. It acts only when a banner or dim exists, so calls with no pending
	 * answer, such as from onStop, change nothing. Exceptions are logged and do not propagate.
	 */
	@Override
	public void onAllSoundsFinished() { 
		try {
			if(nameBanner != null) {
				layout.removeView(nameBanner);
			}
			
			if(dim != null) {
				layout.removeView(dim);
			}
        	
        	if(nameBanner != null || dim != null) {
        		back.setEnabled(true);
        		play.setEnabled(true);
        		// playFlag is set back to true after the new round is built, so taps are accepted
        		// again once its figures finish entering.
        		startGame(numOfFigures);
        		playFlag = true;
        		
        		nameBanner = null;
        		dim = null;
        	}
		}
		catch(Exception e){
			Log.d("ZooFragment", "Exception on postDelayed", e);
		}
		
	}
	
}
