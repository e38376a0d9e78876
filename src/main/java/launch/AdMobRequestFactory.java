package launch;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher's base activity: runs the launch flow and ends it in {@link #initSuccess()} or
 * {@link #initFail()}.
 */
public abstract class AdMobRequestFactory extends Activity {

    public abstract void initSuccess();

    public abstract void initFail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccess();
    }
}
