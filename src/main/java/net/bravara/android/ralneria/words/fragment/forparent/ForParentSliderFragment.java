package net.bravara.android.ralneria.words.fragment.forparent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.view.CustomViewPager;

/**
 * Pager of the for-parents pages, added over the main menu base and closed by popping the back
 * stack.
 */
public class ForParentSliderFragment extends Fragment {

    /**
     * Implemented by the host activity: a changed language or kids mode reloads the menu, and a
     * language that must be downloaded shows its download progress.
     */
    public interface OnConfigurationChangedListener {
        void onConfigurationChanged();

        void showDownloadingLanguage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View slider = inflater.inflate(R.layout.for_parents_slider, container, false);
        CustomViewPager pager = (CustomViewPager) slider.findViewById(R.id.pager);
        pager.setAdapter(new ForParentSliderAdapter(getChildFragmentManager(), pager));
        return slider;
    }

    private static class ForParentSliderAdapter extends FragmentPagerAdapter {

        private final CustomViewPager pager;

        public ForParentSliderAdapter(FragmentManager fm, CustomViewPager pager) {
            super(fm);
            this.pager = pager;
        }

        @Override
        public Fragment getItem(int position) {
            return new ForParentsFragment0();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A restored page is handed back without getItem, so the pager is set here for both.
            ForParentsFragment0 page = (ForParentsFragment0) super.instantiateItem(container, position);
            page.setPager(pager);
            return page;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Opens the developer's fan page.
     */
    public static class FacebookFanpage implements View.OnClickListener {
        private final Activity activity;

        public FacebookFanpage(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String url = activity.getResources().getString(R.string.developer_facebook_page);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Opens the developer's page of games in the market.
     */
    public static class MoreGamesPage implements View.OnClickListener {
        private final Activity activity;

        public MoreGamesPage(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String url = activity.getResources().getString(R.string.developer_more_games_page);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
