package com.sydaro.parking.ui;

import android.view.View;

import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.R;
import com.sydaro.parking.ui.map.MapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsWithSplashThenHomeMap() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_logo).getVisibility());

        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_logo).getVisibility());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fl_map) instanceof MapFragment);
    }
}
