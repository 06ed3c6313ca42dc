/*
 * Starts ResultActivity and checks that the first view under the content frame has a plain color
 * background of start_result_bg. The cast fails if the layout uses any other kind of drawable.
 */
package com.gardetor.bearbill;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.fenlara.bearsports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void resultActivityShowsItsLayout() {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // The first child of android.R.id.content is the root of the layout that setContentView
        // placed there.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ContextCompat.getColor(activity, R.color.start_result_bg), ((ColorDrawable) root.getBackground()).getColor());
    }
}
