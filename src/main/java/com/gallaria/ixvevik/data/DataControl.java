package com.gallaria.ixvevik.data;

public class DataControl {
    public static boolean isOracle = false;
    public static boolean isServer = false; //set to true if this is the server
    public static boolean isFailsafe = false;
    /**
     * Constructing one resets the shared static flags isServer and isOracle for every caller.
     */
    public DataControl() {
        isServer = false;
        isOracle = false;
    }
}
