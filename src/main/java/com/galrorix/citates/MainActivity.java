/*
 * Hosts the app's main screen: a toolbar with a navigation drawer that swaps list fragments into
 * one container, a banner ad, and a few launch-time dialogs. onCreate applies the saved theme
 * before inflating, restores the drawer selection and the recreation flag, builds the drawer,
 * counts app opens to decide on a review prompt, and adds the default quote list only on a fresh
 * start. The drawer listener and the options menu send the user to other activities, dialogs and
 * store pages through the shared Methods helper. itemChecked and isFlip are the only state carried
 * across recreation, through onSaveInstanceState.
 */
package com.galrorix.citates;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galrorix.citates.Widget.Widget;
import com.galrorix.citates.Widget.WidgetSearcher;
import com.galrorix.citates.Widget.WidgetSettings;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

	private DrawerLayout drawerLayout;
	private Toolbar toolbar;
	private AdView adView;

	/**
	 * Position of the checked drawer item. It is passed to getMenu().getItem(), so each value
	 * assigned in the selection listener must equal that item's position in the menu.
	 */
	int itemChecked = 0;

	/**
	 * Stays false on a fresh launch and is true when the activity is restored from a saved state,
	 * because onSaveInstanceState always writes true. This keeps recreations such as rotation from
	 * counting as another app open.
	 */
	Boolean isFlip = false;

	/**
	 * bookmark and prefs both come from the default shared preferences, so they read and write the
	 * same store.
	 */
	private SharedPreferences bookmark;
	static SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Methods m;
	Themes t;

	public static ActionBar bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		t = new Themes(this);
		// The theme has to be applied before setContentView so the inflated views pick it up.
		Utils.onActivityCreateSetTheme(this, Integer.valueOf(Themes.getNumTheme()));
		setContentView(R.layout.exp_main);

		initToolBar();
		setSupportActionBar(toolbar);

		// Read before initNavigationView, which uses itemChecked to mark the drawer item.
		if (savedInstanceState != null) {
			itemChecked = savedInstanceState.getInt("itemChecked", 0);
			isFlip = savedInstanceState.getBoolean("isFlip", false);
		}

		initNavigationView();

		//Ad
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The ad layout is shown only once an ad has actually loaded.
				findViewById(R.id.adLayout).setVisibility(View.VISIBLE);
			}
		});
		adView.loadAd(adRequest);

		bar = getSupportActionBar();
		m = new Methods(this);

		bookmark = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		//Отзыв
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Example: a stored count of 4 becomes 5 and is saved. Since 5 % 5 == 0, the prompt
		// appears unless mReview is already true.
		int mStartNumber = m.qGetOpenCount();
		if (!isFlip) {
			m.qSaveOpenCount(++mStartNumber);
		}

		Boolean mReview = prefs.getBoolean("mReview", false);

		// The three buttons decide future prompts. button1 stores mReview true and opens the store
		// page. button2 leaves it false, so the prompt returns at the next multiple of 5. button3
		// stores true without leaving the app. The dialog can't be cancelled by back or an outside
		// tap, so one of them must be pressed.
		if (mStartNumber % 5 == 0 && !mReview) { 
			dialogReview = new Dialog(this);
			dialogReview.setTitle(R.string.app_name);
			dialogReview.setCancelable(false);
			dialogReview.setContentView(R.layout.dialog_review);
			dialogReview.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("mReview", true);
					editor.apply();
					m.mGoToGooglePlay();
					dialogReview.cancel(); }
			});
			dialogReview.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("mReview", false);
					editor.apply();
					dialogReview.cancel(); }
			});
			dialogReview.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("mReview", true);
					editor.apply();
					dialogReview.cancel(); }
			});
			// A failure in show() is only logged, so a failed prompt does not stop the activity
			// from starting.
			try {
				dialogReview.show();
			} catch (Exception e) { Log.d("Error", e.getMessage()); }
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		// The default quote list is added only when the manager reports no fragments. After
		// recreation the restored fragment is kept instead of being replaced.
		if (fragmentManager.getFragments() == null) {
			fragmentManager.beginTransaction()
					.replace(R.id.container, CitationListFragment.newInstance(-1, "q"))
					.commit();
			setTitle(R.string.title_section1);
        }

		// Runs only while the stored help flag is false; showHelp sets it.
		if (!m.qGetShowHelp1()) {
			showHelp();
		}
	}

	/**
	 * Kept as a field so onPause can dismiss it. It stays null when the prompt was not built.
	 */
	Dialog dialogReview;


	/**
	 * Stores the chosen theme number as a string through Themes, then hands the same number to
	 * Utils.changeToTheme.
	 */
	public void qChangeTheme(Integer num){
		t.setNumTheme(String.valueOf(num));
		Utils.changeToTheme(this, num);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out);
	}

	public void initToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.app_name);
		toolbar.setTitleTextColor(Color.WHITE);
	}

	private void initNavigationView() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// The toggle links the drawer to the toolbar's navigation button. syncState sets the icon
		// to match the drawer's current open or closed state.
		ActionBarDrawerToggle toogle = new ActionBarDrawerToggle(
				this, drawerLayout, toolbar,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);

		drawerLayout.setDrawerListener(toogle);

		toogle.syncState();

		//Header navigation
		String pName = getPackageName();
		Resources mRes = getResources();

		NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);

		navigationView.getMenu().getItem(itemChecked).setChecked(true);

		LinearLayout headerView = (LinearLayout) navigationView.inflateHeaderView(R.layout.exp_navigation_header).findViewById(R.id.navnav);

		// Header drawables are looked up by name. Theme numbers above 20 share the header of the
		// number 20 lower, so theme 23 uses header_3.
		int themeHeader = Integer.parseInt(Themes.getNumTheme());

		if (themeHeader > 20) themeHeader = themeHeader - 20;

		headerView.setBackgroundResource(mRes.getIdentifier("header_" + themeHeader, "drawable", pName));

		headerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m.mGoToGooglePlay();
			}
		});

		// The pro-upgrade drawer entry is hidden for pro users.
		if (Methods.isPro) {
			navigationView.getMenu().findItem(R.id.all_10).setVisible(false);
		}

		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				drawerLayout.closeDrawers();
				// Each list entry checks itself, records its position in itemChecked for
				// restoring, replaces the container fragment and sets the title. The other entries
				// open activities or dialogs and leave the checked item unchanged.
				switch (menuItem.getItemId()) {
					case R.id.all_0:
						menuItem.setChecked(true);
						itemChecked = 0;

						fragmentManager.beginTransaction()
								.replace(R.id.container, CitationListFragment.newInstance(-1, "q"))
								.commit();
						setTitle(R.string.title_section1);

						break;
					case R.id.all_1:
						menuItem.setChecked(true);
						itemChecked = 1;

						fragmentManager.beginTransaction()
								.replace(R.id.container, AuthorListFragment.newInstance())
								.commit();
						setTitle(R.string.title_section2);

						break;
					case R.id.all_2:
						menuItem.setChecked(true);
						itemChecked = 2;

						fragmentManager.beginTransaction()
								.replace(R.id.container, TagListFragment.newInstance())
								.commit();
						setTitle(R.string.title_section3);

						break;
					case R.id.all_3:
						menuItem.setChecked(true);
						itemChecked = 3;

						fragmentManager.beginTransaction()
								.replace(R.id.container, FavoriteCitationListFragment.newInstance())
								.commit();
						setTitle(R.string.title_section4);

						break;
					case R.id.all_4:
						menuItem.setChecked(true);
						itemChecked = 4;

						fragmentManager.beginTransaction()
								.replace(R.id.container, MyCitationListFragment.newInstance())
								.commit();
						setTitle(R.string.title_section5);

						break;
					case R.id.all_5:
						// The bookmark lives in preferences as a "bookmarkis" flag plus four
						// values, all forwarded as extras: the list type, an id stored under
						// author_id for both authors and tags, the pager position and the author
						// name.
						boolean isBookmarkSet = bookmark.getBoolean("bookmarkis", false);

						if (!isBookmarkSet) {
							Toast.makeText(MainActivity.this.getApplicationContext(), "Закладка не создана", Toast.LENGTH_SHORT).show();
						} else {
							Intent i = new Intent(getApplicationContext(), CitationPagerActivity.class);
							i.putExtra("Type", bookmark.getString("Type", "empty"));
							i.putExtra("Idee", bookmark.getInt("author_id", -1));
							i.putExtra("position", bookmark.getInt("position", -1));
							i.putExtra("author", bookmark.getString("author_name", ""));

							// For author and tag bookmarks, the shared CitationLab is asked for
							// that author's or tag's citations before the pager starts. The
							// returned value is not used here.
							if (bookmark.getString("Type", "empty").equals("author")) {
								CitationLab.get(MainActivity.this.getApplicationContext())
										.getCitationsByAuthor(bookmark.getInt("author_id", -1));
							} else if (bookmark.getString("Type", "empty").equals("tag")) {
								CitationLab.get(MainActivity.this.getApplication())
										.getCitationsByTag(bookmark.getInt("author_id", -1));
							}

							startActivity(i);
							overridePendingTransition(R.anim.act_slide_left_in, R.anim.act_slide_left_out);
						}
						break;
					case R.id.all_11:
						Intent i = new Intent (getApplicationContext(), Prefs.class);
						startActivity(i);
						break;
					case R.id.all_6:
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
						//Находим все виджеты
						ComponentName thisWidget = new ComponentName(getApplicationContext(), Widget.class);
						// Example: with exactly one placed widget, its id goes straight to
						// WidgetSettings. With none or several, WidgetSearcher is opened instead.
						int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
						List<Integer> widgets_ids = new ArrayList<>();
						for (int id : appWidgetIds) {
							widgets_ids.add(id);
						}

						//Если количество == 1
						if (widgets_ids.size() == 1) {
							//То сразу запускаем его
							Intent intent = new Intent(getApplicationContext(), WidgetSettings.class);
							intent.putExtra("widget_ID", widgets_ids.get(0));
							startActivity(intent);
							MainActivity.this.overridePendingTransition(R.anim.act_slide_down_in, R.anim.act_slide_down_out);
						//Иначе запускаем окно выбора виджета
						} else {
							Intent intent = new Intent(getApplicationContext(), WidgetSearcher.class);
							startActivity(intent);
							MainActivity.this.overridePendingTransition(R.anim.act_slide_down_in, R.anim.act_slide_down_out);
						}
						break;
					case R.id.all_7:
						FragmentManager manager = getSupportFragmentManager();
						DialogThemeChanger dialogThemeChanger = new DialogThemeChanger();
						dialogThemeChanger.show(manager, "dialogTheme");

						break;
					case R.id.all_8:
						m.mGoToGooglePlay();
						break;
					case R.id.all_9:
						// The info dialog is built anew on each selection. Its pro button is
						// hidden for pro users.
						Dialog dialog = new Dialog(MainActivity.this);
						dialog.setTitle(R.string.action_info);
						dialog.setContentView(R.layout.dialog_info);
						dialog.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								m.mGoToGooglePlay();
							}
						});

						dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								m.mGoToGooglePlayDeveloper();
							}
						});

						dialog.findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								m.mSendMail("");
							}
						});

						dialog.findViewById(R.id.buttonPro).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								m.mGoToGooglePlayPro();
							}
						});

						if (Methods.isPro) {
							dialog.findViewById(R.id.buttonPro).setVisibility(View.GONE);
						}

						dialog.show();
						break;
					case R.id.all_10:
						m.mGoToGooglePlayPro();
						break;
					default:
						break;
				}
				// Every id, including unmatched ones, reports the selection as handled.
				return true;
			}
		});
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The checks are independent ifs, and the method always returns the superclass result,
		// even for ids it handled.
		int id = item.getItemId();

		if (id == R.id.ads) { m.mGoToGooglePlayPro(); }
		if (id == R.id.help) { showHelp(); }
		if (id == R.id.settings) {
			Intent i = new Intent (this, Prefs.class);
			startActivity(i);
		}
		// Search is available only in the pro version. Other users get the purchase dialog.
		if (id == R.id.search) {
			if(Methods.isPro){
				Intent i = new Intent (this, CitationSearchActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.act_slide_left_in, R.anim.act_slide_left_out);
			} else {
				FragmentManager fragmentManager = getSupportFragmentManager();
				DialogBuyProVersion.newInstance().show(fragmentManager, "buyProVersion");
			}
		}

		return super.onOptionsItemSelected(item);
	}

	public void showHelp() {
		FragmentManager manager = getSupportFragmentManager();
		DialogHelpMain dialogHelpMain = new DialogHelpMain();
		// The shown flag is saved before the dialog appears, so onCreate skips help on later
		// launches. The menu can still open it at any time.
		m.qSaveShowHelp1(true);
		dialogHelpMain.show(manager, "dialog_help");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing the review dialog when the activity pauses keeps it from outliving its
		// window. After recreation, onCreate runs the prompt logic again.
		if (dialogReview != null) dialogReview.dismiss();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("itemChecked", itemChecked);
		// Always true here, which tells the next onCreate that it is a recreation and not a new
		// open.
		savedInstanceState.putBoolean("isFlip", true);
	}
}
