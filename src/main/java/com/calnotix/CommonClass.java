/*
 * Holds app-wide mutable static state that one screen writes and the next screen reads:
 * search-mode constants and the current search_criteria, category id strings, the selected item's
 * names and detail text arrays, the list rows with their parallel id strings, share text, and
 * server endpoint strings. Because every field is a plain static, the order of writes across
 * screens decides what a reader sees. Two helpers also live here: sendMail wraps an ACTION_SEND
 * email in a chooser, and custom_dialog shows a title-less dialog whose two buttons both just
 * dismiss it.
 */
package com.calnotix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;

public class CommonClass {
	public static final int OVERVIEW = 11;
	public static final int HEALTH = 12;
	public static final String subj_mail="About";
	
	public static final String mail_body=
	" Heyii! I have downloaded Calnotix App on my Android Phone. It tell me History, Fun facts, World's largest producer of natural ingredients like Vegetable, Fruits, Spices etc...and also how it benefits my health. Also it tell me about the local names of all these ingredients. And guess what, its FREE!Download amazing CALNOTIX now! click here <Calnotix Playstore url goes here>";
	public static final String mail_subject="Now have health in your pocket!";
	/**
	 * Search-mode values compared against search_criteria. That field starts at -1, which matches
	 * none of these modes. Item_Details checks for SEARCH_ANY_ITEM to show the search text, and
	 * sets SEARCH_ITEM_DETAILS once an item is opened.
	 */
	public static final int SEARCH_ANY_ITEM = 4;
	public static final int SEARCH_ITEM_DETAILS = 3;
	public static final int SEARCH_ITEMS = 2;
	public static String fruitsID ="Fruit";
	public static String vegID ="Vegetable";
	public static String dryFruitsID ="Dryfruit";
	public static String grainsID ="Grains";
	public static String spicesId ="Spices";
	public static String oilsID ="Oils";
	public static final int SEARCH_FAV_ITEMS = 1;
	public static boolean isFavoriteItem;
	public static String common_use;
	public static String engName;
	public static boolean isFavItemDetails = false;
	public static int search_criteria=-1;
	/**
	 * Parallel lists: row i of arrayList is shown in the list, and item_id.get(i) is parsed as
	 * that row's numeric item id. Item_Details replaces both with new empty lists rather than
	 * clearing them, so code holding the old instances no longer affects the list.
	 */
	public static ArrayList<List_item> arrayList = new ArrayList<List_item>();
	public static ArrayList<String> item_id = new ArrayList<String>();
	/**
	 * Each pair of arrays is handed to ExpAdapter as group titles and child details, with matching
	 * positions pairing a title with its text.
	 */
	public static String[]healthBTitles,healthBDetails;
	public static String[]overViewTitles,overViewDetails;
	public static String used_as_str;
	public static String genName;
	/**
	 * Indexed by the same position. Item_Details reads element 0 of both, so each array needs at
	 * least one entry, and details must be at least as long as titles.
	 */
	public static String [] localName_title,localName_details;
	public static String search_string;
	public static String social_text;
	private static String mai_id="feedback@mail.example";
	public static String cat_id;
	
	public static String serverURL = "http://203.0.113.10/LoyaltyApp_dev/";
	/**
	 * Built once by concatenation when the class initializes. Assigning serverURL later does not
	 * change these two strings.
	 */
	public static String analysticsURL = serverURL+"track/activity/scanProduct";
	public static String analysticsYouTubeURL = serverURL+"track/activity/youTube";
	public static String twitterPostURL="http://twitter.com/statuses/update.json";
	
	/**
	 * The recipient array holds the feedback address and an empty string. The message/rfc822 type
	 * asks for mail-capable apps, and the chooser lets the user pick one. Any exception from
	 * building or starting the intent is only logged, so callers get no failure signal.
	 */
	public static void sendMail(Activity activity,String subj,String str){
		try {
			   final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			   String aEmailList[] = {mai_id,""};
			   emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
			   emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subj);
			   emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, str);
			   emailIntent.setType("message/rfc822");
			   activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (Exception e) {
			Log.e("send mail : ", ""+e);
		}
	 }
	
	  public static void custom_dialog(Context mContext){
			//custom dialog
	      final Dialog  dialog = new Dialog(mContext);
	        // A window feature must be requested before setContentView; otherwise Android throws
	        // when the content is already set.
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.custom_dialog);
	        Button post =(Button) dialog.findViewById(R.id.btn_post);
	        // The dialog is final so both anonymous listeners can close it. Post and cancel behave
	        // the same: they only dismiss.
	        post.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    dialog.dismiss();
					
				}
			});
	        Button cancel =(Button) dialog.findViewById(R.id.btn_cancel);
	        cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
	        dialog.show();
	}

}
