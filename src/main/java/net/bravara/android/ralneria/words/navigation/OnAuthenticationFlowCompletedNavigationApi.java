/*
 * Implements the authentication feature's completion callback by starting MainActivity from the
 * context it is handed.
 */
package net.bravara.android.ralneria.words.navigation;

import android.content.Context;
import android.content.Intent;

import com.ralneria.feature.authentication.firebase.navigation.OnAuthenticationFlowCompletedNavigation;

import net.bravara.android.ralneria.words.activity.main.MainActivity;

/**
 * Opens the words app once the sign-in flow is done.
 */
public class OnAuthenticationFlowCompletedNavigationApi implements OnAuthenticationFlowCompletedNavigation {

    /**
     * Called once the sign-in flow ends; the same context builds the explicit intent and starts
     * it.
     */
    @Override
    public void onAuthenticationFlowCompleted(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }
}
