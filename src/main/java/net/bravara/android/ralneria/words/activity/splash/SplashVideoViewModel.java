/*
 * Gives the splash screen the signed-in Firebase user as LiveData, converted from the
 * authentication service's Flow.
 */
package net.bravara.android.ralneria.words.activity.splash;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.auth.FirebaseUser;
import com.ralneria.feature.authentication.firebase.service.AuthenticationService;

public class SplashVideoViewModel extends ViewModel {

    private final AuthenticationService authenticationService;

    public SplashVideoViewModel(AuthenticationService authenticationService) {
        this.authenticationService = authenticationService;
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public LiveData<FirebaseUser> getCurrentUser() {
        // Each call builds a new LiveData that collects the flow while observed; asLiveData's
        // default timeout keeps collection alive briefly after the last observer leaves.
        return FlowLiveDataConversions.asLiveData(authenticationService.getCurrentUser());
    }
}
