package app.bridge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's sensitive-word check reaches the service with the text in the text's place. */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordHelperTest {

    @Test
    public void checkedTextComesBackNotTheTag() {
        String[] result = new String[1];
        SensitiveWordHelper.checkSensitiveInfo(1, "hello there", "chat", r -> result[0] = r);
        assertEquals("hello there", result[0]);
    }
}
