/*
 * Start and stop hooks for components tied to location lifecycle.
 */
package app.optional.location;

public interface LocationLifecycle {
    void onStart();
    void onStop();
}
