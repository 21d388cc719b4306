package com.lanmedor.ui.data.viewmodel;

import com.lanmedor.core.data.model.QuestionModel;
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener;

import java.util.ArrayList;

/**
 * The loop Q&A questions shared by the screens: the pages fetched so far (QuestionsSyncListener
 * appends to them), the sync state, and the question a deep link or notification asked to answer.
 */
public class QuestionViewModel {

    public enum QuestionsSyncStatus { NOT_STARTED, IN_PROGRESS, COMPLETED, FAILED }

    private static QuestionViewModel instance;

    private final ArrayList<QuestionModel> masterQuestionsArr = new ArrayList<>();
    private QuestionsSyncStatus status = QuestionsSyncStatus.NOT_STARTED;
    private QuestionViewModelListener questionListener;
    private String deepLinkQuestionId = "";
    private String deepLinkLoopQuestionId = "";
    private int loadThreshold = 0;

    public static synchronized QuestionViewModel getInstance() {
        if (instance == null) {
            instance = new QuestionViewModel();
        }
        return instance;
    }

    public ArrayList<QuestionModel> getMasterQuestionsArr() {
        return masterQuestionsArr;
    }

    public QuestionsSyncStatus getStatus() {
        return status;
    }

    public void setStatus(QuestionsSyncStatus status) {
        this.status = status;
    }

    public QuestionViewModelListener getQuestionListener() {
        return questionListener;
    }

    public void setQuestionListener(QuestionViewModelListener questionListener) {
        this.questionListener = questionListener;
    }

    public String getDeepLinkQuestionId() {
        return deepLinkQuestionId;
    }

    public void setDeepLinkQuestionId(String deepLinkQuestionId) {
        this.deepLinkQuestionId = deepLinkQuestionId == null ? "" : deepLinkQuestionId;
    }

    /** The loop question the camera screen should answer next; read once, then cleared by the caller. */
    public String getDeepLinkLoopQuestionId() {
        return deepLinkLoopQuestionId;
    }

    public void setDeepLinkLoopQuestionId(String deepLinkLoopQuestionId) {
        this.deepLinkLoopQuestionId = deepLinkLoopQuestionId == null ? "" : deepLinkLoopQuestionId;
    }

    /** How many questions from the end of the list the next page is asked for. */
    public int getLoadThreshold() {
        return loadThreshold;
    }

    public void setLoadThreshold(int loadThreshold) {
        this.loadThreshold = loadThreshold;
    }

    /** Forgets all questions (logout). */
    public void reset() {
        masterQuestionsArr.clear();
        status = QuestionsSyncStatus.NOT_STARTED;
        deepLinkQuestionId = "";
        deepLinkLoopQuestionId = "";
        loadThreshold = 0;
    }
}
