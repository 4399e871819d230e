/*
 * Shows a title-less dialog that loads a featured special's image over the network and opens that
 * special's content fragment when the image is tapped. The special comes in as a Serializable
 * argument under "special_in_evidence". Its image URL is fetched with a Volley ImageRequest, with
 * the screen size as the decode limit. On success the image view is sized to fit the screen and
 * the container is made visible. The request queue is created in onCreateView and stopped and
 * dropped in onDestroyView. The close button only dismisses.
 */
package com.calrolin.ricettesapori.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.SpecialContentFragment;
import com.calrolin.ricettesapori.models.SpecialInEvidence;
import com.calrolin.utils.ScreenManager;
import com.mopub.volley.RequestQueue;
import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.ImageRequest;
import com.mopub.volley.toolbox.HurlStack;
import com.mopub.volley.toolbox.Volley;

import it.solladex.ricettesapori.R;

public class SpecialInEvidenceDialog extends DialogFragment
{
    private ImageView specialInEvidenceIMG;
    /**
     * Stays null when there are no arguments, no special or no image URL, which is why
     * onDestroyView checks it.
     */
    private RequestQueue requestQueue;

    @Override
    public void onDestroyView()
    {
        // Stopping the queue when the view goes away halts its dispatchers, so no more requests
        // run for a destroyed view.
        if(requestQueue != null)
        {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroyView();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested on the dialog returned by the superclass before DialogFragment sets its
        // content from onCreateView, since title features cannot be requested after content is
        // set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View dialogView = inflater.inflate(R.layout.fragment_dialog_special_in_evidence, container, false);

        // The container is set visible only from the image success callback. A failed or skipped
        // load never changes its visibility here.
        final LinearLayout dialogContainer = (LinearLayout) dialogView.findViewById(R.id.special_in_evidence_dialog);
        specialInEvidenceIMG = (ImageView) dialogView.findViewById(R.id.special_in_evidence_img);
        ImageButton closeBTN = (ImageButton) dialogView.findViewById(R.id.close_btn);

        // Without arguments no listeners are attached, so neither the image nor the close button
        // reacts to taps.
        if(getArguments() != null)
        {
            final SpecialInEvidence specialInEvidence = (SpecialInEvidence) getArguments().getSerializable("special_in_evidence");

            if(specialInEvidence != null)
            {

                String specialInEvidenceImageUrl = specialInEvidence.getImage();

                // A null or empty URL skips the request, but the tap listener below is still
                // attached to the empty image.
                if(specialInEvidenceImageUrl != null && !specialInEvidenceImageUrl.isEmpty())
                {
                    ImageRequest imgRequest = new ImageRequest(specialInEvidenceImageUrl, new Response.Listener<Bitmap>()
                    {
                        @Override
                        public void onResponse(Bitmap bitmap)
                        {
                            // The response can arrive after the fragment has left its activity,
                            // and the screen size lookups below need one.
                            if(getActivity() == null)
                                return;
                            // The cast needs the image view's parent in the layout to be a
                            // RelativeLayout.
                            RelativeLayout.LayoutParams specialInEvidenceIMGParams = ( RelativeLayout.LayoutParams) specialInEvidenceIMG.getLayoutParams();

                            //if image is small, the image keeps its dimensions
                            if(bitmap.getWidth() <= ScreenManager.getScreenWidth(getActivity()) && bitmap.getHeight() <= ScreenManager.getScreenHeight(getActivity()))
                            {
                                specialInEvidenceIMGParams.width = bitmap.getWidth();
                                specialInEvidenceIMGParams.height = bitmap.getHeight();
                            }
                            //else if image is broader than the screen, it will be resized
                            else if(bitmap.getWidth() > ScreenManager.getScreenWidth(getActivity()))
                            {
                                // Width-bound case. On a 1080-wide screen a 2160x1080 bitmap gives
                                // a ratio of 2.0 and a height of 540, so the view becomes
                                // 1080x540. The int cast truncates any fraction.
                                float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                                int height = (int) (ScreenManager.getScreenWidth(getActivity()) / aspectRatio);

                                specialInEvidenceIMGParams.width = ScreenManager.getScreenWidth(getActivity());
                                specialInEvidenceIMGParams.height = height;
                            }
                            //else if image is longer than the screen, it will be resized
                            else if (bitmap.getHeight() > ScreenManager.getScreenHeight(getActivity()))
                            {
                                // Height-bound case, reached only when the width already fits. On
                                // a 1920-tall screen a 540x3840 bitmap gives a ratio of 0.140625
                                // and a width of 270, so the view becomes 270x1920.
                                float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                                int width = (int) (ScreenManager.getScreenHeight(getActivity()) * aspectRatio);

                                specialInEvidenceIMGParams.width = width;
                                specialInEvidenceIMGParams.height = ScreenManager.getScreenHeight(getActivity());
                            }

                            specialInEvidenceIMG.setImageBitmap(bitmap);
                            // The params are set back on the view so the changed width and height
                            // trigger a new layout.
                            specialInEvidenceIMG.setLayoutParams(specialInEvidenceIMGParams);

                            dialogContainer.setVisibility(View.VISIBLE);
                        }
                    },
                            ScreenManager.getScreenWidth(getActivity()),
                            ScreenManager.getScreenHeight(getActivity()),
                            Bitmap.Config.ARGB_8888, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError volleyError)
                        {
                            // Failures are only logged, so the dialog shows no image.
                            volleyError.printStackTrace();
                        }
                    });

                    // A new request queue is created each time the view is created and stopped
                    // when the view is destroyed.
                    requestQueue = Volley.newRequestQueue(getActivity(), new HurlStack());
                    requestQueue.add(imgRequest);
                }

                specialInEvidenceIMG.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Bundle args = new Bundle();
                        // The special's id is passed as a string under "id_special", which
                        // SpecialContentFragment reads from its arguments.
                        args.putString("id_special", String.valueOf(specialInEvidence.getIdSpecial()));

                        SpecialContentFragment specialContentFragment = new SpecialContentFragment();
                        specialContentFragment.setArguments(args);

                        // The content fragment is replaced first and the dialog dismissed
                        // afterwards, so a tap both navigates and closes the dialog.
                        FragmentsManager.getInstance().setContentFragment(getActivity(), specialContentFragment);

                        dismiss();
                    }
                });
            }

            closeBTN.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dismiss();
                }
            });
        }

        return dialogView;
    }
}
