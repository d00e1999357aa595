/*
 * Describes an API by a name and the builder that creates its client. The type is generic over the
 * options type the builder accepts. ClientBuilder defines how clients are created, ApiClient is
 * the contract a created client meets, and ApiOptions gives the option shapes, including a shared
 * no-options instance.
 */
package common.api;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

import client.AccountAccessor;
import client.BaseClient;
import client.ClientConfig;
import internal.ConnectedCallback;
import internal.FailedCallback;
import internal.ProgressCallbacks;

public final class GoogleApi<O extends GoogleApi.ApiOptions> {
    public final String name;
    public final ClientBuilder<?, O> builder;

    public <C extends ApiClient> GoogleApi(String name, ClientBuilder<C, O> builder, ClientKey<C> clientKey) {
        this.name = name;
        this.builder = builder;
    }

    public abstract static class ClientBuilderBase<C> {
    }

    public static abstract class ClientBuilder<T extends ApiClient, O> extends ApiBase<T, O> {
        /**
         * This deprecated entry forwards to buildClient, passing the connection callbacks as the
         * ConnectedCallback and the failure listener as the FailedCallback.
         */
        @Deprecated
        public ApiClient buildClientDeprecated(Context context, Looper looper, ClientConfig config, ApiOptions options, ApiConnection.ConnectionCallbacks connectionCallbacks, ApiConnection.FailureListener failureListener) {
            return buildClient(context, looper, config, options, connectionCallbacks, failureListener);
        }

        /**
         * The default throws, so any builder actually used must override this method. Otherwise
         * both this path and the deprecated one end in UnsupportedOperationException.
         */
        public ApiClient buildClient(Context context, Looper looper, ClientConfig config, ApiOptions options, ConnectedCallback connectedCallback, FailedCallback failedCallback) {
            throw new UnsupportedOperationException("buildClient must be implemented");
        }
    }

    /**
     * Typed key with no members; its type parameter ties it to one client type C.
     */
    public static final class ClientKey<C extends ApiClient> extends ClientBuilderBase<C> {
    }

    /**
     * Operations a built client offers: connection and sign-in state, scopes, remote service
     * access, availability checks, and disconnecting.
     */
    public interface ApiClient {
        public boolean isConnected();

        public void connectTo(BaseClient.ConnectCallback callback);

        public Set<Scope> getScopes();

        public void disconnectWith(String connectionInfo);

        public boolean requiresSignIn();

        public void getRemoteService(AccountAccessor accountAccessor, Set<Scope> scopes);

        public int getMinApkVersion();

        public boolean isSignedIn();

        public com.google.android.gms.common.Feature[] getRequiredFeatures();

        public String getEndpointPackage();

        public String getSessionId();

        public void disconnect();

        public void checkAvailability(ProgressCallbacks connectionProgressReportCallbacks);

        public boolean isAvailable();
    }

    public interface ApiOptions {
        /**
         * This shared instance is made with the int constructor, which ignores its argument just
         * as the no-argument constructor has no effect.
         */
        public static final NoOptions NO_OPTIONS = new NoOptions(0);

        public interface AccountOptions extends ApiOptions {
            Account getAccount();
        }

        public interface GoogleAccountOptions extends ApiOptions {
            GoogleSignInAccount getGoogleSignInAccount();
        }

        public static final class NoOptions implements ApiOptions {
            public NoOptions() {
            }

            public NoOptions(int i) {
            }
        }
    }

    /**
     * Empty generic base that carries the client and options type parameters for ClientBuilder.
     */
    public static abstract class ApiBase<T, O> {
    }
}
