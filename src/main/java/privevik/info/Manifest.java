package privevik.info;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

  public static final class permission {

    /**
     * The permission name is the application id followed by ".permission.C2D_MESSAGE".
     */
    public static final String C2D_MESSAGE = "privevik.info.permission.C2D_MESSAGE";
  }
}
