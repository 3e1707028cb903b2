/*
 * Checks that EdgeEffectHelper, sized 480 by 800, takes a pull of half the size and reports itself
 * finished after release and finish.
 */
package app.edge;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EdgeEffectHelperTest {

	@Test
	public void passesThePullToThePlatformEdgeEffect() {
		EdgeEffectHelper edge = new EdgeEffectHelper(RuntimeEnvironment.getApplication());
		edge.setSize(480, 800);
		assertTrue(edge.onPull(0.5f));
		edge.onRelease();
		edge.finish();
		assertTrue(edge.isFinished());
	}
}
