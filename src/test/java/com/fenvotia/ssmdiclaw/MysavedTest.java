/*
 * Drives the app through Robolectric, starting whichever activity the manifest marks as launcher
 * and checking its list of saved entries, the entry screen a tap opens, and the rate prompt kept
 * in shared preferences. The assertions rely on each test starting from the shipped database,
 * where entries 1, 3 and 5 are saved; setSaved changes those flags before a launch. Searches run
 * in AsyncTasks made synchronous here, and their results reach the views only after the main
 * looper idles.
 */
package com.fenvotia.ssmdiclaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 6, from the launcher activity that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class MysavedTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void runSearchesInline() {
        // Runs each AsyncTask's background work at once on the calling thread; the posted result
        // still needs the main looper to idle, as the search test does.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the app as its host does: the package's launcher intent. */
    private Activity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist and its
        // list is filled before it is returned.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private void setSaved(String saved, int... ids) {
        TestAdapter db = new TestAdapter(app);
        // createDatabase runs before open so the shipped copy is in place before any flag is
        // written.
        db.createDatabase();
        db.open();
        for (int id : ids) {
            db.UpdateRecord(String.valueOf(id), saved);
        }
        db.close();
    }

    private static int drawableOf(ImageView view) {
        // Gives the resource id the shown drawable was loaded from, so icons can be compared with
        // R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsSavedEntriesAndExits() throws Exception {
        Activity activity = launch();
        ListView list = activity.findViewById(R.id.list_saved);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is entry 3, the second of the saved entries 1, 3 and 5; the row's view id
        // carries the entry id.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("АЛИБИ", ((TextView) row.findViewById(R.id.item)).getText().toString());
        assertEquals(3, row.getId());
        assertEquals(R.drawable.inf, drawableOf(row.findViewById(R.id.icon)));
        // With only three saved entries the search bar stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.liner_search).getVisibility());

        activity.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyListSaysSo() throws Exception {
        // Clearing the three shipped saved flags leaves nothing to list, so no adapter is set and
        // the title reports it.
        setSaved("0", 1, 3, 5);
        Activity activity = launch();
        assertEquals("Список пуст", activity.getTitle().toString());
        assertNull(((ListView) activity.findViewById(R.id.list_saved)).getAdapter());
    }

    @Test
    public void searchesAmongSavedPastEight() throws Exception {
        // With the shipped 1, 3 and 5 this makes nine saved entries, enough for the search bar to
        // show.
        setSaved("1", 2, 4, 6, 7, 8, 9);
        Activity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.liner_search).getVisibility());
        EditText input = activity.findViewById(R.id.txtsearch);
        View search = activity.findViewById(R.id.btn_search);
        ListView list = activity.findViewById(R.id.list_saved);
        TextView result = activity.findViewById(R.id.txt_result);

        // Input of only spaces counts as empty and gives a toast instead of a search.
        input.setText("  ");
        search.performClick();
        assertEquals("Введите текст поиска", ShadowToast.getTextOfLatestToast());

        input.setText("ли");
        search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Результат поиска: 1", result.getText().toString());
        // Each result joins the entry id, title and saved flag with ###.
        assertEquals("3###АЛИБИ###1", list.getAdapter().getItem(0));

        input.setText("гг");
        search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Результат поиска: 0", result.getText().toString());
        // No match leaves the list with no adapter rather than an empty one.
        assertNull(list.getAdapter());
    }

    /** Taps the first saved row and opens the screen that the tap asks for. */
    private ShowItemActivity openFirstSaved() throws Exception {
        Activity saved = launch();
        ListView list = saved.findViewById(R.id.list_saved);
        // Position 0 is entry 1; Robolectric only records the started intent, so the entry screen
        // is built from it here.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(saved).getNextStartedActivity();
        return Robolectric.buildActivity(ShowItemActivity.class, opened).setup().get();
    }

    @Test
    public void opensSharesAndClosesAnEntry() throws Exception {
        ShowItemActivity item = openFirstSaved();
        assertEquals("АВАНС", ((TextView) item.findViewById(R.id.txttitle)).getText().toString());
        String meaning = "Денежная сумма, выдаваемая в счёт предстоящих платежей.";
        assertEquals(meaning, ((TextView) item.findViewById(R.id.txtcontent)).getText().toString());

        item.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("АВАНС\n" + meaning, share.getStringExtra(Intent.EXTRA_TEXT));

        item.findViewById(R.id.btn_exit).performClick();
        assertTrue(item.isFinishing());
    }

    @Test
    public void togglesSavedFlagAndIcon() throws Exception {
        ShowItemActivity item = openFirstSaved();
        ImageButton fv = item.findViewById(R.id.btn_fv);
        // a1 marks a saved entry and a0 an unsaved one; each tap writes the flag to the database,
        // so a fresh launch of the list shows the change.
        assertEquals(R.drawable.a1, drawableOf(fv));

        fv.performClick();
        assertEquals(R.drawable.a0, drawableOf(fv));
        ListView list = launch().findViewById(R.id.list_saved);
        assertEquals(2, list.getAdapter().getCount());

        fv.performClick();
        assertEquals(R.drawable.a1, drawableOf(fv));
        list = launch().findViewById(R.id.list_saved);
        assertEquals(3, list.getAdapter().getCount());
    }

    private SharedPreferences rater() {
        return app.getSharedPreferences("Rateappssmruen", Context.MODE_PRIVATE);
    }

    /** Launches the app once when it has been launched 14 times, the first one days ago. */
    private Activity fifteenthLaunch(int days) throws Exception {
        // The stored count of 14 plus the launch below makes 15; days * 24L keeps the millisecond
        // product in long arithmetic.
        rater().edit().putLong("launch_count", 14)
                .putLong("date_firstlaunch", System.currentTimeMillis() - days * 24L * 60 * 60 * 1000)
                .commit();
        return launch();
    }

    private static Dialog ratePrompt() {
        // The latest dialog may be an earlier one already dismissed, so only a showing dialog
        // counts as the prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects views whose text contains the label and clicks the first; with no match get(0)
        // throws and the test fails.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void ratePromptComesOnlyWhenItsRulesHold() throws Exception {
        launch();
        // The first launch starts the count at 1 and does not prompt.
        assertEquals(1, rater().getLong("launch_count", 0));
        assertNull(ratePrompt());

        rater().edit().putLong("launch_count", 13).commit();
        launch();
        // Starting from 13, this launch reaches only 14, one short of the prompt.
        assertNull(ratePrompt());

        fifteenthLaunch(1);
        // Fifteen launches within one day are not enough; four days is, and the next test shows
        // three days also is.
        assertNull(ratePrompt());

        fifteenthLaunch(4);
        assertEquals("Rate Словарь", shadowOf(ratePrompt()).getTitle().toString());
        click(ratePrompt(), "Напомнить мне позже");
        // Remind later restarts both the count and the first-launch time, checked here to within a
        // minute.
        assertEquals(0, rater().getLong("launch_count", -1));
        assertTrue(System.currentTimeMillis() - rater().getLong("date_firstlaunch", 0) < 60_000);
    }

    @Test
    public void rateAndNoThanksStopThePrompt() throws Exception {
        Activity activity = fifteenthLaunch(3);
        click(ratePrompt(), "Оценить");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.fenvotia.ssmdiclaw", market.getDataString());
        assertTrue(rater().getBoolean("dontshowagain", false));
        launch();
        // Once dontshowagain is set, launches are no longer counted, so the count stays at 15.
        assertEquals(15, rater().getLong("launch_count", 0));

        // Clearing the preferences lets the prompt appear again for the no-thanks path.
        rater().edit().clear().commit();
        fifteenthLaunch(5);
        click(ratePrompt(), "Нет, спасибо");
        assertNull(ratePrompt());
        assertTrue(rater().getBoolean("dontshowagain", false));
    }
}
