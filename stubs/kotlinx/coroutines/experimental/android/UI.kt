// Stand-in for kotlinx.coroutines.experimental.android.UI: the main-thread dispatcher of kotlinx.coroutines 1.7.
package kotlinx.coroutines.experimental.android

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

val UI: MainCoroutineDispatcher get() = Dispatchers.Main
