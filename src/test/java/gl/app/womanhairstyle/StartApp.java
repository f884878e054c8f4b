/*
 * A single test with no assertions: it fails only if App.start throws, and otherwise it just
 * prints the class name it got back.
 */
package gl.app.womanhairstyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app under Robolectric from its launcher activity and
 * prints the screen that it reaches. Surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        System.out.println("The app has reached " + App.start().getClass().getSimpleName());
    }
}
