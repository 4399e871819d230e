/*
 * Keeps one process-wide manager that downloads a campaign's image files from a web service and
 * serves them as drawables in place of the app's own images. synchronizeImages tells any running
 * CampaignFetcher to stop and starts a new one. The fetcher requests the campaign JSON and reads
 * its first entry. It downloads each listed file whose local copy is missing or fails its MD5
 * check, verifies the download and saves it, then deletes the files of known images the campaign
 * did not list. Shared state is changed only under the manager's monitor, and every locked step
 * rechecks stopped, so a replaced fetcher changes nothing and calls no listener. getInstance
 * returns null until initialize has run.
 */
package com.zenvotor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialCampaignManager {
	
	private Context context;
	
	private String appKey;
	
	/**
	 * Images the app knows about: srcFilename is what getSpecialDrawableForFilename matches
	 * against, and referenceName names the local file that replaces it.
	 */
	private ArrayList<SpecialImage> specialImages;
	
	/**
	 * Working list for a sync. It starts as a copy of specialImages, and entries whose reference
	 * name the campaign lists are dropped. The local files of whatever remains are deleted when
	 * the sync succeeds.
	 */
	private ArrayList<SpecialImage> specialImagesToRemove;
	
	/**
	 * Set by initialize; each call replaces the previous instance.
	 */
	private static SpecialCampaignManager instance;
	
	private SpecialCampaignManagerListener listener;
	
	/**
	 * Set to true only when a sync finishes with campaign data; while it is false,
	 * getSpecialDrawableForFilename returns null.
	 */
	private boolean readyForCustomization;
	
	/**
	 * Taken from the campaign's keep_adv_enabled value and reset to true at the start of each
	 * sync.
	 */
	private boolean keepAdvEnabled;
	
	/**
	 * camp_id of the last campaign read; -1 until a campaign has been read.
	 */
	private int campaignID;
	
	private boolean isImageSynchronizing;
	
	/**
	 * Most recent fetcher. Older fetchers are only flagged to stop, not joined.
	 */
	private CampaignFetcher campaignFetcherThread = null;
	
	private static final String WS_BASE_URL = "http://campaigns.example/get_skin_background.php";
	private static final String TARGET_SYSTEM_NAME = "Android";
	
	private SpecialCampaignManager(Context context, String appKey, ArrayList<SpecialImage> specialImages) {
		this.context = context;
		this.appKey = appKey;
		this.specialImages = specialImages;
		specialImagesToRemove = new ArrayList<SpecialImage>();
		for (int i = 0; i < specialImages.size(); i++) {
			specialImagesToRemove.add(specialImages.get(i));
		}
		this.keepAdvEnabled = true;
		this.campaignID = -1;
		this.readyForCustomization = false;
		this.isImageSynchronizing = false;
	}
	
	public static void initialize(Context context, String appKey, ArrayList<SpecialImage> specialImages) {
		instance = new SpecialCampaignManager(context, appKey, specialImages);
	}
	
	public static SpecialCampaignManager getInstance() {
		return instance;
	}
	
	public boolean isReadyForCustomization() {
		return readyForCustomization;
	}

	public void setReadyForCustomization(boolean readyForCustomization) {
		this.readyForCustomization = readyForCustomization;
	}

	public boolean isKeepAdvEnabled() {
		return keepAdvEnabled;
	}

	public void setKeepAdvEnabled(boolean keepAdvEnabled) {
		this.keepAdvEnabled = keepAdvEnabled;
	}
	
	public boolean isImageSynchronizing() {
		return isImageSynchronizing;
	}

	public void setImageSynchronizing(boolean isImageSynchronizing) {
		this.isImageSynchronizing = isImageSynchronizing;
	}

	public SpecialCampaignManagerListener getListener() {
		return listener;
	}

	public void setListener(SpecialCampaignManagerListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Shares the manager's monitor with the fetcher's locked blocks, so an old fetcher can never
	 * be partway through a guarded step while stopped is set and its replacement starts.
	 */
	public synchronized void synchronizeImages() {
		readyForCustomization = false;
		keepAdvEnabled = true;
		if (campaignFetcherThread != null) {
			campaignFetcherThread.stopped = true;
		}
		// A fresh copy, because the previous fetcher may already have pruned the old list.
		specialImagesToRemove = new ArrayList<SpecialImage>(specialImages);
		isImageSynchronizing = true;
		campaignFetcherThread = new CampaignFetcher();
		campaignFetcherThread.start();
	}
	
	/**
	 * Matching is case-insensitive and the first match wins, so both "Bg.png" and "bg.png" find an
	 * image whose srcFilename is "BG.PNG"; the result is null when not ready or when nothing
	 * matches.
	 */
	public Drawable getSpecialDrawableForFilename(String filename) {
		if (readyForCustomization) {
			for (SpecialImage specialImage : specialImages) {
				if (specialImage.getSrcFilename().equalsIgnoreCase(filename)) {
					return FileUtils.getFileDrawable(context, specialImage.getReferenceName());
				}
			}
		}
		return null;
	}
	
	public void registerViewEvent() {
		ViewImpressionSender impressionSender = new ViewImpressionSender();
		impressionSender.start();
	}
	
	/******************************************************************************************/
	// PRIVATE TOOLS
	/******************************************************************************************/
	
	private class CampaignFetcher extends Thread {
		
		/**
		 * Volatile so that the unlocked check inside the file loop sees a flag set by
		 * synchronizeImages on another thread.
		 */
		public volatile boolean stopped = false;
		
		@Override
		public void run() {
			ArrayList<HttpParameter> params = new ArrayList<HttpParameter>();
			params.add(new HttpParameter("method", "get_campaign"));
			params.add(new HttpParameter("app_key", appKey));
			params.add(new HttpParameter("target_system_name", TARGET_SYSTEM_NAME));
			// Produces base?method=get_campaign&app_key=<encoded key>&target_system_name=Android.
			String requestURL = encodeMethodURL(WS_BASE_URL, params);
			String response = executeHttpRequest(requestURL);
			if (response != null) {
				try {
					JSONArray responseArray = new JSONArray(response);
					// An empty array means no campaign: no files are deleted and
					// readyForCustomization stays false.
					if (responseArray.length() != 0) {
						JSONObject jsonObject = responseArray.getJSONObject(0);
						synchronized (SpecialCampaignManager.this) {
							if (stopped) {
								return;
							}
							keepAdvEnabled = jsonObject.getBoolean("keep_adv_enabled");
							campaignID = jsonObject.getInt("camp_id");
						}
						JSONArray jsonArray = jsonObject.getJSONArray("files");
						for (int i = 0; i < jsonArray.length(); i++) {
							if (stopped) {
								return;
							}
							JSONObject innerJsonObject = jsonArray.getJSONObject(i);
							String filepath = innerJsonObject.getString("filepath");
							String md5 = innerJsonObject.getString("md5");
							String referenceName = innerJsonObject.getString("reference_name");
							// Reference names become local file names, so a name containing a
							// path, such as "../x", fails the whole sync.
							if (!isPlainFileName(referenceName)) {
								reportFailure();
								return;
							}
							synchronized (SpecialCampaignManager.this) {
								if (stopped) {
									return;
								}
								// Every known image with this reference name, compared
								// case-insensitively, is kept out of the final deletion.
								for (int j = 0; j < specialImages.size(); j++) {
									if (specialImages.get(j).getReferenceName().equalsIgnoreCase(referenceName)) {
										removeFromSpecialImageToRemove(specialImages.get(j));
									}
								}
							}
							boolean success = true;
							MessageDigest md;
							try {
								// Download again when the file is missing or its checksum doesn't match
								if (!FileUtils.fileExists(context, referenceName) || !FileUtils.checkFileMD5(context, referenceName, md5)) {
									synchronized (SpecialCampaignManager.this) {
										if (stopped) {
											return;
										}
										// The stale copy is removed first, so a failed download
										// leaves no copy behind.
										if (FileUtils.fileExists(context, referenceName)) {
											FileUtils.deleteFile(context, referenceName);
										}
									}
									// Downloaded outside the lock, so other synchronized manager
									// calls are not blocked during the transfer.
									byte[] file = executeHttpFileRequest(filepath);
									if (file == null) {
										reportFailure();
										return;
									}
									// Hex-encodes the digest two lowercase digits per byte,
									// padding so that 0x0a gives "0a" rather than "a". The 16
									// bytes become 32 characters, which are compared
									// case-insensitively with the server's value.
									md = MessageDigest.getInstance("MD5");
									md.update(file);
									byte bytes[] = md.digest();
									StringBuffer sb = new StringBuffer();
								    for(int z = 0; z < bytes.length; z++ ){
								    	String hex = Integer.toHexString(0xFF & bytes[z]);
								        while (hex.length() < 2) {
								        	hex = "0" + hex;
								        }
								        sb.append(hex);
								    }
								    String checkMD5 = sb.toString();
								    if (!checkMD5.equalsIgnoreCase(md5)) {
								    	success = false;
								    }
								    if (success) {
								    	synchronized (SpecialCampaignManager.this) {
								    		if (stopped) {
								    			return;
								    		}
								    		// A file is written only after its downloaded bytes
								    		// match the expected checksum.
								    		success = FileUtils.saveFile(context, referenceName, file);
								    	}
								    }
								}
							} catch (NoSuchAlgorithmException e) {
								success = false;
							}
							// The first failing file ends the run. Files saved before it stay, the
							// deletion step is skipped and readyForCustomization stays false.
							if (!success) {
								reportFailure();
								return;
							}
						}
						// Reached only after every listed file is present and verified.
						synchronized (SpecialCampaignManager.this) {
							if (stopped) {
								return;
							}
							for (int i = 0; i < specialImagesToRemove.size(); i++) {
								if (FileUtils.fileExists(context, specialImagesToRemove.get(i).getReferenceName())) {
									FileUtils.deleteFile(context, specialImagesToRemove.get(i).getReferenceName());
								}
							}
							isImageSynchronizing = false;
							readyForCustomization = true;
							listener.synchronizationSuccessfullyCompletedAndReadyForCustomization();
						}
					}
					else {
						synchronized (SpecialCampaignManager.this) {
							if (stopped) {
								return;
							}
							isImageSynchronizing = false;
							listener.synchronizationSuccessfullyCompletedWithNoData();
						}
					}
				} catch (JSONException e) {
					reportFailure();
				}
			}
			else {
				reportFailure();
			}
		}
		
		/**
		 * Silent when stopped, so only the current fetcher reports an outcome.
		 */
		private void reportFailure() {
			synchronized (SpecialCampaignManager.this) {
				if (stopped) {
					return;
				}
				isImageSynchronizing = false;
				listener.synchronizationFailed();
			}
		}
		
	}
	
	private class ViewImpressionSender extends Thread {
		
		@Override
		public void run() {
			
		}
		
	}

	/**
	 * Name/value pair that encodeMethodURL joins into the query string.
	 */
	private class HttpParameter {
		private String param;
		private String value;

		public HttpParameter(String param, String value) {
			this.param = param;
			this.value = value;
		}

		public String getParam() {
			return param;
		}

		public void setParam(String param) {
			this.param = param;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}
	
	/**
	 * Sends a GET with a 30000 ms connect timeout and joins the body's lines without separators,
	 * using the platform default charset. Any exception makes the result null.
	 */
	private String executeHttpRequest(String url) {
		String returnString = null;
		InputStream iStream = null;
		BufferedReader reader = null;
		try {
			URL siteURL = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) siteURL
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(30000);
			iStream = new BufferedInputStream(urlConnection.getInputStream());
			reader = new BufferedReader(new InputStreamReader(iStream));
			StringBuilder sBuilder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sBuilder.append(line);
			}
			returnString = sBuilder.toString();
		} catch (Exception e) {
			returnString = null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (iStream != null) {
					iStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return returnString;
	}
	
	/**
	 * Reads the whole body into memory in 4096-byte chunks; any exception gives null rather than a
	 * partial array.
	 */
	private byte[] executeHttpFileRequest(String url) {
		byte[] returnbytes = null;
		InputStream iStream = null;
		try {
			URL siteURL = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) siteURL
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(30000);
			iStream = new BufferedInputStream(urlConnection.getInputStream());
			ByteArrayOutputStream bOutStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = iStream.read(buffer)) != -1) {
				bOutStream.write(buffer, 0, read);
			}
			returnbytes = bOutStream.toByteArray();
		} catch (Exception e) {
			returnbytes = null;
		} finally {
			try {
				if (iStream != null) {
					iStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return returnbytes;
	}
	
	/**
	 * Only values are URL-encoded, as UTF-8; names are appended as they are. For example, a value
	 * "a b" becomes "a+b".
	 */
	private String encodeMethodURL(String base, ArrayList<HttpParameter> params) {
		String url = base + "?";
		for (int i = 0; i < params.size(); i++) {
			HttpParameter param = params.get(i);
			try {
				url += param.getParam() + "=" + URLEncoder.encode(param.getValue(), "utf-8");
			}
			catch (UnsupportedEncodingException e) {
				//mai alcun EXCEPTION
			}
			if (i < params.size() - 1) {
				url += "&";
			}
		}
		return url;
	}
	
	/**
	 * "logo.png" passes, while "", "..", "a/b" and "a\b" fail. The last check rejects any name
	 * that File would treat as more than a single path element.
	 */
	private static boolean isPlainFileName(String name) {
		if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
			return false;
		}
		if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf('\0') >= 0) {
			return false;
		}
		return new File(name).getName().equals(name);
	}
	
	/**
	 * k-- rechecks the slot that the next element shifts into, so every case-insensitive match is
	 * removed, not only the first.
	 */
	private void removeFromSpecialImageToRemove(SpecialImage specialImage) {
		for (int k = 0; k < specialImagesToRemove.size(); k++) {
			if (specialImage.getReferenceName().equalsIgnoreCase(specialImagesToRemove.get(k).getReferenceName())) {
				specialImagesToRemove.remove(k--);
			}
		}
	}
	
}
