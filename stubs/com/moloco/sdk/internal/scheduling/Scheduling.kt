// Stand-in for the Moloco SDK's scheduler: coroutine dispatchers for background and main-thread work.
package com.moloco.sdk.internal.scheduling

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class Scheduler(val io: CoroutineDispatcher, val default: CoroutineDispatcher)

private val scheduler = Scheduler(Dispatchers.IO, Dispatchers.Default)

fun globalScheduler(): Scheduler = scheduler
