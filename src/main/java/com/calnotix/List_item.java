/*
 * Data holder for one item: the constructor takes the English name, general name, common use and
 * an image int, and every other field starts null until its setter runs. Some fields are
 * package-private, so code in the same package can read or write them without accessors. The
 * favorite flag is kept as a String rather than a boolean, and callers choose its text form.
 */
package com.calnotix;

public class List_item {
	
	private String genName;
	private String commonUse;
	/**
	 * Stored and returned as given, with no conversion to or from boolean.
	 */
	private String IsFavoriteItem;
	String engName;
	String used_as;
	int image;
	String diffName;
	String languageName;
	String overViewDetail;
	private String overViewTitle;
	private String healthBTitle;
	private String healthBDetail;
	private String socialText; //for post social media
	
	/**
	 * used_as, the name variants and the overview and health texts are left null here; set them
	 * before reading them.
	 */
	public List_item(String engName,String genName, String commonUse,
			int image) {
		super();
		this.genName = genName;
		this.engName = engName;
		this.commonUse = commonUse;
		this.image = image;
	}
	
	
	public String getEngName() {
		return engName;
	}

	public void setEngName(String engName) {
		this.engName = engName;
	}

	public String getGenName() {
		return genName;
	}

	public void setGenName(String genName) {
		this.genName = genName;
	}

	public String getUsedAs() {
		return used_as;
	}

	public void setUsedAs(String used_as) {
		this.used_as = used_as;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
	/*
	 * getter and setter for language name and different name
	 * */ 
	public  void setLangName(String langName) {
		this.languageName=langName;
	}
	public String getLangName() {
		return languageName;
	}
	public void setDiffName(String diffName) {
		this.diffName=diffName;
	}
	public String getDiffName() {
		return diffName;
	}
	
	/*
	 * getter and setter method of Overview data
	 * */
	public void setOverViewTitle(String overViewTitle){
		this.overViewTitle=overViewTitle;
	}
	public String getOverViewTitle() {
		return overViewTitle;
	}
	/**
	 * The setter name is plural, but it writes the same field that getOverViewDetail returns.
	 */
	public void setOverViewDetails(String overViewDetail){
		this.overViewDetail=overViewDetail;
	}
	public String getOverViewDetail() {
		return overViewDetail;
	}
	
	/*
	 * getter and setter method of healthB details
	 * */
	public void setHealthBTitle(String healthBTitle){
		this.healthBTitle=healthBTitle;
	}
	public String getHealthBTitle() {
		return healthBTitle;
	}
	public void setHealthBDetails(String healthBDetail){
		this.healthBDetail=healthBDetail;
	}
	public String getHealthBDetail() {
		return healthBDetail;
	}
	
	public void setFavoriteItem(String isFav){
		this.IsFavoriteItem = isFav;
	}
	
	public String getCommonUse(){		
		return commonUse ;
	}
	
	public void setCommonUse(String common){
		this.commonUse = common;
	}
	
	public String getFavoriteItem(){
		return IsFavoriteItem;
	}
	
	public void setSocialText(String text){
		this.socialText=text;
	}
	

}
