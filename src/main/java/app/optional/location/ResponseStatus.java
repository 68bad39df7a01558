/*
 * Mutable holder for a single integer status code.
 */
package app.optional.location;

public final class ResponseStatus {
    public int code;
}
