/*
 * Exercises DataBaseHelper's first-run setup. Each test first nulls the helper's static singleton
 * by reflection, so getInstance has to build it again. The tests then check that the database file
 * is written and that a category query fills CommonClass's shared lists with the expected rows.
 */
package com.calnotix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.calnotix.CommonClass;
import com.calnotix.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

	@Test
	public void copiesAssetDatabaseOnFirstRunAndListsACategory() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Field instance = DataBaseHelper.class.getDeclaredField("_dbHelper");
		instance.setAccessible(true);
		// Without this reset, getInstance could return a helper cached earlier and skip the copy
		// under test.
		instance.set(null, null);
		File file = context.getDatabasePath("CalnoTix.db");
		// The file must be absent beforehand, so a non-empty file afterwards proves this
		// getInstance call wrote it.
		assertFalse(file.exists());

		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		assertTrue(file.length() > 0);
		listsOils(helper);
	}

	/** A first run whose copy fails leaves no database behind, so the next start copies it. */
	@Test
	public void failedCopyIsDoneAgainByTheNextStart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Context noAssets = new ContextWrapper(context) {
			@Override
			public AssetManager getAssets() {
				// Resources.getSystem() holds only the framework's assets, which lack the app's
				// database, so the copy has nothing to read.
				return Resources.getSystem().getAssets();
			}
		};
		Field instance = DataBaseHelper.class.getDeclaredField("_dbHelper");
		instance.setAccessible(true);
		instance.set(null, null);
		// A failed copy makes getInstance return null. The next call with the real context must
		// then copy and open normally.
		assertNull(DataBaseHelper.getInstance(noAssets));
		listsOils(DataBaseHelper.getInstance(context));
	}

	private static void listsOils(DataBaseHelper helper) {
		// The query is steered by these CommonClass statics and appends into the two lists. The
		// lists are replaced first so the results start from empty.
		CommonClass.search_criteria = CommonClass.SEARCH_ITEMS;
		CommonClass.cat_id = CommonClass.oilsID;
		CommonClass.arrayList = new ArrayList<>();
		CommonClass.item_id = new ArrayList<>();
		helper.opendatabase(0);
		// In the bundled database the oils category holds items 11 and 12, in that order. Item
		// 12's image is the drawable calnotix_12.
		assertEquals(Arrays.asList("11", "12"), CommonClass.item_id);
		assertEquals("Olive Oil", CommonClass.arrayList.get(0).getEngName());
		assertEquals(R.drawable.calnotix_12, CommonClass.arrayList.get(1).getImage());
	}
}
