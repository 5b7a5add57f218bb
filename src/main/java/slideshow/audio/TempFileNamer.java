package slideshow.audio;

/**
 * Names for scratch files that do not clash within a run.
 */
public class TempFileNamer {
    private static int count;

    public static synchronized String createName(String prefix) {
        return prefix + "_" + System.currentTimeMillis() + "_" + (count++);
    }
}
