package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.q1.sdk.utils.Q1MetaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startGetsThroughOnCreate() {
        Robolectric.buildActivity(MainActivity.class).create().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(StandIn.lines.contains("[channel] init 6001 6002 sample-game-key sample-game"));
        assertEquals("2001", Q1MetaUtils.appId());
        assertTrue(StandIn.lines.toString().contains("[thinking] track on_start"));
    }
}
