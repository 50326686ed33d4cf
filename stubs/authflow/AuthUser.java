// Stand-in for the sign-in library's signed-in user: a declared type only.
package authflow;

/**
 * Has no members, unlike the sign-in library's user.
 */
public class AuthUser {
}
