package com.ds.dnwbdcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ds.dnwbcs.longrui1.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VerCheckActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice(true);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void sameVersionGoesStraightToTheGame() throws Exception {
        server = AppTestSupport.startServer("vercheck.json", "{\"gv\":\"1.2.1\"}");
        ActivityController<VerCheckActivity> controller = Robolectric.buildActivity(VerCheckActivity.class, launcher()).setup();
        VerCheckActivity activity = controller.get();
        assertEquals(activity.getString(R.string.checkUpdate),
                ((TextView) activity.findViewById(R.id.loadingText)).getText().toString());
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://s1.game.example/index.html?ADTAG=ds", next.getStringExtra("gameUrl"));
        assertEquals("1.2.1", next.getStringExtra("gameVersion"));
        assertEquals(activity.getFilesDir() + "/", next.getStringExtra("preloadPath"));
        assertTrue(activity.isFinishing());
    }
}
