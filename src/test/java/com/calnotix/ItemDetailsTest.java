/*
 * Robolectric tests of Item_Details on a 360 by 640 dp screen. They cover opening Apple from the
 * fruit list, the health and overview lists, the local-names drawer, the favourite button, back
 * and home navigation, which pane each tab shows, and rotation. setUp clears DataBaseHelper's
 * static _dbHelper by reflection and sets CommonClass to an items search of the fruit category
 * rather than favourites. Most tests start with openApple, which builds the activity, taps the
 * first row and runs the looper so the details view is shown. Icons are compared by the drawable
 * resource id each background was created from.
 */
package com.calnotix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calnotix.database.DataBaseHelper;
import com.silderdrawer.MultiDirectionSlidingDrawer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ItemDetailsTest {

	private ActivityController<Item_Details> controller;
	private Item_Details act;

	@Before
	public void setUp() throws Exception {
		Field f = DataBaseHelper.class.getDeclaredField("_dbHelper");
		f.setAccessible(true);
		f.set(null, null);
		CommonClass.isFavItemDetails = false;
		// An items search of the fruit category gives the list that openApple relies on.
		CommonClass.search_criteria = CommonClass.SEARCH_ITEMS;
		CommonClass.cat_id = CommonClass.fruitsID;
	}

	/** A new MainActivity resumes into its favourites list while this is set. */
	@After
	public void tearDown() {
		CommonClass.isFavItemDetails = false;
	}

	/** Opens the Fruit list (Apple, Banana) and taps row 0, Apple. */
	private void openApple() {
		controller = Robolectric.buildActivity(Item_Details.class).setup();
		act = controller.get();
		ListView list = act.findViewById(R.id.listView);
		// Lets layout run so the list has child views before row 0 is clicked.
		idle(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle(10);
	}

	private void idle(long ms) {
		// Advances the main looper's clock by ms and then runs everything already due, so both
		// delayed and posted work finish.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
		shadowOf(getMainLooper()).idle();
	}

	private View v(int id) {
		return act.findViewById(id);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return text(v(id), id);
	}

	private int bg(View v) {
		// Robolectric records the resource a drawable was created from; backgrounds are compared
		// by that id.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private void tap(int id) {
		v(id).performClick();
		idle(0);
	}

	/** The group titles the expandable list shows. */
	private String[] groups() {
		// Reads every row on screen as a group row, so it is only called while no group is
		// expanded.
		ExpandableListView exp = (ExpandableListView) v(R.id.exp_listView);
		String[] out = new String[exp.getChildCount()];
		for (int i = 0; i < out.length; i++)
			out[i] = text(exp.getChildAt(i), R.id.tvGroupName);
		return out;
	}

	@Test
	public void tappingARowShowsTheItemWithItsHealthBenefits() {
		openApple();
		// Flipper child 1 is the details view; child 0, the list, comes back after back is
		// pressed.
		assertEquals(1, ((ViewFlipper) v(R.id.flip)).getDisplayedChild());
		assertEquals("Apple", text(R.id.item_name_en));
		assertEquals("Malus domestica", text(R.id.item_name_gen));
		assertEquals("Used as:", text(R.id.item_used_as));
		assertEquals("Fruit", text(R.id.item_used));
		assertEquals(R.drawable.calnotix_1, bg(v(R.id.item_image)));
		assertTrue(v(R.id.exp_listView).isShown());
		// Health benefits is the first tab shown, so its titles fill the list.
		assertEquals(Arrays.asList("Rich in fibre", "Good for the heart"), Arrays.asList(groups()));
	}

	@Test
	public void overviewTabShowsTitlesAndExpandingAGroupShowsItsDetailAndMinus() {
		openApple();
		tap(R.id.overview);
		assertEquals(Arrays.asList("History", "Fun fact", "Largest producer"), Arrays.asList(groups()));
		ExpandableListView exp = (ExpandableListView) v(R.id.exp_listView);
		// Before any group is expanded, each group shows the plus icon.
		assertEquals(R.drawable.icon_plus, bg(exp.getChildAt(1).findViewById(R.id.imageExpand)));
		exp.performItemClick(exp.getChildAt(1), 1, 0);
		// Gives the expand handling and the redraw time to finish before the icons are read.
		idle(1000);
		assertEquals(R.drawable.icon_minus, bg(exp.getChildAt(1).findViewById(R.id.imageExpand)));
		assertEquals(R.drawable.icon_plus, bg(exp.getChildAt(0).findViewById(R.id.imageExpand)));
		// Expanding group 1 puts its child row at position 2, just below it, so the detail is read
		// from child 2.
		assertEquals("There are more than 7,500 kinds of apple.", text(exp.getChildAt(2), R.id.tvPlayerName));
	}

	@Test
	public void localNamesDrawerOpensAndPickingALanguageSetsTheButtons() {
		openApple();
		tap(R.id.local_name);
		MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) v(R.id.drawer);
		assertEquals("Hindi", text(R.id.localName_title));
		// The drawer's content is GONE while the drawer is closed.
		assertEquals(View.GONE, v(R.id.content).getVisibility());
		// Tapping the title opens the drawer and shows the language list.
		tap(R.id.localName_title);
		assertTrue(drawer.isOpened());
		assertEquals(View.VISIBLE, v(R.id.content).getVisibility());
		ListView langs = (ListView) v(R.id.content_1);
		assertEquals("Tamil", text(langs.getChildAt(1), R.id.eng_name));
		// Picking Tamil closes the drawer and shows Apple's Tamil name beside the title.
		langs.performItemClick(langs.getChildAt(1), 1, 0);
		idle(0);
		assertFalse(drawer.isOpened());
		assertEquals(View.GONE, v(R.id.content).getVisibility());
		assertEquals("Tamil", text(R.id.localName_title));
		assertEquals("Apple pazham", text(R.id.localName_Details));
	}

	private String favouriteInDb() {
		// Reads Apple's stored flag, Item_ID 1, directly from the table to check what the button
		// wrote.
		Cursor c = DataBaseHelper.getInstance(act).getReadableDatabase()
				.rawQuery("SELECT IsFavoriteItem FROM Calnotix WHERE Item_ID=?", new String[] { "1" });
		c.moveToFirst();
		String s = c.getString(0);
		c.close();
		return s;
	}

	@Test
	public void favouriteButtonTogglesTheDatabaseAndItsIcon() {
		openApple();
		assertEquals(R.drawable.icon_add_fav, bg(v(R.id.btn_fav)));
		// Each tap flips the stored flag between true and false and swaps the icon to match.
		tap(R.id.btn_fav);
		assertEquals("true", favouriteInDb());
		assertEquals(R.drawable.icon_remove_fav, bg(v(R.id.btn_fav)));
		tap(R.id.btn_fav);
		assertEquals("false", favouriteInDb());
		assertEquals(R.drawable.icon_add_fav, bg(v(R.id.btn_fav)));
	}

	@Test
	public void backReturnsToTheListAndHomeOrBackFromListOrFavouriteLeaves() {
		openApple();
		// The first back goes from the details to the list, where the favourite button turns into
		// a home icon.
		act.onBackPressed();
		assertEquals(0, ((ViewFlipper) v(R.id.flip)).getDisplayedChild());
		assertEquals(R.drawable.icon_home, bg(v(R.id.btn_fav)));
		assertFalse(act.isFinishing());
		// A second back, from the list, finishes the activity.
		act.onBackPressed();
		assertTrue(act.isFinishing());
		CommonClass.search_criteria = CommonClass.SEARCH_ITEMS;
		openApple();
		tap(R.id.btn_home);
		assertTrue(act.isFinishing());

		CommonClass.isFavItemDetails = true;
		CommonClass.item_id = new ArrayList<String>(Arrays.asList("5", "2"));
		Item_Details.fav_item_id = 1;
		// In favourites mode the item comes from item_id at index fav_item_id: index 1 gives id 2,
		// which is Banana.
		act = Robolectric.buildActivity(Item_Details.class).setup().get();
		idle(10);
		assertEquals("Banana", text(R.id.item_name_en));
		// Back from a favourite's details finishes at once, with no list step in between.
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	/** Overview and health share one list; local names and share hide it until it is chosen again. */
	@Test
	public void onlyOverviewAndHealthShowTheSharedList() {
		openApple();
		// Each step taps a tab and names the one pane of the three that must be shown after it.
		int[][] steps = { { R.id.overview, R.id.exp_listView }, { R.id.health_benefit, R.id.exp_listView },
				{ R.id.local_name, R.id.localName_layout }, { R.id.overview, R.id.exp_listView },
				{ R.id.share, R.id.social_media }, { R.id.health_benefit, R.id.exp_listView } };
		for (int[] step : steps) {
			tap(step[0]);
			for (int pane : new int[] { R.id.exp_listView, R.id.localName_layout, R.id.social_media })
				assertEquals(pane == step[1], v(pane).isShown());
		}
		// After the last step the overview and health bar is still visible, with health marked
		// selected and share not.
		assertEquals(View.VISIBLE, v(R.id.overview_heath).getVisibility());
		assertEquals(R.drawable.icon_health_sel, bg(v(R.id.health_benefit)));
		assertEquals(R.drawable.icon_share_item_unsel, bg(v(R.id.share)));
	}

	/** Both screens keep their state in CommonClass, so turning the phone must not rebuild them. */
	@Test
	public void turningThePhoneKeepsTheItemAndTheHomeScreen() {
		openApple();
		RuntimeEnvironment.setQualifiers("+land");
		// The controller applies the landscape qualifiers to the running activity, which must
		// still show Apple afterwards.
		act = controller.configurationChange().get();
		assertEquals("Apple", text(R.id.item_name_en));

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		CommonClass.isFavItemDetails = true; // an item opened from Favourites was closed
		RuntimeEnvironment.setQualifiers("+port");
		// Returning to portrait with the flag set must not make MainActivity finish.
		main.configurationChange();
		assertFalse(main.get().isFinishing());
	}
}
