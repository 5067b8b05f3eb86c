package hu.fenravo.vorsten;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
