package it.solladex.ricettesapori;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission names start with the application ID, so they must change along with it.
   */
  public static final class permission {
    /** Permission required to receive messages from GCM. */
    public static final String C2D_MESSAGE="it.solladex.ricettesapori.permission.C2D_MESSAGE";
  }
}
