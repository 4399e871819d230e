/*
 * Serializable flag that starts false and turns true when the pager item callback onItemVisualized
 * fires; getBlock reads it as a Boolean and setBlock can set it back.
 */
package com.calrolin.ricettesapori.listeners;

import com.calrolin.ricettesapori.fragments.RecipesCommunityPagerItemFragment;

import java.io.Serializable;

public class OnItemVisualizedListener implements Serializable, RecipesCommunityPagerItemFragment.OnItemVisualized {
    private static final long serialVersionUID = 6014589740353365963L;

    public Boolean getBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    boolean block = false;

    @Override
    public void onItemVisualized() {
        block = true;
    }
}
