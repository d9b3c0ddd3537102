package com.galrorix.citates;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Search screen. It queries citations by content on a background task and lists the matches with
 * the query text in bold.
 */
public class CitationSearchFragment extends Fragment {
	private CitationLab lab;
	private RecyclerView recyclerView;
	private EditText etSearch;
	private CitationSearcher citationSearcher;
	private InnerDbOpenHelper mInnerDbOpenHelper;
	private LinearLayout linearInfo;
	private TextView tvInfo;
	private ImageView ivInfo;
	private CitationsAdapter adapter;

	public static CitationSearchFragment newInstance() {
		CitationSearchFragment fragment = new CitationSearchFragment();
		// The arguments bundle starts empty, so any key read from it returns its type's default.
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		lab = CitationLab.get(getActivity());
		mInnerDbOpenHelper = new InnerDbOpenHelper(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_citation_search, parent, false);

		etSearch = (EditText) v.findViewById(R.id.etSearch);

		recyclerView = (RecyclerView) v.findViewById(R.id.section_list);
		// Главный макет, его нужно показывать при наличии цитат

		linearInfo = (LinearLayout) v.findViewById(R.id.linearInfo);
		// Доп. макет, для инфо окна

		ivInfo = (ImageView) v.findViewById(R.id.ivInfo);
		tvInfo = (TextView) v.findViewById(R.id.tvInfo);

		// Можем использовать данную опцию, так как размер RecyclerView не будет
		// меняться
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		v.findViewById(R.id.ibSeacrh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String stringSearch = etSearch.getText().toString().trim();

				// After trimming, queries of 0 or 1 characters are rejected. For example, " a "
				// becomes "a", which has length 1 and shows the toast.
				if (stringSearch.length() <= 1) {
					Toast.makeText(getActivity(), "Введите текст в строку поиска", Toast.LENGTH_SHORT).show();

				} else {
					// An AsyncTask can be executed only once, so every search needs a fresh
					// instance.
					citationSearcher = new CitationSearcher();
					citationSearcher.execute(stringSearch);
				}
			}
		});

		return v;
	}

	@Override
	public void onPause() {
		super.onPause();

		if (citationSearcher != null && citationSearcher.getStatus() != AsyncTask.Status.FINISHED) {
			// A cancelled task gets onCancelled instead of onPostExecute, so no results are
			// applied while the fragment is paused. onResume runs the search again.
			citationSearcher.cancel(true);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if (adapter != null) {
			// Rebinding refreshes the stars, since favorites may have changed in the pager
			// activity.
			adapter.notifyDataSetChanged();
		}
		if (citationSearcher != null && citationSearcher.isCancelled()) {
			citationSearcher = new CitationSearcher();
			citationSearcher.execute(etSearch.getText().toString().trim());
		}

	}

	/** Асинхронная задача поиска */
	private class CitationSearcher extends AsyncTask<String, Void, Cursor> {
		// Первый параметр - это поисковый запрос
		// Второй параметр отслеживает процесс выполнения
		// Третий параметр - возвращаемый результат

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Old results are cleared before the new search starts.
			recyclerView.setAdapter(null);
			recyclerView.setVisibility(View.GONE);

			tvInfo.setText("Идет поиск...");
			ivInfo.setImageResource(R.drawable.ic_search);
			linearInfo.setVisibility(View.VISIBLE);

		}

		@Override
		protected Cursor doInBackground(String... params) {
			// Runs on a worker thread, so it only queries the database and touches no views.
			return lab.getCitationsCursorByContent(params[0]);
		}

		@Override
		protected void onPostExecute(Cursor resultCursor) {
			super.onPostExecute(resultCursor);
			// The previous search's cursor, which CitationLab has already replaced, is closed.
			if (adapter != null) adapter.mCursor.close();

			// With no matches, the list stays hidden and the info panel switches to the "not
			// found" state.
			if (resultCursor.getCount() != 0) {

				linearInfo.setVisibility(View.GONE);
				adapter = new CitationsAdapter(resultCursor, getActivity(), mInnerDbOpenHelper);
				recyclerView.setAdapter(adapter);
				recyclerView.setVisibility(View.VISIBLE);

			} else {
				ivInfo.setImageResource(R.drawable.ic_404);
				tvInfo.setText("Ничего не найдено!");
			}

		}

	}

	/**
	 * Bolds every non-overlapping, case-insensitive match. For example, "To be or not to be" with
	 * query "be" gets spans [3,5) and [16,18). Match positions come from lowercased copies and are
	 * applied to the original, so both must have the same length.
	 */
	public Spannable selectQueryText(String stringOriginal, String stringQuery) {
		// Выделяем слово поиска в тексте цитаты
		Spannable spanText = new SpannableString(stringOriginal);

		String mStringOriginal = stringOriginal.toLowerCase();// текст оригинала
		String mStringQuery = stringQuery.toLowerCase();// текст запроса
		int startPos = 0;// позиция первого совпадения
		int lastPos = 0;// позиция последнего совпадения

		// Пустой запрос выделять нечего
		if (mStringQuery.isEmpty()) {
			return spanText;
		}

		while (startPos != -1) {
			startPos = mStringOriginal.indexOf(mStringQuery, lastPos);
			// The search resumes after the end of the match, so "aaa" with query "aa" gives a
			// single span [0,2).
			lastPos = startPos + mStringQuery.length();
			// Выделяем слово запроса жирным
			if (startPos != -1) {
				spanText.setSpan(new StyleSpan(Typeface.BOLD), startPos, lastPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spanText;
	}

	public class CitationsAdapter extends RecyclerView.Adapter<CitationsAdapter.ViewHolder> {
		private static final int COLUMN_ID = 0;
		private static final int COLUMN_AUTHOR = 1;
		private static final int COLUMN_CONTENT = 2;
		private static final int COLUMN_TAG = 3;

		public Context aContext;// Для установки цветов иконок
		private DataBaseHelper.CitationCursor mCursor;
		private Methods m;
		private InnerDbOpenHelper mInnerDbOpenHelper;

		public CitationsAdapter(Cursor cursor, Context context, InnerDbOpenHelper innerDbOpenHelper) {
			// The raw cursor is wrapped to get the typed getters used in onBindViewHolder.
			mCursor = new DataBaseHelper.CitationCursor(cursor);
			aContext = context;
			mInnerDbOpenHelper = innerDbOpenHelper;

			m = new Methods(context);
		}

		// Пользовательский класс для удержания представлений для каждой строки
		// элемента в RecyclerView
		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView tvContent;
			public TextView tvAuthor;
			public TextView tvTag;

			public ImageButton ibFavorite;
			public ImageButton ibCopy;
			public ImageButton ibShare;

			/**
			 * Set on every bind. Click listeners read _id and position at click time because
			 * holders are reused for other rows.
			 */
			public long _id;
			public int position;

			public ViewHolder(View itemView) {
				super(itemView);

				tvContent = (TextView) itemView.findViewById(R.id.textViewContent);
				tvAuthor = (TextView) itemView.findViewById(R.id.textViewAuthor);
				tvTag = (TextView) itemView.findViewById(R.id.textViewTag);

				ibFavorite = (ImageButton) itemView.findViewById(R.id.imageButton2);
				ibCopy = (ImageButton) itemView.findViewById(R.id.imageButton3);
				ibShare = (ImageButton) itemView.findViewById(R.id.imageButton4);

				// Установка цветов иконок
				final String pName = aContext.getPackageName();
				final Resources mRes = aContext.getResources();

				ibFavorite.setColorFilter(mRes.getColor(mRes.getIdentifier("actionBarColor" + Themes.getNumTheme(),
						"color", pName)));
				ibCopy.setColorFilter(mRes.getColor(mRes.getIdentifier("actionBarColor" + Themes.getNumTheme(),
						"color", pName)));
				ibShare.setColorFilter(mRes.getColor(mRes.getIdentifier("actionBarColor" + Themes.getNumTheme(),
						"color", pName)));

				ibFavorite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The state is taken from the favorites database, not from the icon.
						if (isFavorite(_id)) {
							ibFavorite.setImageResource(R.drawable.ic_star_border);
							mInnerDbOpenHelper.deleteFavorite(_id);
						} else {
							ibFavorite.setImageResource(R.drawable.ic_star);
							// The favorite is saved from the displayed text. toString drops the
							// bold spans.
							mInnerDbOpenHelper.insertFavorite(_id, tvContent.getText().toString(), tvAuthor.getText()
									.toString(), tvTag.getText().toString());
						}
					}
				});

				// При нажатии на кнопку "Скопировать в буфер обмена"
				ibCopy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m.qClipboard(tvContent.getText().toString(), tvAuthor.getText().toString());// Копирование
																									// текста и
																									// автора
					}
				});

				// При нажатии на кнопку "Поделиться"
				ibShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m.qShare(tvContent.getText().toString(), tvAuthor.getText().toString());
					}
				});

				itemView.findViewById(R.id.linearMain).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(), CitationPagerActivity.class);
						intent.putExtra("Idee", getArguments().getInt("ID"));
						// The pager expects a 1-based position and subtracts 1.
						intent.putExtra("position", position + 1);
						intent.putExtra("Type", "search");
						intent.putExtra("author", "");
						aContext.startActivity(intent);
						getActivity().overridePendingTransition(R.anim.act_slide_left_in, R.anim.act_slide_left_out);
					}
				});

			}
		}

		// Создание новых представлений (класс вызывается layout manager)
		@Override
		public CitationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// определяем и возвращаем экземпляр ViewHolder
			Context context = parent.getContext();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View recyclerView = layoutInflater.inflate(R.layout.list_item_citation, parent, false);
			ViewHolder viewHolder = new ViewHolder(recyclerView);

			return viewHolder;
		}

		// Заменяем содержимое представления (вызывается layout manager)
		@Override
		public void onBindViewHolder(ViewHolder vHolder, int position) {
			// Получаем элемент по позиции
			mCursor.moveToPosition(position); // Установка курсора на
												// позицию

			vHolder._id = mCursor.getID();
			vHolder.position = position;

			// The query is read from the field at bind time, trimmed as the search trims it, so
			// editing the field without searching changes the highlighting on the next rebind.
			String query = etSearch.getText().toString().trim(); // Получение
															// поискового
															// запроса

			String citationText = mCursor.getContent();
			Spannable spanText = selectQueryText(citationText, query);

			// Заменяем содержимое view с этим элементом
			vHolder.tvContent.setText(spanText);
			vHolder.tvAuthor.setText(mCursor.getAuthor());
			vHolder.tvTag.setText(mCursor.getTag());

			// Установка соответствующей звезды
			if (isFavorite(vHolder._id)) {
				vHolder.ibFavorite.setImageResource(R.drawable.ic_star);
			} else {
				vHolder.ibFavorite.setImageResource(R.drawable.ic_star_border);
			}
		}

		// Возвращает размер набора данных (вызывается layout manager)
		@Override
		public int getItemCount() {
			return mCursor.getCount();
		}

		public boolean isFavorite(long citationID) {
			return mInnerDbOpenHelper.isFavorite(citationID);
		}
	}

}
