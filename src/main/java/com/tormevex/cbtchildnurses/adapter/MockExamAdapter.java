/*
 * Rows of mock exams: the title, then the shared price label, with a tap passing the quiz and its
 * row position to the MockExamActivity listener.
 */
package com.tormevex.cbtchildnurses.adapter;

import android.content.Context;
import android.view.View;

import com.tormevex.cbtchildnurses.activity.MockExamActivity;
import com.tormevex.cbtchildnurses.webservice.responsepojo.GetQuizResp;

import java.util.List;

public class MockExamAdapter extends RowAdapter<GetQuizResp.Result> {
    private final MockExamActivity.OnClickItemListenerForQuiz listener;

    public MockExamAdapter(Context context, List<GetQuizResp.Result> quizList, MockExamActivity.OnClickItemListenerForQuiz listener) {
        super(quizList);
        this.listener = listener;
    }

    @Override
    void bind(ViewHolder holder, final GetQuizResp.Result quiz, final int position) {
        holder.txtTitle.setText(quiz.getTitle());
        String price = priceLabel(quiz.getPrice(), quiz.getPayment());
        // An ended quiz gets a marker: price "5", unpaid and ended, gives "£5 · Ended".
        holder.txtSubtitle.setText(quiz.getEndMockTest() ? price + " · Ended" : price);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound.
                listener.onItemClick(quiz, position);
            }
        });
    }
}
