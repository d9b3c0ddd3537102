/*
 * Pages through the user's own quotations, showing one MyCitationFragment per row of the cursor
 * from InnerObjectManager.get(...).MyCitateID(null). That single cursor is shared by the pager
 * adapter, the page-change listener and the delete handler. Each of them moves it before reading
 * _id, so its position is whatever the last reader left. curID follows the selected page and is
 * what the copy and share buttons look up through getMyCitate. Deleting removes the current row,
 * queries again, installs a new adapter, and then either selects a page or finishes when no rows
 * are left.
 */
package com.galrorix.citates;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyCitationPagerActivity extends ActionBarActivity implements View.OnClickListener {
    ViewPager mViewPager;
    /**
     * Shared cursor. It is replaced and the old one closed on delete, and it is closed in
     * onDestroy.
     */
    private Cursor mCitates;
    private AdView adView; //реклама
    /**
     * Zero-based index of the current page, taken from the 1-based "position" extra and reset on
     * delete.
     */
    Integer position;
    Methods m;
    /**
     * The _id of the quotation on the selected page; it is 0 only until onCreate reads the first
     * row.
     */
    private Integer curID = 0;
    private SharedPreferences bookmark;
    public ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.onActivityCreateSetTheme(this, Integer.valueOf(Themes.getNumTheme()));


        bookmark = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to false, so the prev and next buttons keep the layout's own visibility unless
        // the preference is set.
        final Boolean sShow_buttons = bookmark.getBoolean("sShow_buttons", false);

        setContentView(R.layout.activity_view_pager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setSubtitleTextColor(0xFFFFFFFF);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        m = new Methods(this);

        mViewPager = (ViewPager) findViewById(R.id.viewPaggg);

        //вернуть кнопки, если включена опция в настройках
        if (sShow_buttons) {
            findViewById(R.id.buttonPrev).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonNext).setVisibility(View.VISIBLE);
        }

        //изменить прозрачное состояние для кнопок - под цвет темы
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Context context = getApplication();
            String pName = context.getPackageName();
            Resources mRes = context.getResources();
            findViewById(R.id.buttonCopy).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
            findViewById(R.id.buttonShare).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
            findViewById(R.id.buttonStar).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
            findViewById(R.id.buttonPrev).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
            findViewById(R.id.buttonNext).setBackgroundResource(mRes.getIdentifier("button_selector_" + Themes.getNumTheme(), "drawable", pName));
        }

        //назначить стандартные обработчики кнопкам
        findViewById(R.id.buttonCopy).setOnClickListener(this);
        findViewById(R.id.buttonShare).setOnClickListener(this);
        findViewById(R.id.buttonPrev).setOnClickListener(this);
        findViewById(R.id.buttonNext).setOnClickListener(this);

        //скрыть кнопку - звездочку
        findViewById(R.id.buttonStar).setVisibility(View.GONE);

        actionBar = getSupportActionBar();
        /* подключиться к бд и получить курсор с данными */
        mCitates = InnerObjectManager.get(this).MyCitateID(null);
        // Needs at least one row: on an empty cursor moveToPosition(0) returns false and there is
        // no row to read.
        mCitates.moveToPosition(0);
        // curID starts at the first row even when another page is requested. The later
        // setCurrentItem fires onPageSelected for any page but 0, which corrects it, and for page
        // 0 this value is already right.
        curID = mCitates.getInt(mCitates.getColumnIndex("_id"));
        //При переключении страницы
        //изменить подзаголовок панели навигации
        //получить id текущей цитаты
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                // The subtitle is 1-based: page index 2 of 5 rows reads "3 из 5".
                actionBar.setSubtitle(String.valueOf(position + 1) + " из " + mCitates.getCount());

                // getItem may have moved the shared cursor, so it is positioned again before _id
                // is read.
                mCitates.moveToPosition(position);
                curID = mCitates.getInt(mCitates.getColumnIndex("_id"));

            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // Create the adView.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.SMART_BANNER);
        LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
        layout.addView(adView);

        //адМоб
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner container is made visible only after an ad has loaded.
                findViewById(R.id.adLayout).setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        FragmentManager fm = getSupportFragmentManager();

        // getItem moves the shared cursor to the page it builds. The cursor is left on the page
        // built last, which need not be the page shown.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {

            @Override
            public int getCount() {
                return mCitates.getCount();
            }

            @Override
            public Fragment getItem(int pos) {
                mCitates.moveToPosition(pos);
                return MyCitationFragment.newInstance(mCitates.getInt(mCitates.getColumnIndex("_id")),
                        getIntent().getStringExtra("Type"));
            }

        });

        //*** указать на правильную цитату во ViewPager ***//
        int CPosition = getIntent().getIntExtra("position", 1);
        // The list sends its row index plus one. The default of 1 gives page 0, and a sent 4 opens
        // page 3.
        position = CPosition - 1;
        mViewPager.setCurrentItem(position);
        // Set here as well because moving to page 0 fires no onPageSelected.
        actionBar.setSubtitle(String.valueOf(position + 1) + " из " + mCitates.getCount());


    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean def = true;

        int id = item.getItemId();

        if (id == R.id.delete) {
            position = mViewPager.getCurrentItem();
            mCitates.moveToPosition(position);
            InnerObjectManager.get(this).deleteMyCitate(mCitates.getInt(mCitates.getColumnIndex("_id")));

            FragmentManager fm = getSupportFragmentManager();

            // The old cursor is closed first. A new adapter is installed because
            // FragmentStatePagerAdapter's default getItemPosition keeps existing pages, so
            // notifyDataSetChanged alone would keep the current page fragments.
            mCitates.close();
            mCitates = InnerObjectManager.get(this).MyCitateID(null);
            mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {

                @Override
                public int getCount() {
                    return mCitates.getCount();
                }

                @Override
                public Fragment getItem(int pos) {
                    mCitates.moveToPosition(pos);
                    return MyCitationFragment.newInstance(mCitates.getInt(mCitates.getColumnIndex("_id")),
                            getIntent().getStringExtra("Type"));
                }

            });
            // After the last quotation is deleted there is nothing to show, so the activity closes
            // with the backward slide.
            if (mCitates.getCount() == 0) {
                finish();
                overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out);
            } else {
                // Position equals the new count only when the deleted page was the last one.
                // Deleting index 4 of 5 leaves 4 rows and steps back to 3. Deleting index 2 stays
                // at 2, which now shows the following quotation.
                if (position == mCitates.getCount())
                    position = position - 1;
                mViewPager.setCurrentItem(position);
                // The new adapter starts at page 0, so moving to page 0 calls no onPageSelected;
                // curID is read from the cursor here.
                mCitates.moveToPosition(position);
                curID = mCitates.getInt(mCitates.getColumnIndex("_id"));
                actionBar.setSubtitle(String.valueOf(position + 1) + " из " + mCitates.getCount());
            }
        } else if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out);
        } else if (id == R.id.help) {
            FragmentManager fm = getSupportFragmentManager();
            DialogHelpCitationView myDialogFragment = new DialogHelpCitationView();
            // Not cancelable, so back presses and outside touches do not dismiss it.
            myDialogFragment.setCancelable(false);
            myDialogFragment.show(fm, "dialog_help2");
        } else {
            def = super.onOptionsItemSelected(item);
        }

        return def;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCitates != null) {
            mCitates.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with the right slide, the reverse of the left slide used when the list opened
        // this activity.
        finish();
        overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out);
    }

    @Override
    public void onClick(View v) {
        // Уточняем цитату
        MyCitation current = InnerObjectManager.get(this).getMyCitate(curID);

        // current is looked up by curID before the switch, for every button including prev and
        // next.
        switch (v.getId()) {
            case R.id.buttonShare:
                m.qShare(current.getCitatesName(), current.getCitatesAuthoreName());
                break;

            case R.id.buttonPrev: {
                Integer gpc = mViewPager.getCurrentItem();
                // Prev stops at page 0 and next stops at count minus one, so neither wraps around.
                if (gpc != 0)
                    mViewPager.setCurrentItem(gpc - 1);
                break;
            }
            case R.id.buttonCopy: {
                m.qClipboard(current.getCitatesName(), current.getCitatesAuthoreName());
                break;
            }


            case R.id.buttonNext: {
                Integer getPageCount = mViewPager.getAdapter().getCount();
                Integer gpc = mViewPager.getCurrentItem();
                // For example, with 5 pages, next on page 4 does nothing.
                if (gpc != getPageCount - 1)
                    mViewPager.setCurrentItem(gpc + 1);
                break;
            }

        }
    }


} //class
