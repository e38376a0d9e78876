package ball.sort.water.puzzle;

import android.os.Bundle;

import com.common.common.UserApp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameAct extends Cocos2dxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the engine activity is set up before the app is asked about
        // restore state.
        UserApp.curApp().isRestored();
    }
}
