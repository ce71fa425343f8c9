package com.dorvodor.common;

import com.dorvodor.photographertools.common.R;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.datetime.AppInfoUtils;
import app.datetime.DeviceHelper;
import app.datetime.UpdateChecker;

public abstract class HelpActivity extends AppCompatActivity {
	/**
	 * Set when a slide starts and cleared in its end callback, so scroll events during the slide
	 * start no second animation.
	 */
	private transient boolean animating = false;
	private int layoutId;
	private int titleId;

	public HelpActivity(int layoutId, int titleId) {
		this.layoutId = layoutId;
		this.titleId = titleId;
	}

	/**
	 * Defaults to the shared help layout, with the help menu string as the title.
	 */
	public HelpActivity() {
		this(R.layout.help, R.string.menu_help);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(layoutId);
		
		setTitle(titleId);

		// The link appears only when a URL is given and the layout has a home_page view; a tap
		// opens the URL with ACTION_VIEW.
		if (getHomeUrl() != null) {
			TextView homeview = (TextView) findViewById(R.id.home_page);
			if (homeview != null) {
				homeview.setText(getHomeUrl());
		
				homeview.setOnClickListener(new View.OnClickListener () {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getHomeUrl()));
						startActivity(i);
					}
				});
				homeview.setVisibility(View.VISIBLE);
			}
		}
		TextView contentView = (TextView) findViewById(R.id.content);
		if (contentView != null) {
			contentView.setText(getContent());
		}
		
		AppInfoUtils.showAppName(this, R.id.application);
		AppInfoUtils.showAppVersionText(this, R.id.version, R.string.version);
		UpdateChecker.Companion.bindVersionView(this, R.id.update_status, R.string.button_check_update);
		AppInfoUtils.showCopyrightYear(this, R.id.copyright, R.string.copyright);
		
		// Make bottom bar more responsive
		final View bottomBar = findViewById(R.id.bottom);
		if (bottomBar != null) {
			// A layout with a bottom bar must also hold a ResponsiveScrollView with id scroller,
			// because the cast and the listener call rely on it.
			ResponsiveScrollView scroller = (ResponsiveScrollView) findViewById(R.id.scroller);
			scroller.setOnScrollListener(new ResponsiveScrollView.OnScrollListener() {
				
				@Override
				public void onScrolled(ResponsiveScrollView view, int l, int t, int oldl, int oldt) {
					// Negative offsets from overscroll are ignored.
					if (animating || t < 0 || oldt < 0) {
						return;
					}
					// A growing vertical offset means scrolling down and hides a visible bar; a
					// shrinking one brings back a gone bar; an equal one changes nothing.
					if (t > oldt) {
						if (bottomBar.getVisibility() == View.VISIBLE) {
							animating = true;
							hideBottomBar(bottomBar);
						}
					} else if (t < oldt) {
						if (bottomBar.getVisibility() == View.GONE) {
							animating = true;
							showBottomBar(bottomBar);
						}
					}
				}
				
				@Override
				public void onScrollStopped(ResponsiveScrollView view) {
				}
			});
		}
		
	}
	
	private void hideBottomBar(final View bottomBar) {
		Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Going GONE only after the slide keeps the bar drawn while it moves, and the
				// VISIBLE check in the scroll listener keeps passing until then.
				bottomBar.setVisibility(View.GONE);
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
		});
		bottomBar.startAnimation(a);

	}

	private void showBottomBar(final View bottomBar) {
		Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		a.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				bottomBar.setVisibility(View.VISIBLE);
				animating = false;
				
			}
		});
		bottomBar.startAnimation(a);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Reads the locale from the language key of the default shared preferences.
	    DeviceHelper.applyStoredLocale(this, PreferenceManager.getDefaultSharedPreferences(this), "language");
	}

	protected abstract String getHomeUrl();
	public abstract CharSequence getContent();

}
