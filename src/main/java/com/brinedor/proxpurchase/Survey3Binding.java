// View binding of res/layout/survey_3.xml (survey style 3), written by hand in the shape the
// build tools generate: this build has no view-binding generator.
package com.brinedor.proxpurchase;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.proxads.R;

/**
 * Binds the views of layout survey_3: two questions, each with a free-text answer field.
 */
public final class Survey3Binding {
    private final LinearLayout rootView;

    public final TextView txtQuestion1;
    public final EditText txtAnswer1;
    public final TextView txtQuestion2;
    public final EditText txtAnswer2;

    private Survey3Binding(LinearLayout rootView) {
        this.rootView = rootView;
        txtQuestion1 = rootView.findViewById(R.id.txt_question_1);
        txtAnswer1 = rootView.findViewById(R.id.txt_answer_1);
        txtQuestion2 = rootView.findViewById(R.id.txt_question_2);
        txtAnswer2 = rootView.findViewById(R.id.txt_answer_2);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static Survey3Binding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes are ignored. The cast requires
        // the layout root to be a LinearLayout.
        return new Survey3Binding((LinearLayout) inflater.inflate(R.layout.survey_3, null, false));
    }
}
