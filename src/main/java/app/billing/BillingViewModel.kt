/*
 * Watches connectivity broadcasts for the lifetime of a lifecycle that this view model observes:
 * ON_CREATE registers networkReceiver on the application context, and ON_DESTROY unregisters it.
 * Each broadcast that finds a connected active network builds a BillingConnection for three
 * subscription ids, with automatic acknowledge, consume and logging turned on. It connects it,
 * keeps it in billingClient and attaches a BillingEventHandler that is given this view model.
 * messageData and productsData are LiveData holders exposed to Java callers as plain fields.
 */
package app.billing

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import billing.BillingConnection

import store.BillingEventHandler
import store.ProductItem

class BillingViewModel<T, O : Application>(application: Application): AndroidViewModel(application), LifecycleObserver {

    val hostApp: O
    /**
     * hostApp is the constructor's Application viewed as O, and it is the context each
     * BillingConnection is built with.
     */
    init { this.hostApp = application as O }

    var billingClient: BillingConnection? = null
    @JvmField val messageData: MutableLiveData<String> = MutableLiveData()
    @JvmField val productsData: MutableLiveData<List<ProductItem?>> = MutableLiveData()

    val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetwork = connectivityManager?.activeNetworkInfo
            // A missing manager or no active network both give false, so only a reported live
            // connection goes on.
            val isConnected = activeNetwork?.isConnected == true
            if (isConnected) {
                val productSubsList = ArrayList<String>().apply {
                    add("fast_vd_week"); add("fast_vd_month"); add("fast_vd_three")
                }
                val connection: BillingConnection
                connection = BillingConnection(hostApp)
                connection.subscriptionIds = productSubsList
                connection.autoAcknowledge = true
                connection.autoConsume = true
                connection.loggingEnabled = true
                connection.connect()
                // Each connected broadcast replaces the connection held in billingClient with a
                // new one.
                billingClient = connection
                connection.listener = BillingEventHandler(this@BillingViewModel)
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE) fun onCreate() {
        val app = getApplication<Application>()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        if (Build.VERSION.SDK_INT < 26) {
            // до эрардроида 8.0
            app.registerReceiver(networkReceiver, filter)
        } else {
            // только в эрардроид 8.0 и выше
            app.registerReceiver(networkReceiver, filter)
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) fun onDestroy() {
        // Relies on onCreate having registered the receiver, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        getApplication<Application>().unregisterReceiver(networkReceiver)
    }

    companion object { var sConnected: Boolean = false }

}
