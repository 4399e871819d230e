package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Class which extends {@link RicetteSaporiObject} representing recipes menu category.
 *
 */
public class RecipesMenuCategory extends RicetteSaporiObject implements Serializable {



	private static final long serialVersionUID = 3574943693798094390L;

	//Attributes
	private String 	id;
	private String 	name;
	private String 	imgSrc;
	private String 	description;
	private boolean published;
	private boolean hasSubcategories;
	private String 	specialImgSrc;

	/**
	 * tablePublished and tableHasSubcategories hold the raw strings read from JSON. The booleans
	 * published and hasSubcategories are set only by the string constructors. Neither field of a
	 * pair is ever derived from the other.
	 */
	private String	tablePublished;
	private String 	parent;
	private String 	tableHasSubcategories; 
	private String	last_update;

    /**
     * Constructor with JSON.
     */

    public RecipesMenuCategory(JSONObject jObj) {
        // The JSON constructor fills only the raw string fields, so the booleans published and
        // hasSubcategories stay false.
        this.id             = jObj.optString("id");
        this.name           = jObj.optString("name");
        this.imgSrc         = jObj.optString("image");
        // specialImgSrc starts as the same path as imgSrc. In the other constructors it stays null
        // until setSpecialImgSrc is called.
        this.specialImgSrc = this.imgSrc;
        this.description    = jObj.optString("description");
        tablePublished		= jObj.optString("published");
        parent	= jObj.optString("parent");
        tableHasSubcategories	= jObj.optString("hasSubcategories");
        last_update	= jObj.optString("last_update");
    }

	/**
	 * Public constructor.
	 */
	public RecipesMenuCategory(	String id, 
			String name,
			String imgSrc,
			String description,
			String published,
			String hasSubcategories) {

		this.id             = id;
		this.name           = name;
		this.imgSrc         = imgSrc;
		this.description    = description;
		// Any non-null value other than "0" counts as published, so "1" and "" both give true, and
		// null gives false.
		if(published != null) {
			if(published.equals("0")) {
				this.published = false;
			} else {
				this.published = true;
			}
		} else {
			this.published = false;
		}
		
		if(hasSubcategories != null) {
			if(hasSubcategories.equals("0")) {
				this.hasSubcategories = false;
			} else {
				this.hasSubcategories = true;
			}
			// Id "9" always gets subcategories, whatever the flag says, but only when the flag is
			// non-null. In that case id must be non-null, or equals throws.
			if(id.equals("9")) {
				this.hasSubcategories=true;
			}
		
		} else {
			this.hasSubcategories = false;
		}
	}

	/**
	 * Public constructor.
	 */
	public RecipesMenuCategory(	String id, 
			String name,
			String imgSrc,
			String description,
			String published,
			String hasSubcategories,boolean special) {

		// Same conversion rules as the six-argument constructor. parent, last_update and the two
		// table fields stay null.
		this.id             = id;
		this.name           = name;
		this.imgSrc         = imgSrc;
		this.description    = description;
		if(published != null) {
			if(published.equals("0")) {
				this.published = false;
			} else {
				this.published = true;
			}
		} else {
			this.published = false;
		}
		
		if(hasSubcategories != null) {
			if(hasSubcategories.equals("0")) {
				this.hasSubcategories = false;
			} else {
				this.hasSubcategories = true;
			}
			if(id.equals("9")) {
				this.hasSubcategories=true;
			}
		
		} else {
			this.hasSubcategories = false;
		}
	}


	/**
	 * @return the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the imgSrc.
	 */
	public String getImgSrc() {
		return imgSrc;
	}

	/**
	 * @param imgSrc the imgSrc to set.
	 */
	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	/**
	 * @return the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the published.
	 */
	public boolean isPublished() {
		return published;
	}

	/**
	 * @param published the published to set.
	 */
	public void setPublished(boolean published) {
		this.published = published;
	}

	/**
	 * @return the hasSubcategories.
	 */
	public boolean isHasSubcategories() {
		return hasSubcategories;
	}

	/**
	 * @param hasSubcategories the hasSubcategories to set.
	 */
	public void setHasSubcategories(boolean hasSubcategories) {
		this.hasSubcategories = hasSubcategories;
	}

	/**
	 * @return the tablePublished.
	 */
	public String getTablePublished() {
		return tablePublished;
	}

	/**
	 * @param tablePublished the tablePublished to set.
	 */
	public void setTablePublished(String tablePublished) {
		this.tablePublished = tablePublished;
	}

	/**
	 * @return the tableHasSubcategories.
	 */
	public String getTableHasSubcategories() {
		return tableHasSubcategories;
	}

	/**
	 * @param tableHasSubcategories the tableHasSubcategories to set.
	 */
	public void setTableHasSubcategories(String tableHasSubcategories) {
		this.tableHasSubcategories = tableHasSubcategories;
	}

	/**
	 * @return the parent.
	 */
	public String getParent() {
		return parent;
	}

	/**
	 * @param parent the parent to set.
	 */
	public void setParent(String parent) {
		this.parent = parent;
	}

	/**
	 * @return the last_update.
	 */
	public String getLast_update() {
		return last_update;
	}

	/**
	 * @param last_update the last_update to set.
	 */
	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}
	/**
	 * @return the specialImgSrc.
	 */
	public String getSpecialImgSrc() {
		return specialImgSrc;
	}

	/**
	 * @param specialImgSrc the specialImgSrc to set.
	 */
	public void setSpecialImgSrc(String specialImgSrc) {
		this.specialImgSrc = specialImgSrc;
	}

}
