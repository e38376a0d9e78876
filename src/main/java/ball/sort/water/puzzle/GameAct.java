/*
 * Game activity that runs the base onCreate and then calls isRestored on the current UserApp.
 */
package ball.sort.water.puzzle;

import android.os.Bundle;

import com.common.common.UserApp;

import com.common.game.MainGameAct;

public class GameAct extends MainGameAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserApp.curApp().isRestored();
    }
}
