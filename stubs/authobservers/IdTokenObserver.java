// Stand-in for the sign-in library's id token listener, which the caller hands in.
package authobservers;

import com.google.firebase.auth.FirebaseAuth;

public interface IdTokenObserver {
    void onChanged(FirebaseAuth auth);
}
