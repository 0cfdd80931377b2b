package net.bravara.android.ralneria.words.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.data.AnimalData;
import net.bravara.android.ralneria.words.data.LevelData;
import net.bravara.android.ralneria.words.launchers.TriviaLoader;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.FileDataAccessStrategy;
import net.bravara.android.ralneria.words.launchers.interfaces.OnDataLoadListener;
import net.bravara.android.ralneria.words.util.BackgroundSoundPlayer;
import net.bravara.android.ralneria.words.util.LevelManager;
import net.bravara.android.ralneria.words.util.SoundPlayer;
import net.bravara.android.ralneria.words.view.AnimalImageButton;
import net.bravara.android.ralneria.words.view.MemotestSuccessPopup;

/**
 * Memory game over one level, or over several ("a|b|c", the Super Memotest): pairs of face-down
 * cards are turned two at a time; a pair stays up, two different cards turn back down. When every
 * pair is up, the number of tries gives the stars, the level's record is saved and the success
 * popup offers to deal again.
 */
public class MemotestFragment extends Fragment implements OnDataLoadListener<ArrayList<LevelData>>, View.OnClickListener {

    private static final int PAIRS = 4;
    private static final long TURN_BACK_DELAY = 1000;

    private TriviaLoader loader;
    private ArrayList<AnimalData> words;
    private boolean isViewCreated;
    private boolean isDataLoaded;

    private RelativeLayout layout;
    private GridLayout board;
    private MemotestSuccessPopup popup;

    private int pairs;
    private int pairsFound;
    private int tries;
    private AnimalImageButton firstCard;
    private AnimalImageButton secondCard;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isDataLoaded = false;
        Bundle bundle = new Bundle();
        bundle.putString(FileDataAccessStrategy.PARAM_FILE, getArguments().getString(MainActivity.LEVEL_NAME));
        loader = new TriviaLoader((FragmentActivity) context, this, bundle);
        loader.load();
    }

    @Override
    public void onDetach() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = (RelativeLayout) inflater.inflate(R.layout.memotest, container, false);
        board = (GridLayout) layout.findViewById(R.id.memotest_board);
        layout.findViewById(R.id.memotest_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        isViewCreated = true;
        deal();
        return layout;
    }

    @Override
    public void onStop() {
        SoundPlayer.getInstance(getActivity()).releasePlayer();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        board.removeCallbacks(turnBack);
        popup = null;
        board = null;
        layout = null;
        super.onDestroyView();
    }

    @Override
    public void onDataLoaded(ArrayList<LevelData> data) {
        // The words of every loaded level go into one pool.
        words = new ArrayList<>();
        for (LevelData level : data) {
            words.addAll(level.getAnimals());
        }
        isDataLoaded = true;
        BackgroundSoundPlayer.getInstance(getActivity()).setVolume(85);
        BackgroundSoundPlayer.getInstance(getActivity()).playBackgroundSound(data.get(0).getBackgroundSound());
        deal();
    }

    @Override
    public void onDataLoadFailure(int loaderId, Exception e) {
        Log.e("Memotest", "onDataLoadFailure", e);
    }

    /**
     * Lays out two cards for each of PAIRS words drawn from the pool (fewer if the pool is
     * smaller), shuffled and face down. Runs once both the view and the data are there, and again
     * on restart.
     */
    private void deal() {
        if (!isViewCreated || !isDataLoaded) {
            return;
        }
        board.removeCallbacks(turnBack);
        board.removeAllViews();
        firstCard = null;
        secondCard = null;
        pairsFound = 0;
        tries = 0;

        Collections.shuffle(words);
        pairs = Math.min(PAIRS, words.size());
        ArrayList<AnimalData> cards = new ArrayList<>();
        for (int i = 0; i < pairs; i++) {
            cards.add(words.get(i));
            cards.add(words.get(i));
        }
        Collections.shuffle(cards);

        int size = getResources().getDimensionPixelSize(R.dimen.memotest_card_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.memotest_card_margin);
        for (int i = 0; i < cards.size(); i++) {
            AnimalImageButton card = new AnimalImageButton(getActivity(), cards.get(i));
            card.setImageResource(R.drawable.memotest_card_back);
            // A face-down card is told by its place, not by its word.
            card.setContentDescription(getString(R.string.memotest_card, i + 1));
            card.setOnClickListener(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            board.addView(card, params);
        }
    }

    @Override
    public void onClick(View v) {
        AnimalImageButton card = (AnimalImageButton) v;
        // One pair at a time: taps wait while two different cards are still up, and the first
        // card can't be taken again.
        if (secondCard != null || card == firstCard) {
            return;
        }
        card.setImageBitmap(card.getItemData().getImage());
        SoundPlayer.getInstance(getActivity()).playSound(card.getItemData().getSoundName());

        if (firstCard == null) {
            firstCard = card;
            return;
        }
        tries++;
        if (firstCard.getItemData() == card.getItemData()) {
            // A pair stays up and out of play.
            firstCard.setEnabled(false);
            card.setEnabled(false);
            firstCard = null;
            pairsFound++;
            if (pairsFound == pairs) {
                finish();
            }
        } else {
            secondCard = card;
            board.postDelayed(turnBack, TURN_BACK_DELAY);
        }
    }

    private final Runnable turnBack = new Runnable() {
        @Override
        public void run() {
            firstCard.setImageResource(R.drawable.memotest_card_back);
            secondCard.setImageResource(R.drawable.memotest_card_back);
            firstCard = null;
            secondCard = null;
        }
    };

    /**
     * Stars by tries: at most two more than the pairs gives gold, at most twice the pairs silver,
     * more bronze (for 4 pairs: 4-6 gold, 7-8 silver, 9 or more bronze). The record is kept per
     * level as the menu named it, so every Super Memotest shares one.
     */
    private void finish() {
        int score;
        if (tries <= pairs + 2) {
            score = LevelManager.RECORD_GOLD;
        } else if (tries <= pairs * 2) {
            score = LevelManager.RECORD_SILVER;
        } else {
            score = LevelManager.RECORD_BRONZE;
        }
        LevelManager.getInstance(getActivity()).saveScoreIfShould(
                getArguments().getString(MainActivity.ORIGINAL_LEVEL_NAME), getArguments().getInt("levelNumber"), score);

        board.removeAllViews();
        popup = new MemotestSuccessPopup(getActivity());
        layout.addView(popup, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popup.setOnResetListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.removeView(popup);
                popup = null;
                deal();
            }
        });
        popup.showStars(score == LevelManager.RECORD_GOLD ? MemotestSuccessPopup.StarLevel.GOLD
                : score == LevelManager.RECORD_SILVER ? MemotestSuccessPopup.StarLevel.SILVER
                : MemotestSuccessPopup.StarLevel.BRONCE, true);
    }
}
