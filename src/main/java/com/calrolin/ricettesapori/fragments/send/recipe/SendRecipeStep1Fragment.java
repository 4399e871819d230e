/*
 * First step of sending a recipe: the user enters a name and a photo from the camera or the
 * gallery, or keeps the one on a RecipeSend passed in under "recipeToEdit". Camera and gallery
 * results arrive in onActivityResult and fill the shared thumb, destinationFile and photoSelected
 * fields, which onClick reads when Next is tapped. Next compresses the photo to JPEG bytes on a
 * worker thread, stores them on the recipe and opens SendRecipeStep2Fragment with the recipe under
 * "recipe". onPhotoTake must run before a camera result arrives, because that result is read from
 * the file it records.
 */
package com.calrolin.ricettesapori.fragments.send.recipe;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.fragments.MenuFragment;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.listeners.OnPhotoSelectedListener;
import com.calrolin.ricettesapori.models.RecipeSend;
import com.calrolin.utils.BitmapDataObject;
import com.calrolin.utils.CapturePhotoUtils;
import com.calrolin.utils.ImageFactory;
import com.calrolin.utils.UriHelper;
import com.calrolin.views.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.solladex.ricettesapori.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class SendRecipeStep1Fragment extends RicetteSaporiFragment implements View.OnClickListener, OnPhotoSelectedListener{

	private EditText recipeNameET;
	private Button nextBTN;
	private RecipeSend recipe;
	private SquareImageView recipePhotoIMG;
	
	/**
	 * The camera's output file from onPhotoTake, or the gallery image's file; its absolute path
	 * becomes the recipe's image source on Next.
	 */
	private File destinationFile;
	/**
	 * Set only by a successful camera or gallery result; a photo loaded from an edited recipe
	 * leaves it false.
	 */
	private boolean photoSelected = false;
	/**
	 * Name passed along with the cropped camera photo to CapturePhotoUtils.
	 */
	private String fileName;
	/**
	 * Current photo: a loaded local edit image, a cropped camera shot or a gallery thumbnail; when
	 * non-null, Next encodes it instead of downloading.
	 */
	private Bitmap thumb;
	private Target target;
	private boolean photoLoaded = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// args is null when the fragment is created without arguments, as SendRecipeFragment does,
		// so recipe stays null for a new submission.
		if(args != null)
			recipe = (RecipeSend) args.getSerializable("recipeToEdit");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_send_recipe_step_1, container, false);
		
		recipePhotoIMG = (SquareImageView) rootView.findViewById(R.id.recipe_photo_img);
		recipePhotoIMG.setTag(target);
		recipePhotoIMG.setOnClickListener(this);
		
		// Held in a field because Picasso keeps only a weak reference to a Target, so a local one
		// could be collected before the load finishes.
		target = new Target() {
			
			// Counts retries for this target and is reset to zero after any successful load.
			int retryCount;

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				
				retryCount = 0;
				photoLoaded = true;
				thumb = bitmap;
				recipePhotoIMG.setImageBitmap(bitmap);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {

				Log.e("SendRecipe1Fragment", "Photo not Loaded, Bitmap Failed");

				// Once the fragment is detached or its view is gone there is nothing to show the
				// image in, so no retry is made.
				if(getActivity() == null || getView() == null)
					return;

				// retry the load up to three times
				if(retryCount < 3){

					retryCount++;

					// Same cache choice as the first load: with the cache setting off, both
					// Picasso's memory and network caches are skipped.
					if(SettingsManager.getChache(getActivity()))

						Picasso
						.with(getActivity())
						.load(recipe.getImgSrc())
						.into(target);

					else

						Picasso
						.with(getActivity())
						.load(recipe.getImgSrc())
						.memoryPolicy(MemoryPolicy.NO_CACHE)
						.networkPolicy(NetworkPolicy.NO_CACHE)
						.into(target);
				}
			}
		};
		
		recipeNameET = (EditText) rootView.findViewById(R.id.recipe_name_et);
		recipeNameET.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		nextBTN = (Button) rootView.findViewById(R.id.next_btn);
		nextBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		nextBTN.setOnClickListener(this);
		
		// Only a non-empty image source is loaded; a new recipe keeps the layout's default image.
		if(recipe != null && recipe.getImgSrc() != null && !recipe.getImgSrc().isEmpty()){
			
			// A source without "http", checked case-insensitively, is treated as a local file and
			// loaded through Picasso into target, which also fills thumb; any other source goes to
			// Universal Image Loader and leaves thumb null.
			if(!recipe.getImgSrc().toLowerCase().contains("http")){
				
				File f = new File(recipe.getImgSrc());
				
				if(SettingsManager.getChache(getActivity()))
					
					Picasso
					.with(getActivity())
					.load(f)
					.into(target);
				
				else
					
					Picasso
					.with(getActivity())
					.load(f)
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.networkPolicy(NetworkPolicy.NO_CACHE)
					.into(target);
			}
			else{
				
				ImageLoader.getInstance().displayImage(recipe.getImgSrc(), recipePhotoIMG);
			}
		}
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		if(recipe != null){
		
			recipeNameET.setText(recipe.getName());
		}
		
		// Re-applies a photo the fragment already holds, so it survives a rebuild of the view
		// while the fragment instance stays.
		if(thumb != null){
			
			recipePhotoIMG.setImageBitmap(thumb);
		}
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
		// Closes the keyboard opened for the name field so it does not stay over the next screen.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(recipeNameET.getWindowToken(), 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled picks are ignored, so any earlier photo stays in place.
		if(resultCode == Activity.RESULT_OK){
			
			switch(requestCode) {
			case 0:
				
				// photo taken with the camera
				Bitmap bmp = ImageFactory.getInstance().getCorrectlyOrientedImage(getActivity(), Uri.fromFile(destinationFile));
				
				if(bmp != null){
					
					thumb = bmp;
					
					Bitmap croppedBitmap = null;
					
					// Crops a square from the long side, with side = short side / 1.15; e.g.
					// 1200x900 gives x = 600 - 450 = 150 and side = (int)(900 / 1.15) = 782, so
					// columns 150..931 and rows 0..781.
					if(thumb.getWidth() >= thumb.getHeight()){
						
						croppedBitmap = Bitmap.createBitmap(thumb, thumb.getWidth()/2 - thumb.getHeight()/2, 0, (int) (thumb.getHeight()/(float)1.15), (int) (thumb.getHeight()/(float)1.15));
					}
					else{
						
						croppedBitmap = Bitmap.createBitmap(thumb, 0, thumb.getHeight()/2 - thumb.getWidth()/2, (int) (thumb.getWidth()/(float)1.15), (int) (thumb.getWidth()/(float)1.15));
					}
					
					recipePhotoIMG.setImageBitmap(croppedBitmap);
					
					thumb = croppedBitmap;
					
					CapturePhotoUtils.insertImage(getActivity().getContentResolver(), thumb, fileName, "RicetteSapori Image");
					
					// destinationFile still names the full camera file, so that path becomes the
					// image source while thumb holds the crop.
					photoSelected = true;
				}
				else{
					
					Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
				}
				
				break;

			case 1:
				
				// photo picked from the gallery
				final Context context = getActivity();
				Uri selectedImage = data.getData();
				// The path is resolved up front because older releases decode from it and
				// destinationFile is built from it either way.
				String filePath = UriHelper.getPath(context, selectedImage);
				
				Bitmap b = null;
				// Below KitKat the image is decoded from the file path with loadThumb; from KitKat
				// on it is decoded from the content Uri. A failed read leaves b null, which ends
				// in the error toast.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
					
					try{
						b = ImageFactory.getInstance().loadThumb(filePath, 2);
					}
					catch(IOException e){

					}
				}
				else{

					b = ImageFactory.getInstance().getCorrectlyOrientedImage(getActivity(), selectedImage);
				}

				if(b != null){
					
					thumb = b;
					recipePhotoIMG.setImageBitmap(thumb);
					
					// Replaces any camera file, so a gallery pick made after a camera shot makes
					// the gallery path the image source.
					destinationFile = new File(filePath);
					photoSelected = true;
				}
				else{
					Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	}

	@Override
	protected void customizeActionBar() {

		super.customizeActionBar();
		
		((MenuFragment)FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_recipe_yours));
		
		((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_recipe_send));
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		
		if(v == recipePhotoIMG){
			
			MainActivity.launchingActivity = true;
			
			((MainActivity) getActivity()).showPhotoPicker(SendRecipeStep1Fragment.this);
		}
		else if(v == nextBTN){
			
			if(checkFields()){
				
				// A new RecipeSend is made only when no recipe to edit was passed in.
				if(recipe == null)
					recipe = new RecipeSend();
				
				recipe.setName(recipeNameET.getText().toString());
				
				// Three paths: a held bitmap is encoded here, a remote source with no bitmap is
				// downloaded first, and otherwise the recipe goes on without image bytes.
				if(thumb != null){
					
					// With no file, as when the photo came from an edited recipe through Picasso,
					// the recipe keeps its earlier image source.
					if(destinationFile != null)
					recipe.setImgSrc(destinationFile.getAbsolutePath());
				
					((MainActivity) getActivity()).getProgressDialog().show();
					
					// Compression runs off the UI thread while the progress dialog is shown; only
					// the switch to step 2 goes back to the UI thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							// JPEG at quality 50; the bytes travel inside the serialized recipe to
							// step 2.
							thumb.compress(Bitmap.CompressFormat.JPEG, 50, bos);
							byte[] bitmapdata = bos.toByteArray();
							
							int length = bitmapdata.length;

							recipe.setBitmapdata(bitmapdata);
							
							// The activity is checked before posting and again on the UI thread,
							// because the fragment may be detached while compressing.
							final Activity activity = getActivity();
							if(activity == null)
								return;
							
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									if(getActivity() == null)
										return;
									
									if(((MainActivity) getActivity()).getProgressDialog().isShowing())
										((MainActivity) getActivity()).getProgressDialog().dismiss();
									
									Bundle args = new Bundle();
									Fragment frag = new SendRecipeStep2Fragment();
									args.putSerializable("recipe", recipe);
									frag.setArguments(args);
									
									FragmentsManager.getInstance().setContentFragment(
											getActivity(),
											frag);
								}
							});
						}
					}).start();
				}
				else if(recipe.getImgSrc() != null && recipe.getImgSrc().toLowerCase().contains("http")){
					
					// For a remote image with no local bitmap, a worker downloads and compresses
					// it; any exception, including a failed download, shows the generic error
					// toast instead of moving on.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							try{
								
								Bitmap thumb = BitmapDataObject.loadBitmap(recipe.getImgSrc());

								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								thumb.compress(Bitmap.CompressFormat.JPEG, 50, bos);
								byte[] bitmapdata = bos.toByteArray();
								
								recipe.setBitmapdata(bitmapdata);

								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										if(getActivity() == null)
											return;
										
										if(((MainActivity) getActivity()).getProgressDialog().isShowing())
											((MainActivity) getActivity()).getProgressDialog().dismiss();
										
										Bundle args = new Bundle();
										Fragment frag = new SendRecipeStep2Fragment();
										args.putSerializable("recipe", recipe);
										frag.setArguments(args);

										FragmentsManager.getInstance().setContentFragment(
												getActivity(),
												frag);
									}
								});
							}
							catch(Exception e){
								e.printStackTrace();
								
								final Activity activity = getActivity();
								if(activity != null)
									activity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
											Toast.makeText(activity, R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
										}
									});
							}
						}
					}).start();
				}
				else{
					
					// There are no image bytes to prepare, so step 2 opens at once on the UI
					// thread.
					if(((MainActivity) getActivity()).getProgressDialog().isShowing())
						((MainActivity) getActivity()).getProgressDialog().dismiss();
					
					Bundle args = new Bundle();
					Fragment frag = new SendRecipeStep2Fragment();
					args.putSerializable("recipe", recipe);
					frag.setArguments(args);

					FragmentsManager.getInstance().setContentFragment(
							getActivity(),
							frag);
				}
			}
			else{
				
				Toast.makeText(getActivity(), R.string.alert_error_fields_missing, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Passes when the name is non-empty or a camera or gallery photo was picked; with neither,
	 * Next shows the missing-fields toast.
	 */
	public boolean checkFields(){

		return !recipeNameET.getText().toString().isEmpty() || photoSelected;
	}

	/**
	 * Records the camera's output file and name; the camera branch of onActivityResult reads
	 * destinationFile, so this must run before that result comes back.
	 */
	@Override
	public void onPhotoTake(File destinationFile, String fileName) {

		this.fileName = fileName;
		this.destinationFile = destinationFile;
	}
}
