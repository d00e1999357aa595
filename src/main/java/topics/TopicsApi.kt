/*
 * Adapts a DefaultTopicsClient to TopicsApi, turning its getTopics call into a ResultFuture.
 */
package topics

import adservices.DefaultTopicsClient
import adservices.TopicsRequest
import adservices.TopicsResponse

import adservicesclient.TopicsClient

import concurrent.ResultFuture

import futures.asResultFuture

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsApi {

    class TopicsImpl(client: DefaultTopicsClient): TopicsApi() {
        val service: TopicsClient = client

        fun getTopicsAsync(request: TopicsRequest): ResultFuture<TopicsResponse> {
            val scope = CoroutineScope(Dispatchers.Main)

            // A new scope on the main dispatcher runs getTopics in a coroutine, and asResultFuture
            // converts the resulting Deferred.
            return scope.async {
                service.getTopics(request)
            }.asResultFuture()
        }
    }
}
