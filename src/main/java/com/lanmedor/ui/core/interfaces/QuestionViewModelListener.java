/*
 * Callback pair for a question sync: success passes the questions and a trending flag, while
 * failure carries nothing.
 */
package com.lanmedor.ui.core.interfaces;

import com.lanmedor.core.data.model.QuestionModel;

import java.util.ArrayList;

public interface QuestionViewModelListener {

    void onQuestionsSyncSuccess(ArrayList<QuestionModel> questionModels, boolean isTrending);

    void onQuestionsSyncFailure();

}
