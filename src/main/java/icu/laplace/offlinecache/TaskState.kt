/*
 * Five task states; Failed carries a code and a status defaulting to 0, Blocked a reason.
 */
package icu.laplace.offlinecache

/** 任务运行状态 */
sealed interface TaskState {
    data object Halted : TaskState

    data object Done : TaskState

    data class Failed(
        val code: String,
        val status: Int = 0
    ) : TaskState

    data class Blocked(val reason : String) : TaskState

    data object Removed : TaskState
}
