/*
 * MainActivity runs the app's main screen, with four tabs (home, favorites, share, write) that
 * swap visible layouts, plus a search field and category buttons that open Item_Details. It passes
 * its choices to Item_Details through static CommonClass fields (search_criteria,
 * isFavItemDetails, search_string, cat_id) set just before each startActivity, so those fields
 * must be written before the launch. The tab indices selectItem and unSelectItem let each click
 * show the new tab and hide only the previous one. Favorites are rebuilt by setListItem, both on
 * tab click and in onResume after a favorite was opened.
 */
package com.calnotix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotix.database.DataBaseHelper;
import com.telreBex.ConnectSocialMedia;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends Activity {

	private ImageView home, favorite, share, write, search , empty_fav;
	private LinearLayout main_layout, social_layout, write_layout, favorite_layout;
	/**
	 * Tab indices are 0 home, 1 favorite, 2 share, 3 write; selectItem is the tab just clicked and
	 * unSelectItem the one currently shown, both starting on home.
	 */
	private int selectItem = 0, unSelectItem = 0;

	private EditText edit_search;
	
	private Intent intent;
	private DataBaseHelper database;

	/**
	 * True while the search field is open; onSearch, the editor's DONE action and onResume flip or
	 * reset it so the search icon matches the field's visibility.
	 */
	private boolean toSearch = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		initializeComponentUI();
		// handleDB opens the database in the background after this 100 ms delay. setListItem
		// fetches it itself, as the favorites tab or onResume may come first.
		mHandler.sendEmptyMessageDelayed(1, 100);
	}

	/**
	 * Any message, whatever its what value, starts one handleDB task on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			new handleDB().execute();
		}
	};

	private void initializeComponentUI() {

		home = (ImageView) findViewById(R.id.home);
		favorite = (ImageView) findViewById(R.id.favorite);
		share = (ImageView) findViewById(R.id.share);
		write = (ImageView) findViewById(R.id.write);

		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		social_layout = (LinearLayout) findViewById(R.id.social_media);
		write_layout = (LinearLayout) findViewById(R.id.write_to_layout);
		favorite_layout = (LinearLayout) findViewById(R.id.favorite_layout);
		empty_fav = (ImageView) findViewById(R.id.text_display) ;
		search = (ImageView) findViewById(R.id.search);

		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		        @Override
		        public boolean onEditorAction(TextView v, int actionId,
		                KeyEvent event) {
		            // Only the keyboard's Done action runs a free-text search: the trimmed text
		            // goes to CommonClass.search_string with SEARCH_ANY_ITEM, and the field is
		            // closed as onSearch would close it.
		            if (actionId == EditorInfo.IME_ACTION_DONE) {
		             toSearch  = !toSearch ;
		             search.setBackgroundResource(R.drawable.icon_search);
		         	 CommonClass.search_string = edit_search.getText().toString().trim();
		    		 CommonClass.isFavItemDetails = false;
		    		 CommonClass.search_criteria = CommonClass.SEARCH_ANY_ITEM;
		    		 intent = new Intent(MainActivity.this, Item_Details.class);
		             startActivity(intent);
		             edit_search.setVisibility(View.GONE);
		            }
		            // Returning false leaves the event unconsumed, so the keyboard's default Done
		            // handling still runs.
		            return false;
		        }
		    });
	}

	/**
	 * Shows the clicked tab first, then hides the old one. For example, from home (0), tapping
	 * share sets selectItem to 2 and shows social_layout; 0 differs from 2, so home is hidden and
	 * unSelectItem becomes 2.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home:
			selectItem = 0;
			home.setBackgroundResource(R.drawable.icon_home_sel);
			
			main_layout.setVisibility(View.VISIBLE);

			break;
		case R.id.favorite:
			selectItem = 1;
			favorite.setBackgroundResource(R.drawable.icon_favorite_sel);
			
			favorite_layout.setVisibility(View.VISIBLE);
			setListItem();
			break;
		case R.id.share:
			selectItem = 2;
			share.setBackgroundResource(R.drawable.icon_share_sel);
		
			social_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.write:
			selectItem = 3;
			write.setBackgroundResource(R.drawable.icon_write_sel);
		
			write_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// Tapping the tab already shown skips the hide step, since hiding the old tab would then
		// hide the one just shown.
		if (unSelectItem != selectItem) {
			UnSelectItem();
		}
	}

	/**
	 * Hides the tab recorded in unSelectItem and resets its icon, then records the current
	 * selection as the shown tab for the next click.
	 */
	private void UnSelectItem() {
		switch (unSelectItem) {
		case 0:
			home.setBackgroundResource(R.drawable.icon_home_unsel);
			
			main_layout.setVisibility(View.GONE);
			
			break;

		case 1:
			favorite.setBackgroundResource(R.drawable.icon_favorite_unsel);
			
			favorite_layout.setVisibility(View.GONE);
			break;
		case 2:
			share.setBackgroundResource(R.drawable.icon_share_unsel);
			
			social_layout.setVisibility(View.GONE);
			break;
		case 3:
			write.setBackgroundResource(R.drawable.icon_write_unsel);
			
			write_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		unSelectItem = selectItem;
	}

	/**
	 * Rebuilds the favorites list each time it is called, using fresh CommonClass.arrayList and
	 * item_id lists, so earlier entries never carry over.
	 */
	private void setListItem() {
		CommonClass.search_criteria = CommonClass.SEARCH_FAV_ITEMS;
		CommonClass.arrayList = new ArrayList<>();
		CommonClass.item_id = new ArrayList<>();
		database = DataBaseHelper.getInstance(MainActivity.this);
		database.opendatabase(0);

		// The adapter wraps the CommonClass.arrayList instance as it stands after opendatabase(0);
		// the empty check below also runs after that call.
		ListView listView = (ListView) findViewById(R.id.listView);
		ListAdapter adapter = new ListAdapter(MainActivity.this, CommonClass.arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is passed to Item_Details as an index into the favorites list,
				// with isFavItemDetails marking a favorites view.
				Item_Details.fav_item_id = position;
				CommonClass.isFavItemDetails = true;
				intent = new Intent(MainActivity.this, Item_Details.class);
				startActivity(intent);
			}
		});
		if (CommonClass.arrayList.size() <= 0) {
			empty_fav.setVisibility(View.VISIBLE);
		} else {
			empty_fav.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps each category button to its CommonClass id; an unmatched id keeps the previous cat_id
	 * but still opens Item_Details in category mode.
	 */
	public void onItemClick(View view) {
		switch (view.getId()) {
		case R.id.pulse_grain:
			CommonClass.cat_id = CommonClass.grainsID;
			break;
		case R.id.vegetable:
			CommonClass.cat_id = CommonClass.vegID;
			break;
		case R.id.spice:
			CommonClass.cat_id = CommonClass.spicesId;
			break;
		case R.id.fruit:
			CommonClass.cat_id = CommonClass.fruitsID;
			break;
		case R.id.dryfruits_nut:
			CommonClass.cat_id = CommonClass.dryFruitsID;
			break;
		case R.id.oil_liquid:
			CommonClass.cat_id = CommonClass.oilsID;
			break;
		default:
			break;
		}
		 CommonClass.isFavItemDetails = false;
		 CommonClass.search_criteria = CommonClass.SEARCH_ITEMS;
		 intent = new Intent(this, Item_Details.class);
		 startActivity(intent);
	}

	/**
	 * Toggles between an open search field with the close icon and a hidden field with the search
	 * icon, toggling the soft keyboard in each branch.
	 */
	public void onSearch(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(!toSearch){
			toSearch  = !toSearch ;
			edit_search.setVisibility(View.VISIBLE);
			search.setBackgroundResource(R.drawable.search_close);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 1);
		}else{
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			toSearch  = !toSearch ;
			search.setBackgroundResource(R.drawable.icon_search);
			edit_search.setVisibility(View.GONE);
		}
	}

	public void onSubmit(View view) {
		EditText eText_comments = (EditText) findViewById(R.id.edit_text);
		CommonClass.sendMail(this, "subj",eText_comments.getText().toString()) ;
	}
	
	/**
	 * Facebook gets the mail body and the subject plus engName, and email uses the same text.
	 * Twitter gets social_text, with this class's name added when isTwitLoggedIn is false; a toast
	 * shows only when logged in.
	 */
	public void clickOnonSocial(View view) {
		switch (view.getId()) {
		case R.id.icon_fb:
			if(ConnectSocialMedia.isFbLoggedIn(this)){
				Toast.makeText(this, "Posting on Facebook", Toast.LENGTH_SHORT).show();
				ConnectSocialMedia.postingMsgOnFB(this, CommonClass.mail_body,
					CommonClass.mail_subject+CommonClass.engName);
			}else{
				ConnectSocialMedia.postingMsgOnFB(this, CommonClass.mail_body,
						CommonClass.mail_subject+CommonClass.engName);
			}
			break;
		case R.id.icon_twitter:
			if(ConnectSocialMedia.isTwitLoggedIn(this)){
				Toast.makeText(this, "Posting on Twitter", Toast.LENGTH_SHORT).show();
				ConnectSocialMedia.postingMsgOnTwit(this, CommonClass.social_text);
			}else{
				ConnectSocialMedia.postingMsgOnTwit(this, this.getClass().getName(), CommonClass.social_text);
			}
			break;
		case R.id.icon_email:
			CommonClass.sendMail(this, CommonClass.mail_subject+" "+CommonClass.engName, CommonClass.mail_body);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFavItemDetails stays true after a favorite was opened, so returning reloads the list
		// to show any changes made there.
		if (CommonClass.isFavItemDetails) {
			setListItem();
		}
		// Any search left open before leaving is reset to closed on return.
		toSearch  =false ;
		edit_search.setVisibility(View.GONE);
		search.setBackgroundResource(R.drawable.icon_search);
	}
	
	
	/**
	 * Fetches the DataBaseHelper singleton off the UI thread into the shared database field,
	 * ignoring any error apart from its stack trace; the result is always null and unused.
	 */
	private class handleDB extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				database = DataBaseHelper.getInstance(MainActivity.this);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
