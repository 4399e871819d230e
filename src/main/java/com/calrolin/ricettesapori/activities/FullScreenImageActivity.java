/*
 * Shows one image full-screen from the "imgUrl" extra and finishes when the close button is
 * tapped. A value that does not contain "http" in any letter case is treated as a local file path.
 * It is turned into a file URI and passed to Universal Image Loader with a listener whose
 * callbacks do nothing. Any other value is passed to the loader unchanged.
 */
package com.calrolin.ricettesapori.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.solladex.ricettesapori.R;

import java.io.File;

public class FullScreenImageActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView recipeIMG;
    private ImageView closeBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);

        recipeIMG = (ImageView) findViewById(R.id.recipe_img);

        if (!getIntent().getStringExtra("imgUrl").toLowerCase().contains("http")) {

            Uri localUri = Uri.fromFile(new File(getIntent().getStringExtra("imgUrl")));

            ImageLoader.getInstance().displayImage(localUri.toString(), recipeIMG, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgUrl"), recipeIMG);
        }

        closeBTN = (ImageView) findViewById(R.id.close_btn);
        closeBTN.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The view is compared by reference with the stored close button, so taps on any other
        // view are ignored.
        if (view == closeBTN) {
            finish();
        }
    }
}
