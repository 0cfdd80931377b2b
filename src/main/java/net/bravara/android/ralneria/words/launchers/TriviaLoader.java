/*
 * Loads several level descriptions in one pass. The bundle names the files, joined with '|', and
 * MultipleFileDataAccessStrategy parses each one as a LevelDataJson. TriviaLoaderTransformer then
 * turns the list into LevelData objects, choosing the resource or storage kind by each entry's
 * internal flag. The conversion is all-or-nothing: any entry that fails to build drops the whole
 * list and reports one failure under this loader's id.
 */
package net.bravara.android.ralneria.words.launchers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import net.bravara.android.ralneria.words.data.LevelData;
import net.bravara.android.ralneria.words.data.LevelDataJson;
import net.bravara.android.ralneria.words.data.LevelDataResource;
import net.bravara.android.ralneria.words.data.LevelDataStorage;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.MultipleFileDataAccessStrategy;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.response.ModelResponseParser;
import net.bravara.android.ralneria.words.launchers.interfaces.OnDataLoadListener;

public class TriviaLoader extends LoaderLauncher<ArrayList<LevelDataJson>> {

    /**
     * Differs from LevelLoader's id, so a level load and a trivia load can run in the same
     * activity without destroying each other.
     */
    private static final int TRIVIA_LOADER_ID = 2;

    private Bundle bundle;

    public TriviaLoader(FragmentActivity activity, OnDataLoadListener<ArrayList<LevelData>> listener, Bundle bundle) {
        super(TRIVIA_LOADER_ID, activity, new TriviaLoaderTransformer(activity, listener));
        this.bundle = bundle;
    }

    public void load() {
        // For example, a bundle value of "a.json|b.json" gives two LevelDataJson entries, in that
        // order.
        super.load(this.bundle, new MultipleFileDataAccessStrategy<>(getActivity(), new ModelResponseParser<>(LevelDataJson.class)));
    }

    public static class TriviaLoaderTransformer implements OnDataLoadListener<ArrayList<LevelDataJson>> {
        private OnDataLoadListener<ArrayList<LevelData>> listener;
        private Context context;

        public TriviaLoaderTransformer(Context context, OnDataLoadListener<ArrayList<LevelData>> listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onDataLoaded(ArrayList<LevelDataJson> list) {
            // The results are built in a fresh list, so a failure partway through never hands the
            // listener a partial list.
            ArrayList<LevelData> results = new ArrayList<>();
            try {
                LevelData result;
                // A null list throws here and is reported through the catch as a failure.
                for (LevelDataJson data : list) {
                    if(data.internal) {
                        result = new LevelDataResource(context, data);
                    } else {
                        result = new LevelDataStorage(context, data);
                    }
                    // Output order matches the order of file names in the bundle.
                    results.add(result);
                }

                listener.onDataLoaded(results);
            } catch(Exception e) {
                Log.e("LevelLoaderTransformer", "onDataLoaded exception", e);
                // The trivia id is used here rather than the id passed to the loader callbacks,
                // since this failure comes from the conversion, not the loader.
                listener.onDataLoadFailure(TRIVIA_LOADER_ID, e);
            }
        }

        @Override
        public void onDataLoadFailure(int loaderId, Exception e) {
            listener.onDataLoadFailure(loaderId, e);
        }
    }

}
