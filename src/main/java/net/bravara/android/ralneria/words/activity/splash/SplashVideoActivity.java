package net.bravara.android.ralneria.words.activity.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ralneria.feature.authentication.firebase.presentation.AuthenticationActivity;

import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.util.LaunchCounter;

import org.koin.java.KoinJavaComponent;

/**
 * The launcher: a signed-in user goes on to the app, anyone else to the sign-in flow, which greets
 * a user who has launched the app before as a returning one.
 */
public class SplashVideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashVideoViewModel viewModel = KoinJavaComponent.get(SplashVideoViewModel.class);
        viewModel.getCurrentUser().observe(this, user -> {
            Intent intent;
            if (user != null) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, AuthenticationActivity.class);
                // MainActivity counts the launches; the count reads 1 until the second one.
                intent.putExtra(AuthenticationActivity.IS_RETURNING_USER, LaunchCounter.getLaunchCount(this) > 1);
            }
            startActivity(intent);
            finish();
        });
    }
}
