/*
 * Search screen that takes a query from typing, a hot-keyword grid or a past-search list and
 * routes each one through search(), which records it in the local history database and opens the
 * result screen. onCreate calls init, which wires the views, opens the DBManager and asks HttpUtil
 * for hot keywords. The reply comes back through mHandler, which fills the grid through initGrid.
 * onResume reloads history from the database, so a query recorded before leaving shows up on
 * return. onDestroy closes the database.
 */
package com.selneza.diancaiba.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.adapter.SearchHisAdapter;
import com.selneza.diancaiba.bean.HotSearchBean;
import com.selneza.diancaiba.bean.HotSearchResult;
import com.selneza.diancaiba.db.DBManager;
import com.selneza.diancaiba.db.History;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.HttpUtil;
import com.selneza.diancaiba.utils.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {

	private GridView grid;

	private EditText searchText;

	private Button search;

	private ImageView textDelete;
	
	private Context context;

	private ListView listView;

	private GridAdapter gridAdapter;

	private SearchHisAdapter listAdapter;

	private Button delete;

	private DBManager dm;

	/**
	 * Backing data of listAdapter and source for history-row clicks. It is replaced by each
	 * reload, so positions always refer to the list the adapter was last given.
	 */
	private List<History> list = new ArrayList<History>();

	/**
	 * Hot-keyword texts shown by the grid. initGrid appends to it rather than rebuilding it.
	 */
	private List<String> lists = new ArrayList<String>();
	
	/**
	 * Last hot-keyword reply. initGrid(0) reads its keyword list, so it must be set before that
	 * call.
	 */
	private HotSearchResult reuslt;
	/**
	 * Number of hot keywords requested, sent as the string "6".
	 */
	private int size = 6;

	private MyLogger loggerF = MyLogger.fLog();

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 1 carries the keyword reply. A null reply, a false state or an empty keyword
			// list all fall back to the built-in defaults.
			switch (msg.what) {
			case 1:
				reuslt = (HotSearchResult) msg.obj;
				if (reuslt != null && reuslt.isState()) {
					if (reuslt.getKeydata().size() < 1) {
						initGrid(1);
					} else {
						initGrid(0);
					}
				} else {
					initGrid(1);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_search_page);
		init();
	}

	private void init() {
		context = this;
		textDelete = (ImageView) findViewById(R.id.home_search_delete);
		textDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText.setText("");
			}
		});

		grid = (GridView) findViewById(R.id.home_search_hot);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long arg3) {
				// The grid adapter's items are keyword strings, so toString gives the keyword
				// itself.
				search(parent.getAdapter().getItem(position).toString());
			}
		});

		delete = (Button) findViewById(R.id.home_search_deldete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored history, then reloads from the database so the adapter shows
				// what is actually stored. The adapter is notified both before and after the
				// AppTools call on the list view.
				dm.deleteHistory();
				
				list = dm.getHistory();
				listAdapter.setList(list);
				listAdapter.notifyDataSetChanged();
				AppTools.setListViewHeightBasedOnChildren(listView);
				listAdapter.notifyDataSetChanged();
			}
		});
		

		searchText = (EditText) findViewById(R.id.home_search_text);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the box holds text.
				if (s.length() == 0) {
					textDelete.setVisibility(View.GONE);
				} else {
					textDelete.setVisibility(View.VISIBLE);
				}
			}
		});

		searchText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flag = false;
						// Handles both the keyboard's search action and a hardware Enter press.
						// Enter is matched only on ACTION_DOWN, so a single key press does not
						// search twice. Returning true consumes the event.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
										&& event.getAction() == KeyEvent.ACTION_DOWN)) {
							closeInput();
							String s = searchText.getText().toString();
							search(s);
							flag = true;
						}
						return flag;
					}
				});

		search = (Button) findViewById(R.id.home_search_commit);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = searchText.getText().toString();
				search(s);
			}
		});

		// Must exist before onResume, which reads history through it.
		dm = new DBManager(context);

		listView = (ListView) findViewById(R.id.home_search_history);
		listAdapter = new SearchHisAdapter(context, list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long arg3) {
				search(list.get(position).getInfo());
			}
		});
		
		// 获取关键字数据
		HttpUtil.getInstance(context).getKeywordJava(context, size + "", mHandler);
	}

	/**
	 * Type 0 uses server keywords and type 1 uses only the six built-in ones. With more than six
	 * keywords, the first six are kept. Otherwise the six defaults are appended and the list is
	 * cut to six. For example, 2 keywords give 8 entries, and subList keeps the 2 keywords plus
	 * the first 4 defaults. Exactly 6 keywords give 12 entries, cut back to the 6 keywords.
	 */
	private void initGrid(int type) {
		if (type == 0) {
			if (reuslt.getKeydata().size() > 6) {
				for (int i = 0; i < 6; i++)
					lists.add(((HotSearchBean) reuslt.getKeydata().get(i)).getKeyword());
			} else {
				for (int i = 0; i < reuslt.getKeydata().size(); i++)
					lists.add(((HotSearchBean) reuslt.getKeydata().get(i)).getKeyword());
				lists.add("黄焖鸡米饭");
				lists.add("沙县小吃");
				lists.add("麻辣烫");
				lists.add("烧烤");
				lists.add("火锅");
				lists.add("大排档");
				lists = lists.subList(0, 6);
			}
		} else if (type == 1) {
			lists.add("黄焖鸡米饭");
			lists.add("沙县小吃");
			lists.add("麻辣烫");
			lists.add("烧烤");
			lists.add("火锅");
			lists.add("大排档");
		}
		gridAdapter = new GridAdapter(context, lists);
		grid.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the old list before the field is pointed at the fresh database list.
		list.clear();
		list = dm.getHistory();
		listAdapter.setList(list);
		listAdapter.notifyDataSetChanged();
		AppTools.setListViewHeightBasedOnChildren(listView);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dm.closeDB();
	}

	private void search(String s) {
		// Null or empty input is ignored, so blank searches are neither stored nor opened.
		// Whitespace-only text still passes.
		if (s == null || "".equals(s))
			return;
		List<History> add = new ArrayList<History>();
		History h = new History();
		h.setInfo(s);
		add.add(h);
		// Stored before the result screen opens, so the history reload in onResume includes it.
		dm.insertHistory(add);

		Intent in = new Intent(context, SearchResultActivity.class);
		in.putExtra("search", s);
		startActivity(in);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Closes the soft keyboard first, then finishes with the reverse of the animation used when
	 * opening results.
	 */
	@Override
	public void back(View view) {
		closeInput();
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	/**
	 * Shows hot keywords in the grid, one text per cell. It uses the list reference it was given,
	 * so changes to that list appear after notifyDataSetChanged.
	 */
	class GridAdapter extends BaseAdapter {

		Context context;

		List<String> list;

		public GridAdapter(Context context, List<String> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates a row only when there is no recycled view. A recycled view keeps its
			// ViewHolder in its tag, so the lookup by id happens once per view.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.home_search_grid_item, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView
						.findViewById(R.id.home_search_grid_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(list.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * Renders History entries using their info text. Resource id 0 is passed to the superclass
	 * because getView inflates its own row layout.
	 */
	class ListAdapter extends ArrayAdapter<History> {

		Context context;

		public ListAdapter(Context context) {
			super(context, 0);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.home_search_list_item, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView
						.findViewById(R.id.home_search_list_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(getItem(position).getInfo());
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

}
