package pay;

import android.app.Activity;

import com.common.pay.PayManagerCom;
import com.common.route.pay.PayProvider;

import listener.LoginListener;

/**
 * The pay service (PayRegistrar registers it): the game's pay calls go to the pay centre.
 */
public class PayProviderImpl implements PayProvider {
    @Override
    public void init(Activity activity) {
        // Every call goes to the one PayManagerCom instance, so all callers share its state.
        PayManagerCom.getInstance().init(activity);
    }

    @Override
    public void onResume() {
        PayManagerCom.getInstance().onResume();
    }

    @Override
    public void pay(String productId) {
        PayManagerCom.getInstance().pay(productId);
    }

    @Override
    public void querySubscription(String productId) {
        PayManagerCom.getInstance().querySubscription(productId);
    }

    /** Google Play pay has no account login of its own. */
    @Override
    public void thirdUserLogin(LoginListener listener) {
        // Fails synchronously, on the calling thread, with code -1; this provider never reports a
        // login success.
        listener.onLoginFailed(-1, "no third-party login with Google Play pay");
    }
}
