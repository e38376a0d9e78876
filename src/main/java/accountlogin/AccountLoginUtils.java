/*
 * Static login hooks that take an AccountLoginProvider and, for binding, an ID token plus optional
 * code; every method body is empty, so calls return with no effect.
 */
package accountlogin;

import com.common.route.account.AccountLoginProvider;

public final class AccountLoginUtils {
    public static void register(final AccountLoginProvider provider) {
    }

    public static void unregister(final AccountLoginProvider provider) {
    }

    public static void onLoginStart(AccountLoginProvider provider) {
    }

    public static void bindAccount(AccountLoginProvider provider, String idToken) {
    }

    public static void bindAccountWithCode(AccountLoginProvider provider, String idToken, String code) {
    }
}
