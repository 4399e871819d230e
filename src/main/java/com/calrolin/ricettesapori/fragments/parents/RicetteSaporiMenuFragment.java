/*
 * Empty abstract Fragment subclass that adds no state or behaviour.
 */
package com.calrolin.ricettesapori.fragments.parents;

import android.app.Fragment;

public abstract class RicetteSaporiMenuFragment extends Fragment{

}
