/*
 * Builds a ServiceRuntime each time get() is called, from five objects stored at construction. One
 * constructor fills the first three fields with the shared InstanceHolder singletons of two source
 * factories and the store factory, and takes the context and config providers from the caller. The
 * other stores a new Object, a service, a callback and a component name, with no config. get()
 * treats each of the first four fields as a Provider and casts what it returns.
 */
package app.di;

import android.content.ComponentName;

import app.core.ServiceContext;
import app.core.ServiceRuntime;
import app.core.Store;
import app.core.StoreFactory;
import app.factory.Factory;
import app.inject.Provider;
import app.remote.RemoteService;
import app.source.PrimarySourceFactory;
import app.source.SecondarySourceFactory;
import app.source.Source;

public final class ProviderFactory implements Factory {
    // In this form the fields hold a lock object, the service, the callback and the component
    public ProviderFactory(RemoteService service, ServiceCallback callback, ComponentName componentName) {
        this.dispatcherProvider = new Object();
        this.settingsProvider =service;
        this.storeProvider =callback;
        this.contextProvider = componentName;
        this.configProvider=null;

    }
    public final Object dispatcherProvider;

    public final Object settingsProvider;

    public final Object storeProvider;

    public final Object contextProvider;

    public final Object configProvider;


    //多项默认实现
    public ProviderFactory(Provider contextProvider, Provider  configProvider) {
        PrimarySourceFactory dispatcherProvider= PrimarySourceFactory.InstanceHolder.INSTANCE;
        SecondarySourceFactory settingsProvider = SecondarySourceFactory.InstanceHolder.INSTANCE;
        StoreFactory storeProvider = StoreFactory.InstanceHolder.INSTANCE;
        // The three source and store fields point at the same singleton factory instances for
        // every object made with this constructor. Only the context and config providers differ
        // between such instances.
        this.dispatcherProvider = dispatcherProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final  ServiceRuntime get() {
        // The first four fields are resolved through Provider.get() at the moment of each call.
        // configProvider is passed on as the Provider itself, not its value.
        return new ServiceRuntime(
                ((Source) ((Provider) dispatcherProvider).get()),
                ((Source) ((Provider) settingsProvider).get()),
                ((Store) ((Provider) storeProvider).get()),
                ((ServiceContext) ((Provider) contextProvider).get()),
                (Provider) configProvider);
    }


}
