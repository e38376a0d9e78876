package ad.policy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ad errors seen since the last successful ad, sent along with every ad report as
 * "error_msg".
 */
public class ErrorReporter {
    private static final int MAX_ERRORS = 10;
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    /**
     * Every access is synchronized on this object.
     */
    private final List<ErrorInfo> errors = new ArrayList<>();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /** One ad error: its code and message. */
    public static class ErrorInfo {
        public final int code;
        public final String msg;

        public ErrorInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public synchronized void reportErrorMsg(ErrorInfo info) {
        // The oldest error is dropped first, so the list holds the latest ten. For example, the
        // 11th error pushes out the 1st.
        if (errors.size() >= MAX_ERRORS) {
            errors.remove(0);
        }
        errors.add(info);
    }

    /** An ad succeeded: the error list starts again. */
    public synchronized void reportAdSuccess() {
        errors.clear();
    }

    /** The collected errors as a JSON array of {code, msg}; "" when there are none. */
    public synchronized String getErrorMsgJson() {
        if (errors.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            for (ErrorInfo info : errors) {
                array.put(new JSONObject().put("code", info.code).put("msg", info.msg));
            }
        } catch (Exception e) {
            return "";
        }
        return array.toString();
    }
}
