/*
 * Shows quotes one per page in a ViewPager, taking them from a cursor chosen by the "Type" intent
 * extra ("tag", "author", "favorite", "search", or all quotes otherwise). curID holds the database
 * id of the quote on screen. It is first read from row 0, then refreshed on every page change, and
 * the star, copy and share buttons all act on it. The cursor is shared: the pager adapter and the
 * page listener both move it before reading, so each of them must reposition it first. The
 * activity also loads a banner, may load an interstitial ad, and can save a bookmark to the
 * default SharedPreferences.
 */
package com.galrorix.citates;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/** Активити для доступа к полному списку цитат (перелистывание) */
public class CitationPagerActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * The pager of this instance.
	 */
	public ViewPager mViewPager;
	public ActionBar actionBar;
	private Cursor mCitates; // Контент для всего списка цитат
	private Integer curID = 0;
	private InterstitialAd interstitial;
	private AdView adView;
	private InnerDbOpenHelper mInnerDbOpenHelper;
	private ImageButton vStar;
	Methods m;
	private SharedPreferences bookmark;

	@Override
	public void onCreate(final Bundle savedStance) {
		super.onCreate(savedStance);
		Utils.onActivityCreateSetTheme(this, Themes.getNumTheme());// Установка темы

		bookmark = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		m = new Methods(this);
		// The Prev/Next buttons stay as the layout defines them unless the "sShow_buttons"
		// preference is true; it defaults to false.
		Boolean but = bookmark.getBoolean("sShow_buttons", false);
		
		setContentView(R.layout.activity_view_pager);
		
		// setActionBar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setSubtitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mViewPager = (ViewPager) findViewById(R.id.viewPaggg);
		actionBar = getSupportActionBar();
		
		
		// Установка видимости кнопок перехода
		if(but){
			findViewById(R.id.buttonPrev).setVisibility(View.VISIBLE);
			findViewById(R.id.buttonNext).setVisibility(View.VISIBLE);
		}

        // Установка фона для кнопок
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT){
            Context context=getApplication();
            final String pName = context.getPackageName();
            final Resources mRes = context.getResources();

            findViewById(R.id.buttonCopy).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
            findViewById(R.id.buttonShare).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
            findViewById(R.id.buttonStar).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
            findViewById(R.id.buttonPrev).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
            findViewById(R.id.buttonNext).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
        }


		vStar = (ImageButton) findViewById(R.id.buttonStar);
		vStar.setOnClickListener(this);
		findViewById(R.id.buttonCopy).setOnClickListener(this);
		findViewById(R.id.buttonShare).setOnClickListener(this);
		findViewById(R.id.buttonPrev).setOnClickListener(this);
		findViewById(R.id.buttonNext).setOnClickListener(this);

		// Для добавления/удаления в избранное
		mInnerDbOpenHelper = new InnerDbOpenHelper(this);

		// Создание баннера
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
		layout.addView(adView);
		final AdRequest adRequest = new AdRequest.Builder().build();
	    adView.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	        	// The ad container is made visible only once a banner has actually loaded.
	        	CitationPagerActivity.this.findViewById(R.id.adLayout).setVisibility(View.VISIBLE);
	        }
	    });
	    adView.loadAd(adRequest);
		
		// Получаем список цитат
		CitationLab lab = CitationLab.get(this);
		String type = this.getIntent().getStringExtra("Type");
		if (type.equals("tag")) {
			mCitates = lab.getCitationsByTag();
			getSupportActionBar().setTitle(this.getIntent().getStringExtra("author"));
		} else if (type.equals("author")) {
			mCitates = lab.getCitationsByAuthor();
			getSupportActionBar().setTitle(this.getIntent().getStringExtra("author"));
		} else if (type.equals("favorite")) {
			mCitates = InnerObjectManager.get(this).FavoritesCitateID(null);
			getSupportActionBar().setTitle("Избранные");
		} else if (type.equals("search")) {
			mCitates = lab.getCitationsCursorByContent();
			getSupportActionBar().setTitle("Поиск");
		}else {
			mCitates = lab.getCitations();
		}
		// The cursor is put on row 0 so curID and the star icon have a starting value before any
		// page-change callback runs.
		mCitates.moveToPosition(0); // Сохранение первой цитаты по ID
		// Определяем ID по источнику данных
		if (this.getIntent().getStringExtra("Type").equals("favorite")) {
			// Favorites rows keep the quote id in "citates_id", while every other source uses
			// "_id". The same split is repeated in onPageSelected and getItem.
			curID = mCitates.getInt(mCitates.getColumnIndex("citates_id"));
		} else {
			curID = mCitates.getInt(mCitates.getColumnIndex("_id"));
		}
		// Определяем необходимость показа звездочки
		if (mInnerDbOpenHelper.isFavorite(curID)) {
			vStar.setImageResource(R.drawable.ic_star);
		} else {
			vStar.setImageResource(R.drawable.ic_star_border);
		}
		// При перемылении ViewPager
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						// Устанавливаем текущую позицию
						actionBar.setSubtitle((String.valueOf(arg0 + 1)) + " из " + mCitates.getCount());

						// getItem moves the same cursor to whatever pages the adapter builds,
						// neighbours included, so it must be put back on the selected row before
						// curID is read.
						mCitates.moveToPosition(arg0);// Меняем позицию в курсоре
						// Определяем ID по источнику данных
						if (CitationPagerActivity.this.getIntent().getStringExtra("Type").equals("favorite")) {
							curID = mCitates.getInt(mCitates.getColumnIndex("citates_id"));
						} else {
							curID = mCitates.getInt(mCitates.getColumnIndex("_id"));
						}

						// Определяем необходимость показа звездочки
						if (mInnerDbOpenHelper.isFavorite(curID)) {
							vStar.setImageResource(R.drawable.ic_star);
						} else {
							vStar.setImageResource(R.drawable.ic_star_border);
						}

					}
				});
		// Установка адаптера для pager, отображающего цитату
		FragmentManager fm = getSupportFragmentManager();
		mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
			@Override
			public int getCount() {
				// Устанавливаем размер адаптера
				return mCitates.getCount();
			}

			@Override
			public Fragment getItem(int pos) {
				// The shared cursor is moved to the requested page. The fragment only receives the
				// id and the type string, not the cursor.
				mCitates.moveToPosition(pos);
				// В зависимости от источника данных
				if (CitationPagerActivity.this.getIntent().getStringExtra("Type").equals("favorite")) {
					return CitationFragment.newInstance(mCitates.getInt(mCitates.getColumnIndex("citates_id")), CitationPagerActivity.this.getIntent()
							.getStringExtra("Type"));
				} else {
					return CitationFragment.newInstance(mCitates.getInt(mCitates.getColumnIndex("_id")), CitationPagerActivity.this.getIntent().getStringExtra(
							"Type"));
				}
			}
		});

		// The "position" extra is 1-based and defaults to 1. For example, position 5 opens page
		// index 4, and the subtitle reads "5 из N".
		Integer pos = getIntent().getIntExtra("position", 1) - 1;
		mViewPager.setCurrentItem(pos);

		// The subtitle is set here directly because onPageSelected only updates it when the page
		// changes.
		actionBar.setSubtitle((String.valueOf(pos + 1)) + " из " + mCitates.getCount());



        // Диалоговое окно с описанием для этой активити

        if (!m.qGetShowHelp2()){
            FragmentManager manager = getSupportFragmentManager();
            DialogHelpCitationView dialogHelpCitationView = new DialogHelpCitationView();
            m.qSaveShowHelp2(true);//Запоминаем факт показа помощи

            dialogHelpCitationView.show(manager, "dialog_help");
        }
        else {
            int mainOpens = m.qGetOpenCount();
            int thisOpens = m.qGetOpenCount2();

            //Рекламу показываем, только если число открытий главной активити изменилось
            if (mainOpens != thisOpens){
                m.qSaveOpenCount2(mainOpens);
                //проверяем на возможность показа рекламы
                if (mainOpens % 3 == 0 && mainOpens > 4){
                    // Создание фуллскрин баннера
                    interstitial = new InterstitialAd(this);
                    interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The ad is shown as soon as it finishes loading, reusing the banner's
                            // AdRequest.
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                            }
                        }
                    });
                    interstitial.loadAd(adRequest);
                }
            }


        }
	}
	
	// Для сохранения закладки
	public void setBookmark() {
		SharedPreferences.Editor bookeditor = bookmark.edit();
		
		bookeditor.putBoolean("bookmarkis", true);// Установока флага сохранения закладки в true 
		bookeditor.putString("Type", getIntent().getStringExtra("Type")); // тип закладки
		// The position is stored 1-based, matching the "position" extra read in onCreate. For
		// example, page index 4 is saved as 5.
		bookeditor.putInt("position", mViewPager.getCurrentItem() + 1);// Номер текущей цитаты
		bookeditor.putInt("count", mCitates.getCount()); // Число цитат
		// The author id comes from the "Idee" extra and is saved as -1 when the extra is absent.
		bookeditor.putInt("author_id", getIntent().getIntExtra("Idee", -1));
		bookeditor.putString("author_name", getIntent().getStringExtra("author"));

		bookeditor.apply(); // Запись настроек
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.bookmark:// Закладка
				setBookmark();
				Toast.makeText(CitationPagerActivity.this, "Закладка создана", Toast.LENGTH_SHORT).show();
				return true;
			case android.R.id.home:// Back
				finish(); // Закрываем активити
				// Leaving through the home button uses the same slide-right animation as the back
				// button.
				overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out);
				return true;
			case R.id.help:
				FragmentManager manager = getSupportFragmentManager();
				DialogHelpCitationView myDialogHelpFragment = new DialogHelpCitationView();
				// This help dialog can only be closed from inside it, unlike the automatic
				// first-run dialog, whose cancelable setting is left as is.
				myDialogHelpFragment.setCancelable(false); // Отключение возможности закрыть диалог щелчком снаружи
				myDialogHelpFragment.show(manager, "dialog_help2"); // показываем окно помощи
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Закрываем курсор, если он был получен для избранного
		if(mCitates != null){
			// The cursor is closed here only when Type is "favorite".
			if (this.getIntent().getStringExtra("Type").equals("favorite")) {
				mCitates.close();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		finish(); // При нажатии кнопки Назад закрываем окно
		overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out);
	}

	@Override
	public void onClick(View view) {
		// При нажатии на кнопку:
		Citation mCitation = CitationLab.get(this).getCitation(curID); // Получаем цитату по ID
		switch (view.getId()) {
			case R.id.buttonPrev: // Предыдущая цитата
				Integer currentItem = mViewPager.getCurrentItem(); // Получаем текущую позицию
				// Page 0 is the lower bound, so pressing Prev on the first quote does nothing.
				if (currentItem != 0) { // Если это не первая цитата
					mViewPager.setCurrentItem(currentItem - 1); // Переходим на прошлую
				}
				break;
			case R.id.buttonStar:
				// The toggle checks the database, not the icon. When adding, it stores the
				// content, author and tag of the CitationLab record for curID.
				if (mInnerDbOpenHelper.isFavorite(curID)) {
					((ImageButton) view).setImageResource(R.drawable.ic_star_border);
					mInnerDbOpenHelper.deleteFavorite(curID);
				} else {
					((ImageButton) view).setImageResource(R.drawable.ic_star);
					mInnerDbOpenHelper.insertFavorite(curID, mCitation.getContent(), mCitation.getAuthor(), mCitation.getTag());
				}
				break;
			case R.id.buttonCopy: // Скопировать в буфер обмена
				m.qClipboard(mCitation.getContent(),mCitation.getAuthor());
				break;
			case R.id.buttonShare: // Поделиться
				m.qShare(mCitation.getContent(),mCitation.getAuthor()); // отправка намерения поделиться
				break;
			case R.id.buttonNext: // Следующая цитата
				Integer pageCount = mViewPager.getAdapter().getCount(); // Получение количества страниц
				currentItem = mViewPager.getCurrentItem(); // Получаем текущую позицию
				// The last index is pageCount - 1. With 10 quotes, Next does nothing on index 9.
				if (currentItem != (pageCount - 1)) { // Если это не последняя цитата
					mViewPager.setCurrentItem(currentItem + 1); // Переходим на следующую
				}
			break;
		}
	}
}
