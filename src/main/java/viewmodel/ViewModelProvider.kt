package viewmodel

import androidx.lifecycle.ViewModelProvider.NewInstanceFactory.Companion.VIEW_MODEL_KEY
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras

/**
 * Takes a [ViewModelStore], a [Factory] and default [CreationExtras] as constructor arguments
 * and resolves [ViewModel] instances.
 */
open class ViewModelProvider
/**
 * Creates ViewModelProvider
 *
 * @param store `ViewModelStore` where ViewModels will be stored.
 * @param factory `Factory` which will be used to instantiate [ViewModel]
 * @param defaultCreationExtras default `CreationExtras` which will be used in [Factory.create]
 */
constructor(
    val store: ViewModelStore,
    val  factory: Factory,
    val  defaultCreationExtras: CreationExtras
) {
    // Returns the stored model when it is an instance of modelClass. A missing entry, or one of
    // another class, leads to a new model being created and stored under key.
    @Suppress("UNCHECKED_CAST")
    open operator fun <T : ViewModel> get(key: String, modelClass: Class<T>): T {
        var viewModel = store.map[key]
        if (modelClass.isInstance(viewModel)) {
            if (factory is OnRequeryFactory) {
                // isInstance is false for null, so the value is non-null here. Only factories that
                // also extend OnRequeryFactory are told.
                factory.onRequery(viewModel!!)
            }
            return viewModel as T
        }
        return createAndStore(modelClass, key)
    }

    private fun <T : ViewModel> createAndStore(modelClass: Class<T>, key: String): T {
        val extras = MutableCreationExtras(defaultCreationExtras)
        // The factory receives the requested key through the extras.
        extras[VIEW_MODEL_KEY] = key
        // A view model replaced under the same key is cleared.
        return factory.create(modelClass, extras).also { store.map.put(key, it)?.clear() }
    }


    open fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Local and anonymous classes have no canonical name. Every call for one class builds the
        // same key, so it gets back the same stored instance.
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return this["androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", modelClass]
    }

    interface Factory {
        fun <T : ViewModel> create(modelClass: Class<T>): T

        /**
         * Factories that implement only the one-argument form never see the extras.
         */
        fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = create(modelClass)
    }

    /**
     * Factories of this kind are told through [onRequery] when a [ViewModel] that is already
     * in the [ViewModelStore] is returned from [ViewModelProvider.get].
     */
    open class OnRequeryFactory {
        /**
         * Called by [ViewModelProvider] when a stored view model is returned again.
         *
         * @param viewModel a ViewModel that is already instantiated and is going to being returned from the [ViewModelProvider].
         */
        open fun onRequery(viewModel: ViewModel) {}
    }

    /**
     * Simple factory, which calls empty constructor on the give class.
     */
    open class NewInstanceFactory : Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return try {
                // Needs an accessible no-argument constructor. Both reflection failures are
                // rethrown unchecked.
                modelClass.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        }
    }

    open class AndroidViewModelFactory : NewInstanceFactory()

}
