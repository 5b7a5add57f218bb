package slideshow.export;

/**
 * The outcome of an export that the share screen may hold on to.
 */
public class ExportResult {
}
