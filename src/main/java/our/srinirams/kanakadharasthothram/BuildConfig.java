package our.srinirams.kanakadharasthothram;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
