/*
 * Launch activity that opens GameAct when its parent class reports init success or failure. A
 * failure that arrives while the activity is finishing opens nothing.
 */
package ball.sort.water.puzzle;

import com.common.common.UserApp;

import launch.AdMobRequestFactory;

public class StartAct extends AdMobRequestFactory {

    @Override
    public void initFail() {
        if (isFinishing())
            return;
        UserApp.startActivity(this, GameAct.class, true, null);
    }

    @Override
    public void initSuccess() {
        UserApp.startActivity(this, GameAct.class, true, null);
    }
}
