// Stand-in for the sign-in library's auth state listener, which the caller hands in.
package authobservers;

import com.google.firebase.auth.FirebaseAuth;

public interface AuthStateObserver {
    void onChanged(FirebaseAuth auth);
}
