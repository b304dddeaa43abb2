// View binding of res/layout/survey_submitted.xml (the submitted confirmation that survey_dialog
// includes), written by hand in the shape the build tools generate: this build has no view-binding
// generator.
package com.brinedor.proxpurchase;

import android.widget.LinearLayout;

public final class SurveySubmittedBinding {
    private final LinearLayout rootView;

    /**
     * Package-private, with no inflate: it only wraps a view already inflated as part of
     * survey_dialog.
     */
    SurveySubmittedBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
