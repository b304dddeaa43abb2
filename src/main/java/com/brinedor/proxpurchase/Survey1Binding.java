// View binding of res/layout/survey_1.xml (survey style 1), written by hand in the shape the
// build tools generate: this build has no view-binding generator.
package com.brinedor.proxpurchase;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinedor.proxads.R;

/**
 * Holds the views of one inflated survey_1 layout: two question labels, a radio group with four
 * radio buttons and one text field.
 */
public final class Survey1Binding {
    private final LinearLayout rootView;

    public final TextView txtQuestion1;
    public final RadioGroup radioGroup;
    public final RadioButton option1;
    public final RadioButton option2;
    public final RadioButton option3;
    public final RadioButton option4;
    public final TextView txtQuestion2;
    public final EditText txtAnswer2;

    /**
     * Each view is looked up once by id under the root and kept in a final field; findViewById
     * gives null for an id the layout lacks.
     */
    private Survey1Binding(LinearLayout rootView) {
        this.rootView = rootView;
        txtQuestion1 = rootView.findViewById(R.id.txt_question_1);
        radioGroup = rootView.findViewById(R.id.radio_group);
        option1 = rootView.findViewById(R.id.option_1);
        option2 = rootView.findViewById(R.id.option_2);
        option3 = rootView.findViewById(R.id.option_3);
        option4 = rootView.findViewById(R.id.option_4);
        txtQuestion2 = rootView.findViewById(R.id.txt_question_2);
        txtAnswer2 = rootView.findViewById(R.id.txt_answer_2);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the caller places the root itself; the
     * cast throws unless the layout's root element is a LinearLayout.
     */
    public static Survey1Binding inflate(LayoutInflater inflater) {
        return new Survey1Binding((LinearLayout) inflater.inflate(R.layout.survey_1, null, false));
    }
}
