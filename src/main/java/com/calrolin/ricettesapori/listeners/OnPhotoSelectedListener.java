/*
 * Callback contract that delivers a taken photo's File together with a path string.
 */
package com.calrolin.ricettesapori.listeners;

import java.io.File;

public interface OnPhotoSelectedListener {
    void onPhotoTake(File file, String path);
}
