/*
 * No-op FeedBackProvider: isShowFeedback reports false, and setGameInfo discards its value, so
 * getGameInfo returns an empty string even after it is set.
 */
package providers;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

public final class EmptyFeedBackProvider implements FeedBackProvider {
    @Override
    public boolean isShowFeedback() {
        return false;
    }

    @Override
    public void showFeedback(Context context) {
    }

    @Override
    public void setGameInfo(String s) {
    }

    @Override
    public String getGameInfo() {
        return "";
    }
}
