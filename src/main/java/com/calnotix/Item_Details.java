/*
 * Activity that first shows a list of items and, after a tap, slides a ViewFlipper to a detail
 * page with tabs for health benefits, overview, local names and sharing. onCreate either opens a
 * favorite directly through getItemDetails(fav_item_id), or resets the shared lists and builds the
 * list. getItemDetails turns a row position into an item id through CommonClass.item_id and posts
 * a short-delayed message. The handler for that message runs setDefoult, which opens the database
 * for the id, fills texts, image and the health tab, and flips to details, then sets up the
 * local-name drawer. isItemSlected records whether the detail page is showing; the fav button and
 * back key branch on it.
 */
package com.calnotix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calnotix.database.DataBaseHelper;
import com.silderdrawer.MultiDirectionSlidingDrawer;
import com.telreBex.ConnectSocialMedia;

import java.util.ArrayList;

public class Item_Details extends Activity {

	private ImageView  item_image;
	private int resourceId;
	private TextView search_text;
	private ImageView overview;
	private ImageView health_benefit;
	private ImageView share;
	private ImageView local_name;
	private LinearLayout over_layout,health_layout,social_layout;
	private RelativeLayout localName_layout;
	/**
	 * selectItem is the tab just chosen (0 overview, 1 health, 2 share, 3 local name), and
	 * unSelectItem is the tab shown before it, which UnSelectItem resets. Both start at 1 because
	 * the health tab is the default page.
	 */
	private int selectItem=1;
	private int unSelectItem=1;
	private DataBaseHelper database;
	private ViewFlipper flipper;
	protected int selected_id;
	private boolean isItemSlected;
	private ImageView fav_search;
	/**
	 * Used as an index into CommonClass.item_id, not as a raw item id. If it is still -1 when
	 * isFavItemDetails is true, item_id.get(-1) throws.
	 */
	public static int fav_item_id = -1;
	private ImageView home_btn;
	private ExpandableListView expList;
	private ExpAdapter expAdapter;
	private DisplayMetrics metrics;
	private int width;
	private MultiDirectionSlidingDrawer mDrawer;
	private Button localName_title,localName_details;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() 
	{ 	    
	    @Override 
	    public void handleMessage(Message msg) 
	    { 
	    	setDefoult();
	    	inilializeLocalNameData();
	    }
	}; 
	/**
	 * Redraws the expandable list after ExpAdapter.isExpanded changes. Each expand or collapse
	 * posts one refresh one second later, so quick toggles queue several refreshes.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			expAdapter.notifyDataSetChanged();
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_details);
		initializeComponentUI();

		// The '%' in the string resource becomes the quoted search term, or "*" when the term is
		// blank. For example, "mango" gives "mango" in quotes, and "  " gives "*" in quotes.
		// search_string must be non-null here because trim() is called on it.
		if (CommonClass.search_criteria == CommonClass.SEARCH_ANY_ITEM) {
			search_text.setVisibility(View.VISIBLE);
			search_text.setText(getString(R.string.search_text)
					.replace(
							"%",
							"\""
									+ (CommonClass.search_string.trim()
											.equals("") ? "*"
											: CommonClass.search_string)
									+ "\""));
		}

		// A failure is only printed, so database stays null and the later opendatabase and update
		// calls would throw.
		try {
			database = DataBaseHelper.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (CommonClass.isFavItemDetails) {
				getItemDetails(fav_item_id);
				isItemSlected = true;
		} else {
			CommonClass.arrayList = new ArrayList<List_item>();
			CommonClass.item_id = new ArrayList<String>();
			setListItem();
		}
	}


	private void initializeComponentUI(){
		overview=(ImageView)findViewById(R.id.overview);
		health_benefit=(ImageView)findViewById(R.id.health_benefit);
		share=(ImageView)findViewById(R.id.share);
		local_name=(ImageView)findViewById(R.id.local_name);
		// Both fields point at the same view. UnSelectItem therefore keeps that shared layout and
		// the expandable list visible when moving between the overview and health tabs, and hides
		// them only when another tab is chosen.
		health_layout = over_layout=(LinearLayout)findViewById(R.id.overview_heath);
		social_layout=(LinearLayout)findViewById(R.id.social_media);
		localName_layout=(RelativeLayout)findViewById(R.id.localName_layout);
		item_image=(ImageView)findViewById(R.id.item_image);
		expList = (ExpandableListView) findViewById(R.id.exp_listView);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		// Places the group indicator near the right edge, between 50 dp and 10 dp from it. For
		// example, with width 720 and density 2, the bounds are 620 to 700 pixels.
		expList.setIndicatorBounds(width
				- getPixelsFromDips(50), width
				- getPixelsFromDips(10));
		flipper = (ViewFlipper) findViewById(R.id.flip);
		fav_search = (ImageView) findViewById(R.id.btn_fav);
		fav_search.setBackgroundResource(R.drawable.icon_home);
		// The same button does two jobs. On the list page it shows the home icon and closes the
		// screen; on the detail page it flips the favorite flag, updates the icon and writes the
		// flag to the database.
		fav_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isItemSlected){
				CommonClass.isFavoriteItem = !CommonClass.isFavoriteItem;
				setFavoriteItem();
				update_favoriteInfo();
				}else{
					finish();
				}
				
			}
		});
		home_btn=(ImageView)findViewById(R.id.btn_home);
		search_text=(TextView)findViewById(R.id.search_text);
	}

	private void setListItem() {
		// Passes 0 because no item is chosen yet; setDefoult later passes the real item id.
		database.opendatabase(0);
		ListView listView = (ListView) findViewById(R.id.listView);
		ListAdapter adapter = new ListAdapter(this, CommonClass.arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position is the row index, which getItemDetails maps to an item id.
				getItemDetails(position);
				isItemSlected  = true;
			
			}
		});
	}
	
	private void getItemDetails(int id) {
		CommonClass.search_criteria=CommonClass.SEARCH_ITEM_DETAILS;
		// For example, with item_id ["12","7"], position 1 gives selected_id 7. A non-numeric
		// entry makes parseInt throw NumberFormatException.
		selected_id=Integer.parseInt(CommonClass.item_id.get(id));
		Log.d("Slected ItemID", ""+selected_id);
		mHandler.sendEmptyMessageDelayed(selected_id, 10);
	}
	
	/**
	 * The database is opened for selected_id before the shared CommonClass fields are read into
	 * views. Then the previous item's tab is cleared and health is forced as the shown tab.
	 */
	private void setDefoult() {
		home_btn.setVisibility(View.VISIBLE);
		database.opendatabase(selected_id);
		setDetailsData();
		setItemImage();
		// UnSelectItem hides whatever tab the previous item left open. Setting both trackers to 1
		// afterwards matches the health tab being shown next.
		UnSelectItem();unSelectItem=1;selectItem=1;
		health_benefit.setBackgroundResource(R.drawable.icon_health_sel);
		health_layout.setVisibility(View.VISIBLE);
		findViewById(R.id.exp_listView).setVisibility(View.VISIBLE);
		expandList(CommonClass.healthBTitles,CommonClass.healthBDetails);
		// Slides from the list page to the detail page. The favorites path also calls this, even
		// though the list was never shown.
		flip();
	}
	
