/*
 * Pairs the name an image is looked up by with the name of the local file that replaces it during
 * a campaign.
 */
package com.zenvotor.utils;

public class SpecialImage {
	
	private String srcFilename;
	
	/**
	 * Matched case-insensitively against the campaign's reference_name values.
	 */
	private String referenceName;
	
	public SpecialImage(String srcFilename, String referenceName) {
		this.srcFilename = srcFilename;
		this.referenceName = referenceName;
	}

	public String getSrcFilename() {
		return srcFilename;
	}

	public void setSrcFilename(String srcFilename) {
		this.srcFilename = srcFilename;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}

}
