/*
 * Robolectric tests of MainActivity's home screen: category tiles and search opening Item_Details,
 * the favourites tab, the write-to-us mail, the custom dialog, tab switching, the search field
 * toggle and the Utils helpers. setUp resets the CommonClass statics that both screens read, such
 * as the favourites flag, search criteria and item lists. It then builds a new MainActivity, so
 * each test starts on the home tab with no search. Robolectric does not launch started activities,
 * so openedList takes the next started intent and builds Item_Details from it. Row texts are read
 * by asking the adapter for a view.
 */
package com.calnotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.database.DataBaseHelper;
import com.calnotix.database.Utils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private MainActivity main;

	@Before
	public void setUp() {
		CommonClass.isFavItemDetails = false;
		CommonClass.search_criteria = -1;
		CommonClass.search_string = null;
		CommonClass.cat_id = null;
		CommonClass.arrayList = new ArrayList<List_item>();
		CommonClass.item_id = new ArrayList<String>();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void tap(int id) {
		main.findViewById(id).performClick();
	}

	/** Builds the Item_Details that MainActivity started and returns its list. */
	private ListView openedList(Item_Details[] out) {
		// Takes the newest started intent, so each call sees only what was started since the
		// previous call.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Item_Details.class.getName(), intent.getComponent().getClassName());
		// The activity is handed back through out, so the caller can reach it as well as its list.
		out[0] = Robolectric.buildActivity(Item_Details.class, intent).setup().get();
		return (ListView) out[0].findViewById(R.id.listView);
	}

	private static String name(ListView list, int position) {
		// A fresh row is built with no recycled view, so this also works for rows that are not
		// laid out on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.eng_name)).getText().toString();
	}

	@Test
	public void categoryTileListsItsItems() {
		tap(R.id.fruit);
		ListView list = openedList(new Item_Details[1]);
		// The fruit category holds exactly two items, Apple and then Banana.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Apple", ((TextView) row.findViewById(R.id.eng_name)).getText().toString());
		assertEquals("Malus domestica", ((TextView) row.findViewById(R.id.gen_name)).getText().toString());
		// The item's image id must resolve to a real drawable.
		assertNotNull(((ImageView) row.findViewById(R.id.image_item)).getDrawable());
		assertEquals("Banana", name(list, 1));
	}

	@Test
	public void doneSearchListsMatchesAndHeader() {
		Item_Details[] details = new Item_Details[1];
		tap(R.id.search);
		EditText field = (EditText) main.findViewById(R.id.edit_search);
		field.setText("o");
		// The Done action runs the search and starts Item_Details.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ListView list = openedList(details);
		// Rice by its generic name Oryza sativa, Olive Oil by its English name.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Rice", name(list, 0));
		assertEquals("Olive Oil", name(list, 1));
		TextView header = (TextView) details[0].findViewById(R.id.search_text);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertTrue(header.getText().toString().contains("\"o\""));

		// A blank query still searches, and the header then shows "*" in place of the text.
		field.setText(" ");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		openedList(details);
		header = (TextView) details[0].findViewById(R.id.search_text);
		assertTrue(header.getText().toString().contains("\"*\""));

		// Characters such as $ appear in the header exactly as typed.
		field.setText("o$");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		openedList(details);
		header = (TextView) details[0].findViewById(R.id.search_text);
		assertTrue(header.getText().toString().contains("\"o$\""));
	}

	/** The Favourites tab, or a relaunch after a favourite's details, may come before the 100 ms load. */
	@Test
	public void favouritesBeforeTheDatabaseLoads() {
		// Tapped straight after setUp, before the database has loaded, the tab must still show the
		// empty-favourites text.
		tap(R.id.favorite);
		assertEquals(View.VISIBLE, main.findViewById(R.id.text_display).getVisibility());
		CommonClass.isFavItemDetails = true;
		// A rebuild with isFavItemDetails set opens on favourites, again before the database has
		// loaded.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.text_display).getVisibility());
	}

	@Test
	public void favouritesTabShowsEmptyImageThenFavourite() throws Exception {
		// MainActivity gets its database 100 ms after start, from a background task.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Queues a no-op on AsyncTask's serial executor and waits for it; the executor runs tasks
		// one at a time in order, so the earlier database load has finished by then.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));

		tap(R.id.favorite);
		ListView list = (ListView) main.findViewById(R.id.listView);
		// No item is a favourite yet, so the list is empty and the empty text shows.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.text_display).getVisibility());

		ContentValues values = new ContentValues();
		values.put("IsFavoriteItem", "true");
		DataBaseHelper db = DataBaseHelper.getInstance(main);
		// Marks item 2 as a favourite directly in the Calnotix table, where the flag is stored as
		// the text true or false.
		db.update("Calnotix", values, "Item_ID=?", new String[] { "2" });
		try {
			// Tapping the tab again reloads the favourites from the table.
			tap(R.id.favorite);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Banana", name(list, 0));
			assertEquals(View.GONE, main.findViewById(R.id.text_display).getVisibility());
		} finally {
			// Runs in finally, so the row returns to false even if an assertion above fails.
			values.put("IsFavoriteItem", "false");
			db.update("Calnotix", values, "Item_ID=?", new String[] { "2" });
		}
	}

	@Test
	public void writeToUsMailsTheComments() {
		tap(R.id.write);
		((EditText) main.findViewById(R.id.edit_text)).setText("Nice app");
		ViewGroup pane = (ViewGroup) main.findViewById(R.id.write_to_layout);
		// The send button is taken to be the pane's last child.
		pane.getChildAt(pane.getChildCount() - 1).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The mail is wrapped in a chooser, so the inner intent is read from EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void customDialogButtonsDismissIt() {
		for (int button : new int[] { R.id.btn_post, R.id.btn_cancel }) {
			// A new dialog is shown for each button, because each click dismisses the one shown
			// before.
			CommonClass.custom_dialog(main);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void tabSwitchingKeepsCurrentAndHidesPrevious() {
		View home = main.findViewById(R.id.main_layout);
		// Each tab tap shows its own pane and hides the pane shown before it.
		tap(R.id.home);
		assertEquals(View.VISIBLE, home.getVisibility());
		tap(R.id.share);
		assertEquals(View.VISIBLE, main.findViewById(R.id.social_media).getVisibility());
		assertEquals(View.GONE, home.getVisibility());
		tap(R.id.write);
		assertEquals(View.VISIBLE, main.findViewById(R.id.write_to_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.social_media).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.favorite_layout).getVisibility());
	}

	@Test
	public void searchIconOpensThenClosesField() {
		View field = main.findViewById(R.id.edit_search);
		assertEquals(View.GONE, field.getVisibility());
		tap(R.id.search);
		assertEquals(View.VISIBLE, field.getVisibility());
		// While the field is open, the search icon uses the close drawable.
		assertEquals(R.drawable.search_close,
				shadowOf(main.findViewById(R.id.search).getBackground()).getCreatedFromResId());
		tap(R.id.search);
		assertEquals(View.GONE, field.getVisibility());
	}

	@Test
	public void utilsParseFormatAndCreateDir() {
		// Grouping commas are accepted: 1,234.5 parses to 1234.5 and 1,000 to 1000.
		assertEquals(1234.5, Utils.parseDouble("1,234.5"), 0);
		assertEquals(1000, Utils.parseInt("1,000"));
		// parseInt gives 0 for null, blank, non-numeric and decimal text instead of throwing.
		for (String bad : new String[] { null, "", "  ", "abc", "1.5" }) {
			assertEquals(0, Utils.parseInt(bad));
		}
		// parseDouble likewise gives 0 for null, blank and non-numeric text.
		for (String bad : new String[] { null, " ", "x1" }) {
			assertEquals(0, Utils.parseDouble(bad), 0);
		}
		Locale locale = Locale.getDefault();
		// Under a German default locale, Java's plain String.format would write 1,50; Utils.format
		// must still give 1.50.
		Locale.setDefault(Locale.GERMANY);
		assertEquals("1.50", Utils.format("%.2f", 1.5));
		// Puts back the default locale for the tests that follow.
		Locale.setDefault(locale);
		File dir = new File(main.getCacheDir(), "a/b");
		// createDir makes the nested a/b path, and returns true again when the directory already
		// exists.
		assertTrue(Utils.createDir(dir.getPath()) && dir.isDirectory() && Utils.createDir(dir.getPath()));
	}
}
