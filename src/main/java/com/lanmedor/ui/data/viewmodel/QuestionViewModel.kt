package com.lanmedor.ui.data.viewmodel

import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener

/**
 * The loop Q&A questions shared by the screens: the pages fetched so far (QuestionsSyncListener
 * appends to them), the sync state, and the question a deep link or notification asked to answer.
 */
class QuestionViewModel {

    enum class QuestionsSyncStatus { NOT_STARTED, IN_PROGRESS, COMPLETED, FAILED }

    val masterQuestionsArr = ArrayList<QuestionModel>()

    var status = QuestionsSyncStatus.NOT_STARTED
        private set

    fun setStatus(status: QuestionsSyncStatus) {
        this.status = status
    }

    var questionListener: QuestionViewModelListener? = null

    var deepLinkQuestionId: String = ""

    /** The loop question the camera screen should answer next; read once, then cleared by the caller. */
    var deepLinkLoopQuestionId: String = ""
        @JvmName("assignDeepLinkLoopQuestionId") set

    fun setDeepLinkLoopQuestionId(deepLinkLoopQuestionId: String?) {
        this.deepLinkLoopQuestionId = deepLinkLoopQuestionId ?: ""
    }

    /** How many questions from the end of the list the next page is asked for. */
    var loadThreshold = 0

    /** Forgets all questions (logout). */
    fun reset() {
        masterQuestionsArr.clear()
        status = QuestionsSyncStatus.NOT_STARTED
        deepLinkQuestionId = ""
        deepLinkLoopQuestionId = ""
        loadThreshold = 0
    }

    companion object {
        private var instance: QuestionViewModel? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): QuestionViewModel {
            return instance ?: QuestionViewModel().also { instance = it }
        }
    }
}
