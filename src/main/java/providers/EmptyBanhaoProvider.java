/*
 * No-op BanhaoProvider: every String getter returns an empty string and showBanhao does nothing,
 * while getBanhaoByPrivacy returns null rather than a list, so its callers need a null check.
 */
package providers;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import java.util.List;

public final class EmptyBanhaoProvider implements BanhaoProvider {
    @Override
    public String getBanhaoCode() {
        return "";
    }

    @Override
    public void showBanhao(Context context) {
    }

    @Override
    public String getBanhaoString() {
        return "";
    }

    @Override
    public List<String> getBanhaoByPrivacy(Activity activity) {
        return null;
    }

    @Override
    public String getBanhaoInGame(Activity activity) {
        return "";
    }

    @Override
    public String getAppFilingsString() {
        return "";
    }
}
