package com.bradavo.miband4;

import static org.junit.Assert.assertEquals;

import com.bradavo.miband4.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsTheSampleFacesNewestFirst() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleUntil(() -> screen.listAdapter.getItemCount() == 5);
        assertEquals("Neon Digits", screen.listAdapter.watchFaces.get(0).getString("title"));
        assertEquals("Lost Face", screen.listAdapter.watchFaces.get(4).getString("title"));
    }
}
