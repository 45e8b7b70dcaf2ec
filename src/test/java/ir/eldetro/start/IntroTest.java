/*
 * Checks that a first launch opens the intro, that its pager holds four pages, that the next
 * button moves one page per click, and that a click on the last page stores the intro flag and
 * starts the sign-in screen.
 */
package ir.eldetro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import ir.eldetro.R;
import ir.eldetro.ShopTestCase;
import ir.eldetro.activities.start.IntroActivity;
import ir.eldetro.activities.start.SignActivity;
import ir.eldetro.statics.Tags;

public class IntroTest extends ShopTestCase {

    @Test
    public void firstLaunchShowsFourPagesThenSignIn() {
        Intent intro = launch();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        IntroActivity activity = start(IntroActivity.class, intro);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Three clicks move the pager from page 0 to 1, 2 and 3, and each new page is checked.
        for (int page = 1; page < 4; page++) {
            click(activity, R.id.btn_next);
            assertEquals(page, pager.getCurrentItem());
        }
        // This fourth click is made on the last page, so it leaves the intro instead of paging.
        click(activity, R.id.btn_next);

        assertTrue(preferences().contains(Tags.KEY_FIRST_TIME_RUN_INTRO));
        assertEquals(SignActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
