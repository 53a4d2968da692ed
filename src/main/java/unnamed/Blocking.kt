/*
 * Runs the block with BlockingCompletion as its completion, then calls await on that same object.
 */
package unnamed

import kotlin.coroutines.startCoroutine

/**
 * 阻塞当前线程，直到挂起代码块执行完毕
 */
@SinceKotlin("1.3")
fun runSuspend(block: suspend () -> Unit) {
    val completion = BlockingCompletion()
    block.startCoroutine(completion)
    completion.await()
}
