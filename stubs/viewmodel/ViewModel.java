package viewmodel;

/**
 * Stand-in for AndroidX Lifecycle's ViewModel, as the ViewModelProvider kept in package viewmodel
 * calls it (the real class's clear() is package-private): a model that a ViewModelStore keeps,
 * told through onCleared when it is cleared.
 */
public abstract class ViewModel {

    /** Called once the model is cleared. */
    protected void onCleared() {
    }

    /** Clears the model. */
    public final void clear() {
        // AndroidX also closes attached closeables first.
        onCleared();
    }
}
