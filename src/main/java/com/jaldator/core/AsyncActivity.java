/*
 * Contract for screens that can show a progress dialog, with a message or as a loading one, and
 * dismiss it.
 */
package com.jaldator.core;

public interface AsyncActivity {
    public void showProgressDialog(CharSequence message);
    public void dismissProgressDialog();
    public void showLoadingProgressDialog();
}
