/*
 * Two layout checks on a text view capped at two collapsed lines and measured at an exact 200 px
 * width: long text set and expanded before the next layout must show in full, and on a first
 * measure the cut second line plus the switch beside it must fit in the 200 px.
 */
package com.qq.reader.statistics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.qq.reader.statistics.selector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollapseExpandTextViewTest {

    /** As the selector's form fills a path row and opens it in full before the next layout. */
    @Test
    public void newLongTextOpenedBeforeTheNextLayoutShowsInFull() {
        CollapseExpandTextView view = new CollapseExpandTextView(ApplicationProvider.getApplicationContext(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.collapse_max_line, "2").build());
        // A short text is measured first so the view already has a layout before the long one
        // replaces it.
        view.setContentText("pdid");
        measure(view);

        String path = "MainActivity / FrameLayout / LinearLayout / RecyclerView / ConstraintLayout / TextView / ImageView";
        view.setContentText(path);
        // Expansion is asked for before any new measure, the order the selector's form uses.
        view.setIsExpand(true);
        measure(view);

        TextView content = view.findViewById(R.id.collapse_expand_text_layout_tv_content);
        assertEquals(path, content.getText().toString());
    }

    /** Long text on the first measure: its cut last line leaves room for the switch beside it. */
    @Test
    public void cutLastLineLeavesRoomForTheSwitchOnFirstMeasure() {
        CollapseExpandTextView view = new CollapseExpandTextView(ApplicationProvider.getApplicationContext(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.collapse_max_line, "2")
                        .addAttribute(R.attr.expand_text, "more").build());
        // Seventy digits, so the text runs past the two-line cap.
        view.setContentText("0123456789012345678901234567890123456789012345678901234567890123456789");
        measure(view);

        TextView content = view.findViewById(R.id.collapse_expand_text_layout_tv_content);
        // The switch is taken as the view's second child.
        View switchView = view.getChildAt(1);
        // Line index 1 is the last line shown under the two-line cap; its width plus the switch's
        // must stay within the 200 px.
        assertTrue(content.getLayout().getLineWidth(1) + switchView.getMeasuredWidth() <= 200);
    }

    /**
     * Width is fixed at 200 px and height left unspecified, so the view picks its own height;
     * layout then uses the measured size.
     */
    private static void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
