/*
 * Inflates the popup layout with no parent and wires three callbacks that each append "name:text"
 * to one list. It sets the selection to "hello" and then clicks search, copy and translate in that
 * order. The list must hold three entries in click order, each with the same text, so each button
 * forwards the selection set beforehand. Last, setTriangleAbove(true) must show the top triangle
 * and leave the bottom one INVISIBLE rather than GONE.
 */
package com.baidu.searchcraft.widgets.browser;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import com.jhgd.zuoye3.ssk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Text-selection popup as the web view builds it: each button hands the selected text to its own
 * callback, and the triangle points at the selection from the side the web view chose.
 */
@RunWith(RobolectricTestRunner.class)
public class SSBrowserPopViewTest {

    @Test
    public void buttonsHandSelectionToTheirCallbacks() {
        SSBrowserPopView pop = (SSBrowserPopView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.searchcraft_view_browser_popview, null);
        final List<String> calls = new ArrayList<>();
        // Each lambda returns Unit.INSTANCE because the setters take Kotlin function types, which
        // a Java lambda can only satisfy by returning Unit.
        pop.setCopyClickCallback(text -> { calls.add("copy:" + text); return Unit.INSTANCE; });
        pop.setSearchClickCallback(text -> { calls.add("search:" + text); return Unit.INSTANCE; });
        pop.setTranslateClickCallback(text -> { calls.add("translate:" + text); return Unit.INSTANCE; });
        pop.setSelectionText("hello");

        pop.findViewById(R.id.browser_popview_search).performClick();
        pop.findViewById(R.id.browser_popview_copy).performClick();
        pop.findViewById(R.id.browser_popview_translate).performClick();
        assertEquals("[search:hello, copy:hello, translate:hello]", calls.toString());

        pop.setTriangleAbove(true);
        assertEquals(View.VISIBLE, pop.findViewById(R.id.browser_popview_triangle_top).getVisibility());
        assertEquals(View.INVISIBLE, pop.findViewById(R.id.browser_popview_triangle_bottom).getVisibility());
    }
}
