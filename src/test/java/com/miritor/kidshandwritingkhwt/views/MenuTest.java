/*
 * Checks MainScreen's options menu, opened on all sets before each test. It covers the share
 * dialog's rows and what its first two rows start, and the alert shown when no compose screen can
 * be started. It also covers the store links of both more-apps items and of the About dialog, and
 * the About dialog's text and close button. Started activities are read back from the
 * application's record of started intents.
 */
package com.miritor.kidshandwritingkhwt.views;

import static com.miritor.kidshandwritingkhwt.views.Launch.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miritor.kidshandwritingkhwt.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * This is the explicit compose screen the first share row must target.
     */
    private static final ComponentName MMS =
            new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");

    private final Application app = RuntimeEnvironment.getApplication();
    private MainScreen screen;

    @Before
    public void open() {
        screen = mainScreen(R.id.welcome_btn_all_sets).get();
    }

    private Dialog menu(int item) {
        // The latest dialog is returned whether or not the item opened one. Callers of items that
        // only start an activity ignore it.
        shadowOf(screen).clickMenuItem(item);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the share dialog's row at position. */
    private Dialog share(int position) {
        Dialog share = menu(R.id.menu_item_share);
        ListView list = share.findViewById(R.id.share_listview);
        // populateItems creates the list's row views without a layout pass, so rows can be read
        // and clicked.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        return share;
    }

    private Intent started() {
        // Each call takes the next recorded started intent and gives null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void shareListsTheWaysAndMessagingOpensTheComposeScreenWithTheText() {
        Dialog share = share(0);
        ListView list = share.findViewById(R.id.share_listview);
        // The rows must appear in this order, and position 0 starts the compose screen.
        String[] ways = {"Messaging", "Gmail", "Email"};
        for (int i = 0; i < ways.length; i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.row_share_text);
            assertEquals(ways[i], row.getText().toString());
        }

        Intent mms = started();
        assertEquals(MMS, mms.getComponent());
        assertEquals(app.getString(R.string.share_message_body), mms.getStringExtra("sms_body"));
        share.findViewById(R.id.share_btn_close).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void messagingWithoutAComposeScreenShowsTheAlert() {
        // With activity checking on, startActivity throws for an intent nothing resolves. The
        // alert shows that the menu caught that failure for the compose screen.
        shadowOf(app).checkActivities(true);
        share(0);
        assertEquals(app.getString(R.string.error_message_mms_not_found),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void emailOpensAChooserWithSubjectAndBody() {
        share(1);
        Intent chooser = started();
        // The second row's intent arrives wrapped in a chooser, with the send intent as its
        // EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(app.getString(R.string.share_message_title), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.share_message_body), email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsOpenTheirStorePages() {
        menu(R.id.menu_item_apps);
        assertBrowsable(R.string.more_app_url, started());
        menu(R.id.menu_item_apps2);
        assertBrowsable(R.string.more_app2_url, started());
        // The About dialog's more-apps button links to the same page as the first more-apps menu
        // item.
        menu(R.id.menu_about).findViewById(R.id.about_btn_moreapps).performClick();
        assertBrowsable(R.string.more_app_url, started());
    }

    private void assertBrowsable(int url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(app.getString(url), intent.getDataString());
    }

    @Test
    public void aboutShowsItsTextAndCloseDismissesIt() {
        Dialog about = menu(R.id.menu_about);
        assertTrue(about.isShowing());
        ArrayList<View> text = new ArrayList<>();
        // Exactly one view in the About window must carry the about text.
        about.getWindow().getDecorView().findViewsWithText(text, app.getString(R.string.about_content),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, text.size());
        about.findViewById(R.id.about_btn_close).performClick();
        assertFalse(about.isShowing());
    }
}
