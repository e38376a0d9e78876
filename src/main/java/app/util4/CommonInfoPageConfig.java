package app.util4;

public class CommonInfoPageConfig {
    public static boolean isUseAppCommonInfoPage() {
        return AdAppHolder.PayConstantReader.getBoolean("useAppCommonInfoPage", false);
    }
}
