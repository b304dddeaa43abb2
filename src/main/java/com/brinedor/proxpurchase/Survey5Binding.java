// View binding of res/layout/survey_5.xml (survey style 5), written by hand in the shape the
// build tools generate: this build has no view-binding generator.
package com.brinedor.proxpurchase;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.proxads.R;

/**
 * Holds the views of one inflated survey_5 layout: two question labels and seven check boxes,
 * named as a set of four and a set of three.
 */
public final class Survey5Binding {
    private final LinearLayout rootView;

    public final TextView txtQuestion1;
    public final CheckBox checkbox11;
    public final CheckBox checkbox12;
    public final CheckBox checkbox13;
    public final CheckBox checkbox14;
    public final TextView txtQuestion2;
    public final CheckBox checkbox21;
    public final CheckBox checkbox22;
    public final CheckBox checkbox23;

    /**
     * Each view is found once by id under the root and kept in a final field. Field names mirror
     * the ids, so checkbox22 holds checkbox_2_2, and a missing id leaves its field null.
     */
    private Survey5Binding(LinearLayout rootView) {
        this.rootView = rootView;
        txtQuestion1 = rootView.findViewById(R.id.txt_question_1);
        checkbox11 = rootView.findViewById(R.id.checkbox_1_1);
        checkbox12 = rootView.findViewById(R.id.checkbox_1_2);
        checkbox13 = rootView.findViewById(R.id.checkbox_1_3);
        checkbox14 = rootView.findViewById(R.id.checkbox_1_4);
        txtQuestion2 = rootView.findViewById(R.id.txt_question_2);
        checkbox21 = rootView.findViewById(R.id.checkbox_2_1);
        checkbox22 = rootView.findViewById(R.id.checkbox_2_2);
        checkbox23 = rootView.findViewById(R.id.checkbox_2_3);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and unattached; the cast throws unless the layout's root is a
     * LinearLayout.
     */
    public static Survey5Binding inflate(LayoutInflater inflater) {
        return new Survey5Binding((LinearLayout) inflater.inflate(R.layout.survey_5, null, false));
    }
}
