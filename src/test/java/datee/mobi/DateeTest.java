package datee.mobi;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application class from the manifest starts and keeps its context. */
@RunWith(RobolectricTestRunner.class)
public class DateeTest {
    @Test
    public void applicationStartsAndKeepsItsContext() {
        assertSame(RuntimeEnvironment.getApplication(), Datee.appContext);
    }
}
