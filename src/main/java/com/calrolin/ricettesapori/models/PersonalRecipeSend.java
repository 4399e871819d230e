package com.calrolin.ricettesapori.models;

import java.io.Serializable;

/**
 * Class which extends {@link RecipeSend} representing personal recipe data to send
 * table object.
 *
 */
public class PersonalRecipeSend extends RecipeSend implements Serializable {


}
