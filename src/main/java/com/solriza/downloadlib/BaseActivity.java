/*
 * Activity base that hands itself to d_2.e().a right after the framework's onCreate.
 */
package com.solriza.downloadlib;

import android.app.Activity;
import android.os.Bundle;

import org.a.d_2;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d_2.e().a(this);
    }
}
