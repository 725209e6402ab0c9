package com.jaldator.ui.guidedtour;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

/**
 * Gives a pager screen an empty {@link #container} as its content; the subclass inflates its own
 * layout into it from {@link #setReference()}.
 */
public abstract class BasePagerActivity extends AppCompatActivity {

	protected FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
		setContentView(container);
	}

	/**
	 * Inflates the subclass's views into the container and binds them.
	 */
	public abstract void setReference();
}
