/*
 * Shows a level's museum. onAttach starts a LevelLoader for the file named by the LEVEL_NAME
 * argument. Both onCreateView and onDataLoaded call showWord, which does nothing until
 * isViewCreated and isDataLoaded are both true, so the view and the data can arrive in either
 * order. The current field indexes the level's animals; next and previous move it, wrapping around
 * at both ends. showWord sets the picture and the name, plays the word, and calls levelUp on the
 * last word. The loader is destroyed in onDetach, and the view references are dropped in
 * onDestroyView.
 */
package net.bravara.android.ralneria.words.fragment.museum;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.data.AnimalData;
import net.bravara.android.ralneria.words.data.LevelData;
import net.bravara.android.ralneria.words.launchers.LevelLoader;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.FileDataAccessStrategy;
import net.bravara.android.ralneria.words.launchers.interfaces.OnDataLoadListener;
import net.bravara.android.ralneria.words.util.BackgroundSoundPlayer;
import net.bravara.android.ralneria.words.util.LevelManager;
import net.bravara.android.ralneria.words.util.SoundPlayer;
import net.bravara.android.ralneria.words.view.NameBanner;

/**
 * Museum of one level: shows its words one at a time, each with its picture and name, and says
 * it. Next and previous walk through them; reaching the last word unlocks the level's trivia and
 * memory game (LevelManager.levelUp).
 */
public class MuseumFragment extends Fragment implements OnDataLoadListener<LevelData>, View.OnClickListener {

    /**
     * A new loader is created on each attach and destroyed in onDetach.
     */
    private LevelLoader loader;
    private LevelData level;
    /**
     * Starts at 0. As a fragment field it outlives onDestroyView, so a recreated view shows the
     * same word the user left.
     */
    private int current;
    private boolean isViewCreated;
    /**
     * Reset on every attach and set to true only by onDataLoaded.
     */
    private boolean isDataLoaded;

    private ImageView picture;
    private NameBanner nameBanner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // As in the trivia, the level loads from attach on and may arrive before or after the view.
        isDataLoaded = false;
        // The loader's bundle carries the level's file name under the file strategy's key.
        Bundle bundle = new Bundle();
        bundle.putString(FileDataAccessStrategy.PARAM_FILE, getArguments().getString(MainActivity.LEVEL_NAME));
        loader = new LevelLoader((FragmentActivity) context, this, bundle);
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
        View layout = inflater.inflate(R.layout.museum, container, false);
        picture = (ImageView) layout.findViewById(R.id.museum_picture);
        nameBanner = (NameBanner) layout.findViewById(R.id.museum_name);
        picture.setOnClickListener(this);
        nameBanner.setOnClickListener(this);
        layout.findViewById(R.id.museum_play).setOnClickListener(this);
        layout.findViewById(R.id.museum_next).setOnClickListener(this);
        layout.findViewById(R.id.museum_previous).setOnClickListener(this);
        layout.findViewById(R.id.museum_back).setOnClickListener(this);
        isViewCreated = true;
        showWord();
        return layout;
    }

    @Override
    public void onStop() {
        SoundPlayer.getInstance(getActivity()).releasePlayer();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // With this flag cleared, a load that finishes after the view is gone returns from
        // showWord before it touches the nulled views.
        isViewCreated = false;
        picture = null;
        nameBanner = null;
        super.onDestroyView();
    }

    @Override
    public void onDataLoaded(LevelData data) {
        level = data;
        isDataLoaded = true;
        // The level's background music starts as soon as the data loads, whether or not the view
        // exists yet.
        BackgroundSoundPlayer.getInstance(getActivity()).setVolume(85);
        BackgroundSoundPlayer.getInstance(getActivity()).playBackgroundSound(level.getBackgroundSound());
        showWord();
    }

    @Override
    public void onDataLoadFailure(int loaderId, Exception e) {
        Log.e("Museum", "onDataLoadFailure", e);
    }

    /**
     * Runs once both the view and the level are there, whichever comes last, and on every move.
     */
    private void showWord() {
        if (!isViewCreated || !isDataLoaded) {
            return;
        }
        ArrayList<AnimalData> animals = level.getAnimals();
        AnimalData animal = animals.get(current);
        picture.setImageBitmap(animal.getImage());
        nameBanner.setName(animal.getName());
        // Every call says the word, so the first show, each next and each previous all play it.
        playWord(animal);

        int levelNumber = getArguments().getInt("levelNumber");
        // -1 is a level opened after a purchase rather than from its menu row.
        if (current == animals.size() - 1 && levelNumber > 0) {
            LevelManager.getInstance(getActivity()).levelUp(levelNumber);
        }
    }

    private void playWord(AnimalData animal) {
        // A word with its own sound plays it with that data; any other word is played by its sound
        // name alone.
        if (animal.haveSound()) {
            SoundPlayer.getInstance(getActivity()).playSound(animal.getSoundName(), animal.getSound());
        } else {
            SoundPlayer.getInstance(getActivity()).playSound(animal.getSoundName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.museum_back) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // Until the level has loaded, level is still null, so every button except back does
        // nothing.
        if (!isDataLoaded) {
            return;
        }
        int size = level.getAnimals().size();
        if (id == R.id.museum_next) {
            // Wraps forward: with 5 words, current 4 goes to (4 + 1) % 5 = 0.
            current = (current + 1) % size;
            showWord();
        } else if (id == R.id.museum_previous) {
            // Adding size before subtracting keeps the result non-negative: with 5 words, current
            // 0 goes to (0 + 5 - 1) % 5 = 4, whereas Java's (0 - 1) % 5 would give -1.
            current = (current + size - 1) % size;
            showWord();
        } else {
            // The picture, the name and the play button say the word again.
            playWord(level.getAnimals().get(current));
        }
    }
}
