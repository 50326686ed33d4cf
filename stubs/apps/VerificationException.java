// Stand-in for the app library's verification failure.
package apps;

public class VerificationException extends Exception {
    public VerificationException(String message) {
        super(message);
    }
}
