package options;

/**
 * Options of a server request.
 */
public class RequestOptions {
}
