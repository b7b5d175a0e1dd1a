package com.talvenia.myfinancialstatement.activities;

import com.talvenia.myfinancialstatement.R;

/**
 * Shows the terms and conditions text, opened from the drawer.
 */
public class TermsConditions extends PrivacyPolicy {

    public TermsConditions() {
        title = "Terms and Conditions";
        textId = R.string.terms_conditions;
    }
}
