// Stand-in for the maker's SDK thread pool (com.prirolia.sdk.tool).
package com.prirolia.sdk.tool

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object Tool_ThreadPool {
    val executors: ExecutorService = Executors.newCachedThreadPool()

    fun getCachedThreadPool(): ExecutorService = executors
}
