package app.util4;

/**
 * Answer beans of the test-device report server (read with Gson).
 */
public class ReportModels {

    /** The result code ("0"/"0000" for success) and its description. */
    public static class BaseData {
        /**
         * Gson fills these by field name, so renaming the fields breaks parsing.
         */
        private String retCode;
        private String retDesc;

        public String getRetCode() {
            return retCode;
        }

        public String getRetDesc() {
            return retDesc;
        }
    }
}