	private void setDetailsData(){
		setFavoriteItem();
		((TextView)findViewById(R.id.item_name_en)).setText(CommonClass.engName);
		((TextView)findViewById(R.id.item_name_gen)).setText(CommonClass.genName);
		((TextView)findViewById(R.id.item_used)).setText(""+CommonClass.used_as_str);
	}

	private void setFavoriteItem() {
		if (!CommonClass.isFavoriteItem) {
			fav_search.setBackgroundResource(R.drawable.icon_add_fav);
		} else {
			fav_search.setBackgroundResource(R.drawable.icon_remove_fav);
		}
	}
	
	/**
	 * Called after each toggle and on each detail load, so the icon always follows
	 * CommonClass.isFavoriteItem.
	 */
	private void setItemImage(){
		 // For example, id 7 gives "<package>:drawable/calnotix_7". If no such drawable exists,
		 // getIdentifier returns 0 and the background is cleared.
		 String imgName=getPackageName()+":drawable/"+("Calnotix".toLowerCase())+"_"+selected_id;
    	  resourceId = getResources().getIdentifier(imgName, null, null);
   	  item_image.setBackgroundResource(resourceId);
	}

	/**
	 * Shows the tapped tab and records it in selectItem. If that differs from the previous tab,
	 * UnSelectItem resets the previous one. Example: while on health, tapping overview sets
	 * selectItem to 0; UnSelectItem's health case unselects the health icon but keeps the shared
	 * layout visible, then unSelectItem becomes 0. Tapping the already shown tab hides nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			selectItem=2;
			share.setBackgroundResource(R.drawable.icon_share_item_sel);
			social_layout.setVisibility(View.VISIBLE);
			 ((TextView)findViewById(R.id.txt_fb)).setText(getStr(R.string.text_post_facebook));
			 ((TextView)findViewById(R.id.txt_tweet)).setText(getStr(R.string.text_post_twitter));
			 ((TextView)findViewById(R.id.txt_email)).setText(getStr(R.string.text_post_google));
			break;
			
		case R.id.overview:
			selectItem=0;
			overview.setBackgroundResource(R.drawable.icon_overview_sel);	
			over_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.exp_listView).setVisibility(View.VISIBLE);
			expandList(CommonClass.overViewTitles,CommonClass.overViewDetails);
			break;
		case R.id.health_benefit:
			selectItem=1;
			health_benefit.setBackgroundResource(R.drawable.icon_health_sel);
			health_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.exp_listView).setVisibility(View.VISIBLE);
			expandList(CommonClass.healthBTitles,CommonClass.healthBDetails);
			break;
		case R.id.local_name:
			selectItem=3;
			local_name.setBackgroundResource(R.drawable.icon_local_sel);
			localName_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.icon_email:
			CommonClass.sendMail(this,"subj","str");
			break;
		default:
			break;
		}
		if(unSelectItem!=selectItem){
			UnSelectItem();
		}
	}

	/**
	 * Resets the icon, and usually the layout, of the tab recorded in unSelectItem, then records
	 * selectItem as the new current tab. Overview and health skip hiding when the other of the two
	 * is selected, because they share one layout and list.
	 */
	private void UnSelectItem() {
		switch (unSelectItem) {
		case 0:
			overview.setBackgroundResource(R.drawable.icon_overview_unsel);
			if (selectItem != 1) {
				over_layout.setVisibility(View.GONE);
				findViewById(R.id.exp_listView).setVisibility(View.GONE);
				}
			
			break;
		case 1:
			health_benefit.setBackgroundResource(R.drawable.icon_health_unsel);
			if (selectItem != 0) {
				health_layout.setVisibility(View.GONE);
				findViewById(R.id.exp_listView).setVisibility(View.GONE);
			}
			break;
		case 2:
			share.setBackgroundResource(R.drawable.icon_share_item_unsel);
			social_layout.setVisibility(View.GONE);
			break;
		case 3:
			local_name.setBackgroundResource(R.drawable.icon_local_unsel);
			localName_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		unSelectItem=selectItem;
	}
	
	/**
	 * Replaces "Health pedia" with the English name. For example, "Read about Health pedia" with
	 * engName "Mango" gives "Read about Mango". A null engName makes String.replace throw.
	 */
	private String getStr(int id){
		return getText(id).toString().replace("Health pedia", CommonClass.engName);
	}
	
	/**
	 * For the fav button, this path toggles only on the detail page and does nothing on the list
	 * page.
	 */
	public void onItemClick(View view){
		switch (view.getId()) {
		case R.id.btn_home:
			finish();
			break;
			
		case R.id.btn_fav:
			if (isItemSlected) {
				CommonClass.isFavoriteItem = !CommonClass.isFavoriteItem;
				setFavoriteItem();
				update_favoriteInfo();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Writes the boolean as the text "true" or "false" into the IsFavoriteItem column of the row
	 * whose Item_ID equals selected_id. The where clause is built by concatenation, with no
	 * arguments array.
	 */
	public void update_favoriteInfo() {
		ContentValues values = new ContentValues();
		values.put("IsFavoriteItem", "" + CommonClass.isFavoriteItem);
		database.update("Calnotix", values, "Item_ID"
				+ "=" + selected_id, null);
	}
	
	/**
	 * Builds a new adapter and re-registers all listeners on each tab switch. The expand and
	 * collapse listeners record state in the static ExpAdapter.isExpanded array by group position.
	 */
	private void expandList(String[] arrGroupelements,String[] arrChildelements)
	{
		expAdapter = new ExpAdapter(this,arrGroupelements,
				arrChildelements);
		expList.setAdapter(expAdapter);

		expList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				Log.e("onGroupExpand", "OK "+groupPosition);

				ExpAdapter.isExpanded[groupPosition]=true;

				handler.sendEmptyMessageDelayed(1,1000);

			}
		});

		expList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				Log.e("onGroupCollapse", "OK "+groupPosition);

				ExpAdapter.isExpanded[groupPosition]=false;

				handler.sendEmptyMessageDelayed(1,1000);
			}
		});
		expList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.e("OnChildClickListener", "OK "+groupPosition);
				
				// Returning false leaves the click unconsumed, so the list's default handling
				// still runs.
				return false;
			}
		});


	}
	
	/**
	 * Converts dp to pixels and rounds. At density 1.5, 50 becomes 75.
	 */
	public  int getPixelsFromDips(float dips)
	{
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (dips * scale + 0.5f);
	}

	/**
	 * Forward navigation enters from the right and leaves to the left. onBackPressed uses the
	 * mirrored pair.
	 */
	private void flip() {
		flipper.setInAnimation(inFromRightAnimation());
		flipper.setOutAnimation(outToLeftAnimation());
		flipper.showNext();
	}

	/**
	 * Moves from one parent width to the right to the resting position over 350 ms with
	 * acceleration. The other three animations use the same timing with the direction changed.
	 */
	public static Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(350);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	public static Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(350);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	public static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(350);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	public static Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(350);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	@Override
	public void onBackPressed() {
		// On a detail page reached from the list, back slides back to the list, hides home and
		// restores the home icon. A favorite opened directly, or the list page itself, closes the
		// screen.
		if (isItemSlected && !CommonClass.isFavItemDetails) {
			isItemSlected = false;
			flipper.setInAnimation(inFromLeftAnimation());
			flipper.setOutAnimation(outToRightAnimation());
			flipper.showPrevious();
			home_btn.setVisibility(View.GONE);
			fav_search.setBackgroundResource(R.drawable.icon_home);
		} else {
			isItemSlected = false;
			super.onBackPressed();
		}
	}
	
	/**
	 * Runs on every detail load, rebuilding the drawer list. The title button toggles the drawer.
	 * Rows show trimmed local-name titles. The buttons start with entry 0 untrimmed, and tapping a
	 * row closes the drawer and shows that position's title and details trimmed.
	 */
	private void inilializeLocalNameData(){
		
		localName_details=(Button)findViewById(R.id.localName_Details);
		mDrawer 	      = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		localName_title	  = (Button) findViewById(R.id.localName_title);

		localName_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mDrawer.isOpened())
					mDrawer.animateOpen();
				else
					mDrawer.animateClose();

			}
		});
		// List Content
		ListView listView = (ListView) findViewById(R.id.content_1);
		listView.setAdapter(new BaseAdapter() {
			private LayoutInflater inflater;
			private TextView item_name;
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Holder pattern: the TextView is stored as the row's tag, so recycled rows skip
				// inflation and lookups and only get new text.
				if (convertView == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.list_row, null);
					item_name = (TextView) convertView.findViewById(R.id.eng_name);
					item_name.setTextSize(18);
					item_name.setPadding(0, 7, 0, 12);
					
					convertView.findViewById(R.id.gen_name).setVisibility(View.GONE);
					convertView.findViewById(R.id.most_use).setVisibility(View.GONE);
					convertView.findViewById(R.id.image_item).setVisibility(View.GONE);
					convertView.setTag(item_name);
				} else
					item_name = (TextView) convertView.getTag();
				item_name.setText(CommonClass.localName_title[position].trim());
				
				return convertView;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public Object getItem(int position) {
				return null;
			}
			@Override
			public int getCount() {
				// The row count comes from the titles array, so the details array must have at
				// least as many entries for row taps to stay in range.
				return CommonClass.localName_title.length;
			}
		});
		localName_title.setText(CommonClass.localName_title[0]);
		localName_details.setText(CommonClass.localName_details[0]);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mDrawer.animateClose();
				 
				localName_title.setText(CommonClass.localName_title[position].trim());
				localName_details.setText(CommonClass.localName_details[position].trim());
			}
		});
	}
	/**
	 * For Facebook the same post call runs whether or not the user is logged in, and the toast
	 * appears only when logged in. For Twitter the logged-out case uses another overload that also
	 * receives this class's name. Email uses the item's English name in the subject.
	 */
	public void clickOnonSocial(View v){
		switch(v.getId()){
		
		case R.id.icon_fb:
			if (ConnectSocialMedia.isFbLoggedIn(this)) {
				Toast.makeText(this, "Posting on Facebook", Toast.LENGTH_SHORT)
						.show();
				ConnectSocialMedia.postingMsgOnFB(this,
						CommonClass.social_text, "About " + CommonClass.engName);
			} else {
				ConnectSocialMedia.postingMsgOnFB(this,
						CommonClass.social_text, "About " + CommonClass.engName);
			}
			
			break;
			
		case R.id.icon_twitter:
			
			if(ConnectSocialMedia.isTwitLoggedIn(this)){
				 Toast.makeText(Item_Details.this,"Posting on Twitter", Toast.LENGTH_SHORT).show();
				 ConnectSocialMedia.postingMsgOnTwit(this, CommonClass.social_text);			 
			}else{
				ConnectSocialMedia.postingMsgOnTwit(this, getClass().getName(), CommonClass.social_text);				
			}
			
			break;
			
		case R.id.icon_email:
			  CommonClass.sendMail(this,"About " + CommonClass.engName, CommonClass.social_text);
			break;
		}
		
		
	}

	
}
