/*
 * Offers feedback by mail. The game stores a text through setGameInfo, and showFeedback puts that
 * text in the "content" field of a JSON object whose string goes to the mail helper.
 */
package feedback;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

import org.json.JSONException;
import org.json.JSONObject;

import app.util4.CommonUtil;
import app.util4.DevLogger;

/**
 * Feedback by mail: the game info set by the game goes into the mail's text.
 */
public class FeedBackProviderImpl implements FeedBackProvider {
    /**
     * Never null: it starts empty, and setGameInfo turns null into empty.
     */
    private String gameInfo = "";

    @Override
    public boolean isShowFeedback() {
        return true;
    }

    @Override
    public void showFeedback(Context context) {
        JSONObject mail = new JSONObject();
        try {
            mail.put("content", gameInfo);
        } catch (JSONException e) {
            DevLogger.debug("COM-FeedBack", "showFeedback " + e.getMessage());
        }
        CommonUtil.openMailApp(context, mail.toString());
    }

    @Override
    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo == null ? "" : gameInfo;
    }

    @Override
    public String getGameInfo() {
        return gameInfo;
    }
}
