// View binding of res/layout/survey_8.xml (survey style 8), written by hand in the shape the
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
 * Holds the views of one inflated survey_8 layout: two question labels, one text field and a radio
 * group with three buttons.
 */
public final class Survey8Binding {
    private final LinearLayout rootView;

    public final TextView txtQuestion1;
    public final EditText txtAnswer1;
    public final TextView txtQuestion2;
    public final RadioGroup radioGroup2;
    public final RadioButton option21;
    public final RadioButton option22;
    public final RadioButton option23;

    /**
     * Each view is found once by id under the root. Field names mirror the ids, e.g. option22
     * holds option_2_2, and a missing id leaves its field null.
     */
    private Survey8Binding(LinearLayout rootView) {
        this.rootView = rootView;
        txtQuestion1 = rootView.findViewById(R.id.txt_question_1);
        txtAnswer1 = rootView.findViewById(R.id.txt_answer_1);
        txtQuestion2 = rootView.findViewById(R.id.txt_question_2);
        radioGroup2 = rootView.findViewById(R.id.radio_group_2);
        option21 = rootView.findViewById(R.id.option_2_1);
        option22 = rootView.findViewById(R.id.option_2_2);
        option23 = rootView.findViewById(R.id.option_2_3);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates unattached with no parent, so the caller places the root; the cast throws unless
     * the layout's root is a LinearLayout.
     */
    public static Survey8Binding inflate(LayoutInflater inflater) {
        return new Survey8Binding((LinearLayout) inflater.inflate(R.layout.survey_8, null, false));
    }
}
